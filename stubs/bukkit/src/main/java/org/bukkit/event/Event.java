package org.bukkit.event;

/** Stand-in for Bukkit's Event. It keeps the cancelled flag for the events that are Cancellable. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
