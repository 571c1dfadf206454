/*
 * Cancels teleports caused by commands or plugins while the combat manager reports a join, PvP or
 * damage cooldown, and tells the player which wait applies and how many seconds remain. It runs at
 * HIGHEST priority and ignores events that are already cancelled, so lower-priority listeners get
 * to cancel first and MONITOR listeners see this result.
 */
package com.torleno.listeners;

import com.torleno.OMWH;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class TeleportListener implements Listener {

    private final OMWH plugin;

    public TeleportListener(OMWH plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();

        // Only check cooldowns for command and plugin teleports
        if (event.getCause() != PlayerTeleportEvent.TeleportCause.COMMAND &&
                event.getCause() != PlayerTeleportEvent.TeleportCause.PLUGIN) {
            // Any other cause, such as an ender pearl or a portal, is never blocked here.
            return;
        }

        // Check if player should be blocked from teleporting
        if (plugin.getCombatManager().shouldBlockTeleport(player)) {
            plugin.getLogger().info("Blocked teleport for " + player.getName() + " due to cooldown");

            // Determine which message to show based on cooldown type
            if (plugin.getCombatManager().isInJoinCooldown(player)) {
                // The checks follow shouldBlockTeleport's order with join first, so a player under
                // several cooldowns hears only about the join wait; this text is fixed here
                // instead of being read from config.
                plugin.getMessageUtils().sendMessageWithPlaceholders(player,
                        "&cYou must wait %time% seconds after joining before teleporting!",
                        "%time%", String.valueOf(plugin.getCombatManager().getRemainingJoinCooldown(player)));
            } else if (plugin.getCombatManager().isInPvPCooldown(player)) {
                // Remaining seconds come from integer division in the combat manager, so 4.9 s
                // left is shown as 4.
                plugin.getMessageUtils().sendMessageWithPlaceholders(player,
                        plugin.getConfigManager().getPvPCooldownMessage(),
                        "%time%", String.valueOf(plugin.getCombatManager().getRemainingPvPCooldown(player)));
            } else if (plugin.getCombatManager().isInDamageCooldown(player)) {
                plugin.getMessageUtils().sendMessageWithPlaceholders(player,
                        plugin.getConfigManager().getDamageCooldownMessage(),
                        "%time%", String.valueOf(plugin.getCombatManager().getRemainingDamageCooldown(player)));
            }

            // Cancel the teleport event
            event.setCancelled(true);
        }
    }
}
