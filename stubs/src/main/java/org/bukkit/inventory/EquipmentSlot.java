// Stand-in for the Paper server API: the hand an interaction came from.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
