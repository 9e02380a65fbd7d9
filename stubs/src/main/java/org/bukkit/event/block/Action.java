// Stand-in for the Paper server API: how a player used the held item.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR;

    public boolean isRightClick() {
        return name().startsWith("RIGHT_CLICK");
    }
}
