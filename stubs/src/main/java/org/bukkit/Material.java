// Stand-in for the Paper server API: the item types that the plug-in and its resources name.
package org.bukkit;

public enum Material {
    /**
     * Holds only five types, unlike Paper's full list.
     */
    AIR, PAPER, BOOK, WRITABLE_BOOK, DIAMOND;

    public boolean isAir() {
        return this == AIR;
    }

    /** The type of that name, or null when there is none. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
