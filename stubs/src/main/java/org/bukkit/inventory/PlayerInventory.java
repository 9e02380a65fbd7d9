// Stand-in for the Paper server API: a player's 36 slots, the first nine the hotbar.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory() {
        // 36 slots here; Paper's player inventory reports 41, with armor and off hand.
        super(null, 36);
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }
}
