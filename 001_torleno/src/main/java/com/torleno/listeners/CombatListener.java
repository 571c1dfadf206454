package com.torleno.listeners;

import com.torleno.OMWH;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Records combat start times in CombatManager. It never cancels or changes the damage itself, so
 * the MONITOR priority below fits.
 */
public class CombatListener implements Listener {

    private final OMWH plugin;

    public CombatListener(OMWH plugin) {
        this.plugin = plugin;
    }

    // Handle entity damage by entity (PvP)
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // MONITOR with ignoreCancelled means only hits that other handlers let through start a
        // cooldown.
        if (!plugin.getConfigManager().isPvPCooldownEnabled() || plugin.getConfigManager().getPvPCooldownTime() <= 0) {
            return;
        }

        // Check if the victim is a player
        if (event.getEntity() instanceof Player victim) {
            Entity damager = event.getDamager();
            Player attacker = null;

            // Check if damager is a player
            if (damager instanceof Player playerDamager) {
                attacker = playerDamager;
            }
            // Check if damager is a projectile shot by a player
            else if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
                // Only player shooters count. Arrows from dispensers or mobs leave attacker null,
                // so no PvP timer starts.
                attacker = shooter;
            }

            // If we have a player attacker and player victim
            if (attacker != null) {
                // Both sides get the PvP timer, so neither the victim nor the attacker can
                // teleport away.
                plugin.getCombatManager().setPvPCooldown(victim);
                plugin.getCombatManager().setPvPCooldown(attacker);
            }
        }
    }

    // Handle any entity taking damage (for damage cooldown)
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (!plugin.getConfigManager().isDamageCooldownEnabled() || plugin.getConfigManager().getDamageCooldownTime() <= 0) {
            return;
        }

        // Skip player hits, which onEntityDamageByEntity handles
        if (event instanceof EntityDamageByEntityEvent byEntity && (byEntity.getDamager() instanceof Player
                || byEntity.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player)) {
            // Bukkit also delivers EntityDamageByEntityEvent here as a subclass. Hits by mobs and
            // other entities go on to set the damage cooldown.
            return;
        }

        // Check if the damaged entity is a player
        if (event.getEntity() instanceof Player player) {
            // Set damage cooldown
            plugin.getCombatManager().setDamageCooldown(player);
        }
    }

    // Clean up cooldowns when player quits
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Runs alongside PlayerListener.onPlayerQuit, which clears the separate regular teleport
        // cooldown map.
        plugin.getCombatManager().removeCooldowns(player);
    }
}
