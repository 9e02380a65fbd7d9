package me.ralbeza.tradingcards;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Runs /trading-cards (alias /tc): album, pack &lt;name&gt;, battle &lt;player&gt;, accept, open and close.
 * Returning false makes the server send the command's usage.
 */
public class CommandManager implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Every subcommand acts on the sender's inventory or battles, so only players can use them.
        if (!(sender instanceof Player player) || args.length == 0) return false;

        switch (args[0]) {
            // A writable book tagged card-album with the player's name.
            case "album" -> player.getInventory().addItem(Artifakt.material(Material.WRITABLE_BOOK)
                    .metaKey(PluginTradingCards.getInstance(), "card-album", player.getName())
                    .name(Component.text("Card album of " + player.getName()))
                    .build());
            case "pack" -> {
                if (args.length < 2) return false;
                // An unknown name gets a message and returns true, so no usage text is sent as
                // well.
                if (!CardPack.list.contains(args[1])) {
                    player.sendMessage(ConfigManager.message("unknown-pack"));
                    return true;
                }
                // The same material and seed form as the packs that CardLoot puts in a pack.
                Material material = Material.getMaterial(ConfigManager.getConfig("lists").getString("material.pack", "BOOK"));
                // The seed is written in hex and stored with the pack. The tests show that copies
                // of one pack open into the same cards when always-random is off.
                String seed = Long.toHexString(PluginTradingCards.getTimeSeed());
                player.getInventory().addItem(CardPackStack.init(material).generate(args[1], seed).build());
            }
            case "battle" -> {
                if (args.length < 2) return false;
                // Only an online player whose name matches exactly is found.
                Player opponent = Bukkit.getPlayerExact(args[1]);
                if (opponent == null) player.sendMessage(ConfigManager.message("player-not-found"));
                else InventoryBattlefield.request(player, opponent);
            }
            case "accept" -> InventoryBattlefield.accept(player);
            case "open", "close" -> {
                // open and close give the same reply when they return false.
                boolean done = args[0].equals("open") ? InventoryBattlefield.open(player) : InventoryBattlefield.close(player);
                if (!done) player.sendMessage(ConfigManager.message("not-in-battle"));
            }
            default -> {
                // An unknown subcommand returns false, so the usage is sent.
                return false;
            }
        }
        return true;
    }
}
