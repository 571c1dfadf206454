/*
 * Ties player sessions to cooldown state: joining starts the join cooldown in the combat manager,
 * and quitting drops the player's UUID from the plugin's regular teleport cooldown map, while
 * combat and join timers are cleared by the combat listener's own quit handler.
 */
package com.torleno.listeners;

import com.torleno.OMWH;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final OMWH plugin;

    public PlayerListener(OMWH plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Set join cooldown
        plugin.getCombatManager().setJoinCooldown(player);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Remove player from cooldowns when they disconnect (regular teleport cooldowns)
        plugin.getCooldowns().remove(player.getUniqueId());
    }
}
