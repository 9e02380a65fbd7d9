// Stand-in for the Paper server API: a world that records and prints the items dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class World {
    /** Every item dropped so far, with where it fell. */
    public final List<Map.Entry<Location, ItemStack>> drops = new ArrayList<>();
    private final String name;

    public World(String name) {
        this.name = name;
    }

    /**
     * Records and prints only; Paper spawns an Item entity and returns it.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(Map.entry(location, item));
        System.out.println("[" + name + "] dropped at " + location.x() + " " + location.y() + " " + location.z()
                + ": " + item.describe());
    }

    @Override
    public String toString() {
        return name;
    }
}
