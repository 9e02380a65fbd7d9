package me.ralbeza.tradingcards;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

/**
 * Manages the creation and operation of a custom inventory for use as a battlefield.
 * <p>
 * This class provides methods for requesting, accepting, opening, and closing
 * battlefield inventories for players.
 *
 */
public class InventoryBattlefield implements InventoryHolder {

    /**
     * A map that stores battle requests, where the requested player is the key
     * and the requesting player is the value.
     */
    private static final Map<Player, Player> requests = new HashMap<>();

    /**
     * A map that stores active battles, where each player is associated with a battlefield.
     */
    private static final Map<Player, InventoryBattlefield> battles = new HashMap<>();

    /**
     * The inventory that serves as the battlefield.
     */
    private final Inventory inventory;

    /**
     * Constructs a new battlefield with the given plugin instance and title.
     * <p>
     * This constructor creates a new inventory with the specified title and size.
     *
     * @param plugin the plugin instance creating the inventory
     * @param title  the title of the battlefield inventory
     */
    public InventoryBattlefield(PluginTradingCards plugin, String title) {
        // 54 slots is six rows of nine, the largest chest size. Passing this as the holder lets
        // listeners recognise a battlefield through getHolder().
        this.inventory = plugin.getServer().createInventory(this, 54, Component.text(title));
        PluginTradingCards.info(3, "<InventoryBattlefield> (constructor) new battlefield: " + title);
    }

    /**
     * Sends a battle request from one player to another.
     * <p>
     * This method checks various conditions before sending the request, such as
     * whether either player is already in a battle or has a pending request.
     *
     * @param player1 the player sending the request
     * @param player2 the player receiving the request
     * @return true if the request was successfully sent, false otherwise
     */
    public static boolean request(Player player1, Player player2) {
        // requests is keyed by the receiver, so this only blocks player1 when someone has already
        // challenged player1, not when player1 has an outgoing request.
        if (requests.containsKey(player1)) {
            player1.sendMessage(ConfigManager.message("battle-request-pending"));
            return false;
        }
        if (requests.containsKey(player2)) {
            player1.sendMessage(ConfigManager.message("battle-request-busy"));
            return false;
        }
        if (inBattle(player1, player2)) return false;
        // Keyed by the receiver, so each player holds at most one incoming request, and a sender
        // can have several outgoing ones.
        requests.put(player2, player1); // Player1 wants to battle Player2
        // Schedule a task to remove the request after 7200 ticks, unless another sender's request
        // has taken its place by then
        Bukkit.getScheduler().runTaskLater(PluginTradingCards.getInstance(), () -> requests.remove(player2, player1), 7200L);
        player2.sendMessage(ConfigManager.message("battle-request-received"));
        player1.sendMessage(ConfigManager.message("battle-request-sent"));
        return true;
    }

    /**
     * Tells the player when either it or the other player is already in a battle.
     *
     * @return true if one of them is, false otherwise
     */
    private static boolean inBattle(Player player, Player other) {
        if (battles.containsKey(player)) {
            player.sendMessage(ConfigManager.message("battle-in-progress"));
            return true;
        }
        if (battles.containsKey(other)) {
            player.sendMessage(ConfigManager.message("battle-player-busy"));
            return true;
        }
        return false;
    }

    /**
     * Accepts a battle request and creates a battlefield for the two players.
     * <p>
     * This method retrieves the pending request for the specified player and
     * creates a battlefield if a request is found.
     *
     * @param player2 the player accepting the battle request
     * @return true if the request was accepted and a battlefield was created, false otherwise
     */
    public static boolean accept(Player player2) {
        if (requests.containsKey(player2)) {
            Player player1 = requests.get(player2);
            // The request is consumed before the battlefield opens, so a second accept call finds
            // nothing pending.
            requests.remove(player2); // Request is fulfilled
            // A player already in a battle is not taken into a second one.
            if (inBattle(player2, player1)) return false;
            createBattlefield(player1, player2); // Create a battlefield for both players
            return true;
        } else {
            player2.sendMessage(ConfigManager.message("no-request-pending"));
            return false;
        }
    }

    /**
     * Opens the battlefield inventory for the specified player.
     * <p>
     * This method allows a player to open their battlefield if they are currently
     * in a battle.
     *
     * @param player the player attempting to open the battlefield
     * @return true if the battlefield was successfully opened, false otherwise
     */
    public static boolean open(Player player) {
        if (!battles.containsKey(player)) {
            return false;
        }
        player.openInventory(battles.get(player).getInventory()); // Open the battle inventory
        return true;
    }

    /**
     * Closes the battlefield for the specified player.
     * <p>
     * This method removes the player from active battles, effectively ending their
     * participation in the battle.
     *
     * @param player the player attempting to close the battlefield
     * @return true if the battlefield was successfully closed, false otherwise
     */
    public static boolean close(Player player) {
        if (!battles.containsKey(player)) {
            return false;
        }
        // Only this player's entry is removed. The opponent's entry still points to the same
        // battlefield, so the opponent can still open it.
        battles.remove(player); // Remove player from battles, ending the battle
        return true;
    }

    /**
     * Gets the battlefield inventory.
     *
     * @return the inventory of the battlefield
     */
    @NotNull
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Creates a new battlefield for the given players and opens it for both.
     * <p>
     * This method creates a new battlefield inventory and associates it with
     * both players involved in the battle.
     *
     * @param player1 the first player
     * @param player2 the second player
     */
    private static void createBattlefield(Player player1, Player player2) {
        InventoryBattlefield battlefield = new InventoryBattlefield(PluginTradingCards.getInstance(), "Battlefield");
        Inventory inventory = battlefield.getInventory(); // Get the battlefield's inventory
        // Both players map to the same instance, so they share one inventory and each sees the
        // other's changes.
        battles.put(player1, battlefield); // Keep track of the battle
        battles.put(player2, battlefield); // Keep track of the battle
        // Open the battlefield for both players
        player1.openInventory(inventory);
        player2.openInventory(inventory);
    }
}
