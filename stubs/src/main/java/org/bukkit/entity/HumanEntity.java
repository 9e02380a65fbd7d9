// Stand-in for the Paper server API: an entity with an inventory that can look into another one.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;

    public HumanEntity(String name) {
        super(name, null, null, null);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    /** The inventory shown above the player's own, or null when none is open. */
    public Inventory getOpenInventory() {
        // Paper returns an InventoryView here, never null; this stub returns the Inventory itself.
        return openInventory;
    }
}
