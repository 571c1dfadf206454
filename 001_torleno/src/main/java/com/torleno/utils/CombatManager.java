package com.torleno.utils;

import com.torleno.OMWH;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Tracks three per-player cooldowns as start times in epoch milliseconds, keyed by UUID. A player
 * is blocked while now minus start is below the configured seconds times 1000. Expired entries are
 * removed lazily when an isIn check finds them, or on quit through removeCooldowns.
 */
public class CombatManager {

    private final OMWH plugin;
    private final Map<UUID, Long> pvpCooldowns;
    private final Map<UUID, Long> damageCooldowns;
    private final Map<UUID, Long> joinCooldowns;

    public CombatManager(OMWH plugin) {
        this.plugin = plugin;
        this.pvpCooldowns = new HashMap<>();
        this.damageCooldowns = new HashMap<>();
        this.joinCooldowns = new HashMap<>();
    }

    // Set join cooldown when player joins
    public void setJoinCooldown(Player player) {
        // A join time of 0 or "false" means nothing is recorded. Turning it on later only affects
        // players who join afterwards.
        if (plugin.getConfigManager().getJoinCooldownTime() <= 0) {
            return;
        }

        UUID playerUUID = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        joinCooldowns.put(playerUUID, currentTime);
    }

    // Check if player is in join cooldown
    public boolean isInJoinCooldown(Player player) {
        if (plugin.getConfigManager().getJoinCooldownTime() <= 0) {
            return false;
        }

        UUID playerUUID = player.getUniqueId();

        if (joinCooldowns.containsKey(playerUUID)) {
            long joinTime = joinCooldowns.get(playerUUID);
            // 1000L keeps the product a long. For example, 120 s becomes 120000 ms.
            long cooldownTime = plugin.getConfigManager().getJoinCooldownTime() * 1000L;
            long currentTime = System.currentTimeMillis();

            if (currentTime - joinTime < cooldownTime) {
                return true;
            } else {
                // Pruning here stops the map from holding players whose cooldown has ended.
                joinCooldowns.remove(playerUUID);
                return false;
            }
        }
        return false;
    }

    // Get remaining join cooldown time in seconds
    public int getRemainingJoinCooldown(Player player) {
        if (plugin.getConfigManager().getJoinCooldownTime() <= 0) {
            return 0;
        }

        UUID playerUUID = player.getUniqueId();

        if (joinCooldowns.containsKey(playerUUID)) {
            long joinTime = joinCooldowns.get(playerUUID);
            long cooldownTime = plugin.getConfigManager().getJoinCooldownTime() * 1000L;
            long currentTime = System.currentTimeMillis();
            // Integer division truncates. With 120 s configured and 119.4 s elapsed, 600 ms remain
            // and this returns 0.
            long timeLeft = (joinTime + cooldownTime - currentTime) / 1000;
            // The clamp covers entries already past their end that no isIn check has pruned yet.
            return Math.max(0, (int) timeLeft);
        }
        return 0;
    }

    // Set PvP cooldown when player engages in combat
    public void setPvPCooldown(Player player) {
        // If PvP cooldown is disabled, do nothing
        if (!plugin.getConfigManager().isPvPCooldownEnabled() || plugin.getConfigManager().getPvPCooldownTime() <= 0) {
            return;
        }

        UUID playerUUID = player.getUniqueId();
        boolean shouldApplyCooldown = true;

        // If the player is already in a PvP cooldown and resetting is disabled, don't reset the timer
        if (isInPvPCooldown(player) && !plugin.getConfigManager().resetCooldownTimers()) {
            // Without reset, repeated hits keep the first timestamp. The cooldown then ends, say,
            // 45 s after the first hit rather than the last.
            shouldApplyCooldown = false;
        }

        if (shouldApplyCooldown) {
            long currentTime = System.currentTimeMillis();
            // Recording PvP drops any damage timer, so afterwards only the PvP message and time
            // apply.
            pvpCooldowns.put(playerUUID, currentTime);

            // Clear any damage cooldown when PvP cooldown is applied
            damageCooldowns.remove(playerUUID);
        }
    }

    // Set regular damage cooldown when player takes damage (any damage)
    public void setDamageCooldown(Player player) {
        // If damage cooldown is disabled, do nothing
        if (!plugin.getConfigManager().isDamageCooldownEnabled() || plugin.getConfigManager().getDamageCooldownTime() <= 0) {
            return;
        }

        UUID playerUUID = player.getUniqueId();

        // If player is already in PvP cooldown, don't set damage cooldown
        if (isInPvPCooldown(player)) {
            // PvP takes precedence. This call also prunes an expired PvP entry before the damage
            // timer is considered.
            return;
        }

        boolean shouldApplyCooldown = true;

        // If the player is already in a damage cooldown and resetting is disabled, don't reset the timer
        if (isInDamageCooldown(player) && !plugin.getConfigManager().resetCooldownTimers()) {
            shouldApplyCooldown = false;
        }

        if (shouldApplyCooldown) {
            long currentTime = System.currentTimeMillis();
            damageCooldowns.put(playerUUID, currentTime);
        }
    }

