package me.ralbeza.tradingcards;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enables the plug-in with its shipped resources on the stand-in server, once for each test class,
 * the way the launcher does, and plays the launcher's lines at it.
 */
abstract class ServerTest {
    @TempDir
    static Path folder;
    static JavaPlugin plugin;
    static final Server server = Bukkit.getServer();

    @BeforeAll
    static void restart() throws Exception {
        // A running instance is disabled first, so every call ends in a fresh enable.
        if (PluginTradingCards.getInstance() != null) server.getPluginManager().disablePlugin(plugin);
        plugin = Launcher.enable(ServerTest.class.getClassLoader(), folder.toFile());
    }

    @AfterAll
    static void disable() {
        if (PluginTradingCards.getInstance() != null) server.getPluginManager().disablePlugin(plugin);
    }

    /** Plays the lines and returns what they printed. */
    static String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured by swapping System.out. The finally block puts it back even when a
        // line throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) Launcher.run(line);
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    static Player player(String name) {
        return server.getPlayerExact(name);
    }

    static File file(String name) {
        // The plug-in's data folder is TradingCards inside the temporary folder.
        return folder.resolve("TradingCards").resolve(name).toFile();
    }

    /** The items in the inventory, as the launcher prints them. */
    static List<String> items(Inventory inventory) {
        return Arrays.stream(inventory.getContents()).filter(Objects::nonNull).map(ItemStack::describe).toList();
    }

    /** A card as the plug-in builds it, plain or glinted. */
    static ItemStack card(String id, boolean glint) {
        return TradingCardStack.init(Material.PAPER).create(id, glint).build();
    }

    /** The plug-in's tag on the item: card-id, card-pack, card-album. */
    static String tag(ItemStack item, String key) {
        // Null when the item has no tag under that key.
        return item.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(PluginTradingCards.getInstance(), key), PersistentDataType.STRING);
    }
}
