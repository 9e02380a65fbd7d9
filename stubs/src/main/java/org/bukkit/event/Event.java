// Stand-in for the Paper server API: something that happened, which a handler may cancel.
package org.bukkit.event;

/**
 * Any event can be cancelled here; in Bukkit only Cancellable ones can.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