    // Check if player is in PvP cooldown
    public boolean isInPvPCooldown(Player player) {
        // If PvP cooldown is disabled, no player can be in this cooldown
        if (!plugin.getConfigManager().isPvPCooldownEnabled() || plugin.getConfigManager().getPvPCooldownTime() <= 0) {
            return false;
        }

        UUID playerUUID = player.getUniqueId();

        if (pvpCooldowns.containsKey(playerUUID)) {
            long lastCombat = pvpCooldowns.get(playerUUID);
            long cooldownTime = plugin.getConfigManager().getPvPCooldownTime() * 1000L;
            long currentTime = System.currentTimeMillis();

            // The comparison is strict, so at exactly cooldownTime ms the player is free.
            if (currentTime - lastCombat < cooldownTime) {
                return true;
            } else {
                pvpCooldowns.remove(playerUUID);
                return false;
            }
        }
        return false;
    }

    // Check if player is in regular damage cooldown
    public boolean isInDamageCooldown(Player player) {
        // If damage cooldown is disabled, no player can be in this cooldown
        if (!plugin.getConfigManager().isDamageCooldownEnabled() || plugin.getConfigManager().getDamageCooldownTime() <= 0) {
            return false;
        }

        UUID playerUUID = player.getUniqueId();

        if (damageCooldowns.containsKey(playerUUID)) {
            long lastDamage = damageCooldowns.get(playerUUID);
            long cooldownTime = plugin.getConfigManager().getDamageCooldownTime() * 1000L;
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastDamage < cooldownTime) {
                return true;
            } else {
                damageCooldowns.remove(playerUUID);
                return false;
            }
        }
        return false;
    }

    // Check if player is in any type of combat/damage cooldown
    public boolean isInCombat(Player player) {
        // Short-circuit: the damage map is not checked or pruned while PvP is active.
        return isInPvPCooldown(player) || isInDamageCooldown(player);
    }

    // Check if player can teleport (combines all cooldowns)
    public boolean shouldBlockTeleport(Player player) {
        // Check join cooldown first
        if (isInJoinCooldown(player)) {
            // Join is checked first, and TeleportListener picks its message in the same order.
            return true;
        }

        // Then check combat cooldowns
        if (isInCombat(player)) {
            return true;
        }

        return false;
    }

    // Get remaining PvP cooldown time in seconds
    public int getRemainingPvPCooldown(Player player) {
        // If PvP cooldown is disabled, no time remaining
        if (!plugin.getConfigManager().isPvPCooldownEnabled() || plugin.getConfigManager().getPvPCooldownTime() <= 0) {
            return 0;
        }

        UUID playerUUID = player.getUniqueId();

        if (pvpCooldowns.containsKey(playerUUID)) {
            long lastCombat = pvpCooldowns.get(playerUUID);
            long cooldownTime = plugin.getConfigManager().getPvPCooldownTime() * 1000L;
            long currentTime = System.currentTimeMillis();
            long timeLeft = (lastCombat + cooldownTime - currentTime) / 1000;
            return Math.max(0, (int) timeLeft);
        }
        return 0;
    }

    // Get remaining damage cooldown time in seconds
    public int getRemainingDamageCooldown(Player player) {
        // If damage cooldown is disabled, no time remaining
        if (!plugin.getConfigManager().isDamageCooldownEnabled() || plugin.getConfigManager().getDamageCooldownTime() <= 0) {
            return 0;
        }

        UUID playerUUID = player.getUniqueId();

        if (damageCooldowns.containsKey(playerUUID)) {
            long lastDamage = damageCooldowns.get(playerUUID);
            long cooldownTime = plugin.getConfigManager().getDamageCooldownTime() * 1000L;
            long currentTime = System.currentTimeMillis();
            long timeLeft = (lastDamage + cooldownTime - currentTime) / 1000;
            return Math.max(0, (int) timeLeft);
        }
        return 0;
    }

    // Remove cooldowns when player logs out
    public void removeCooldowns(Player player) {
        UUID playerUUID = player.getUniqueId();
        // Removes all three so a rejoin starts fresh. The join entry is set again by
        // PlayerListener on join.
        pvpCooldowns.remove(playerUUID);
        damageCooldowns.remove(playerUUID);
        joinCooldowns.remove(playerUUID);
    }
}
