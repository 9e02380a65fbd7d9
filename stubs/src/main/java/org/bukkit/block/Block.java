// Stand-in for the Paper server API: the block at a whole-numbered location.
package org.bukkit.block;

import org.bukkit.Location;

public record Block(Location location) {
    public Location getLocation() {
        return location;
    }
}
