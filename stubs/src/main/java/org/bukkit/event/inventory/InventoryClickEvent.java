// Stand-in for the Paper server API: a click on a slot while an inventory is open.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Inventory top;
    private final HumanEntity whoClicked;
    private final ItemStack currentItem;

    public InventoryClickEvent(Inventory top, HumanEntity whoClicked, ItemStack currentItem) {
        this.top = top;
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
    }

    /** The open inventory, the top one, wherever the click was. */
    public Inventory getInventory() {
        return top;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }
}
