// Stand-in for the Paper server API: a mob, or a player, somewhere in the world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class LivingEntity implements CommandSender {
    private final String name;
    private final EntityType type;
    private final Location location;
    private final Player killer;

    public LivingEntity(String name, EntityType type, Location location, Player killer) {
        this.name = name;
        this.type = type;
        this.location = location;
        this.killer = killer;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public Player getKiller() {
        return killer;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        // Prints to standard output with the name in brackets, where a server sends a player's
        // message to their chat.
        System.out.println("[" + name + "] " + message);
    }
}
