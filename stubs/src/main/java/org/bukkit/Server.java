// Stand-in for the Paper server API: the server's players, commands, world, events and clock.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    /** Online players by name, as the launcher's `join` adds them. */
    public final Map<String, Player> players = new HashMap<>();
    /** Commands by name and by alias, from the plug-in's plugin.yml. */
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        // The title is dropped in this stub. Paper shows it on the inventory.
        return new Inventory(holder, size);
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }
}
