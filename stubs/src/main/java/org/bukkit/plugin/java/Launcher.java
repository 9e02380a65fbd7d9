// Stand-in for the Paper server: loads one plug-in jar through its plugin.yml, enables it, and plays
// the typed lines that the README lists at it until `stop`, which disables it.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class Launcher {
    private static final Server server = Bukkit.getServer();

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        if (args.length != 1) {
            System.err.println("usage: java -jar paper-api-stand-in-1.0-server.jar <plug-in jar>");
            System.exit(2);
        }
        URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Launcher.class.getClassLoader());
        JavaPlugin plugin = enable(loader, new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.isBlank()) run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("? " + line.trim() + ": " + e);
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    /** Reads plugin.yml through the loader, makes the main class, registers its commands, enables it. */
    public static JavaPlugin enable(ClassLoader loader, File pluginsFolder) throws Exception {
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        ConfigurationSection commands = description.getConfigurationSection("commands");
        for (String name : commands == null ? Set.<String>of() : commands.getKeys(false)) {
            PluginCommand command = new PluginCommand(commands.getString(name + ".usage", "/" + name));
            server.commands.put(name, command);
            commands.getStringList(name + ".aliases").forEach(alias -> server.commands.put(alias, command));
        }
        Class<?> main = Class.forName(description.getString("main"), true, loader);
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.name = description.getString("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        // Only onEnable runs here, whereas a Paper server first calls the plug-in's onLoad when it
        // loads the plug-in and calls onEnable later.
        plugin.onEnable();
        return plugin;
    }

    /** Plays one line: join, tick, kill, or a player's command, use, hold, give, click, inv or view. */
    public static void run(String line) {
        String[] words = line.split(" +");
        switch (words[0]) {
            // A join here only adds the player to the online map and fires no PlayerJoinEvent,
            // whereas a Paper server fires that event for each player who joins.
            case "join" -> server.players.put(words[1], new Player(words[1]));
            case "tick" -> server.getScheduler().tick(Long.parseLong(words[1]));
            case "kill" -> {
                Location location = new Location(server.world, Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                Player killer = words.length > 5 ? player(words[5]) : null;
                LivingEntity mob = new LivingEntity(words[1], EntityType.valueOf(words[1]), location, killer);
                server.getPluginManager().callEvent(new EntityDeathEvent(mob));
            }
            default -> {
                Player player = player(words[0]);
                if (words[1].startsWith("/")) {
                    String[] command = line.substring(line.indexOf('/') + 1).split(" +");
                    PluginCommand target = server.commands.get(command[0]);
                    if (target == null) player.sendMessage("Unknown command. Type \"/help\" for help.");
                    else target.execute(player, command[0], Arrays.copyOfRange(command, 1, command.length));
                    return;
                }
                switch (words[1]) {
                    case "use" -> server.getPluginManager().callEvent(
                            new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
                    case "hold" -> player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                    case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]),
                            words.length > 3 ? Integer.parseInt(words[3]) : 1));
                    case "click" -> click(player, Integer.parseInt(words[2]));
                    case "inv" -> print(player.getName() + "'s inventory", player.getInventory());
                    case "view" -> print(player.getName() + "'s open inventory", player.getOpenInventory());
                    default -> throw new IllegalArgumentException("unknown line");
                }
            }
        }
    }

    private static Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** A click on a slot of the open inventory, then the player's; not cancelled, the item moves across. */
    private static void click(Player player, int slot) {
        Inventory top = player.getOpenInventory();
        if (top == null) throw new IllegalArgumentException(player.getName() + " has no inventory open");
        Inventory from = slot < top.getSize() ? top : player.getInventory();
        int index = from == top ? slot : slot - top.getSize();
        ItemStack item = from.getItem(index);
        InventoryClickEvent event = new InventoryClickEvent(top, player, item);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || item == null) return;
        from.setItem(index, null);
        Inventory to = from == top ? player.getInventory() : top;
        to.addItem(item).values().forEach(rest -> from.setItem(index, rest));
    }

    private static void print(String title, Inventory inventory) {
        if (inventory == null) {
            System.out.println(title + ": none");
            return;
        }
        System.out.println(title + ": " + inventory.getSize() + " slots");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) System.out.println("  " + slot + ": " + inventory.getItem(slot).describe());
        }
    }
}
