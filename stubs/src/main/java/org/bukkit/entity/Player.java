// Stand-in for the Paper server API: a player who has joined.
package org.bukkit.entity;

public class Player extends HumanEntity {
    public Player(String name) {
        super(name);
    }
}
