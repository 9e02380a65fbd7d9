// Stand-in for the Paper server API: what owns an inventory that a plug-in made.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

public interface InventoryHolder {
    @NotNull
    Inventory getInventory();
}
