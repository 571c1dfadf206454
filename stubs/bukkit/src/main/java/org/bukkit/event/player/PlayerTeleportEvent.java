package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's PlayerTeleportEvent. */
public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    private final TeleportCause cause;

    /**
     * Holds no from and to locations, while Bukkit's event carries both and lets handlers change
     * the destination.
     */
    public PlayerTeleportEvent(Player player, TeleportCause cause) {
        super(player);
        this.cause = cause;
    }

    public TeleportCause getCause() {
        return cause;
    }

    public enum TeleportCause {
        ENDER_PEARL, COMMAND, PLUGIN
    }
}
