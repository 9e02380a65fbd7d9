// Stand-in for the Paper server API: a row of item slots with a holder.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    /**
     * One cap of 64 for every item, where a server uses the smaller of the inventory's limit and
     * the item type's own maximum, such as 16 for ender pearls.
     */
    private static final int MAX_STACK = 64;
    private final InventoryHolder holder;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType().isAir() ? null : item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Adds copies, topping up similar stacks first; returns what found no room, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                ItemStack here = slots[slot];
                if (here != null && here.isSimilar(items[i]) && here.getAmount() < MAX_STACK) {
                    int moved = Math.min(left, MAX_STACK - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = copy(items[i], Math.min(left, MAX_STACK));
                    left -= slots[slot].getAmount();
                }
            }
            if (left > 0) leftover.put(i, copy(items[i], left));
        }
        return leftover;
    }

    /** Takes away as many similar items as each argument's amount; returns what was not found. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                ItemStack here = slots[slot];
                if (here != null && here.isSimilar(items[i])) {
                    int taken = Math.min(left, here.getAmount());
                    left -= taken;
                    if (taken == here.getAmount()) slots[slot] = null;
                    else here.setAmount(here.getAmount() - taken);
                }
            }
            if (left > 0) leftover.put(i, copy(items[i], left));
        }
        return leftover;
    }

    private static ItemStack copy(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }
}
