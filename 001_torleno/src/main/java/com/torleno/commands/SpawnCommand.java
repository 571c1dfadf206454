/*
 * Teleports a player to the spawn point of the world they are standing in. It runs the same gates
 * as the home command: only players, the spawn permission, combat, damage or join blocks, then the
 * cooldown. The cooldown map and cooldown time are shared with the home command, so using either
 * one starts the wait for both. Every path returns true, and success sends a message and plays
 * effects around the teleport.
 */
package com.torleno.commands;

import com.torleno.OMWH;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles the spawn command logic
 */
public class SpawnCommand implements CommandExecutor {

    private final OMWH plugin;

    public SpawnCommand(OMWH plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageUtils().sendMessage(sender, "&cOnly players can use this command!");
            return true;
        }

        // Check if player has the required permission
        if (!player.hasPermission(plugin.getConfigManager().getSpawnPermissionNode())) {
            // Unlike the home command, the spawn permission is checked every time, with no config
            // switch to turn it off.
            plugin.getMessageUtils().sendMessage(player, plugin.getConfigManager().getNoSpawnPermissionMessage());
            return true;
        }

        // Check for combat, damage, and join cooldowns
        if (plugin.getCombatManager().shouldBlockTeleport(player)) {
            // Only the first matching block is reported, checked in the order PvP, damage, join.
            if (plugin.getCombatManager().isInPvPCooldown(player)) {
                plugin.getMessageUtils().sendMessageWithPlaceholders(player,
                        plugin.getConfigManager().getPvPCooldownMessage(),
                        "%time%", String.valueOf(plugin.getCombatManager().getRemainingPvPCooldown(player)));
            } else if (plugin.getCombatManager().isInDamageCooldown(player)) {
                plugin.getMessageUtils().sendMessageWithPlaceholders(player,
                        plugin.getConfigManager().getDamageCooldownMessage(),
                        "%time%", String.valueOf(plugin.getCombatManager().getRemainingDamageCooldown(player)));
            } else if (plugin.getCombatManager().isInJoinCooldown(player)) {
                plugin.getMessageUtils().sendMessageWithPlaceholders(player,
                        "&cYou must wait %time% seconds after joining before teleporting!",
                        "%time%", String.valueOf(plugin.getCombatManager().getRemainingJoinCooldown(player)));
            }
            return true;
        }

        // Check command cooldown
        UUID playerUUID = player.getUniqueId();
        // This is the same cooldown time and the same map entry the home command uses, so a recent
        // /home also blocks spawn.
        int cooldownTime = plugin.getConfigManager().getCooldownTime();

        if (cooldownTime > 0 && !player.hasPermission(plugin.getConfigManager().getBypassCooldownNode())) {
            long currentTime = System.currentTimeMillis();

            if (plugin.getCooldowns().containsKey(playerUUID)) {
                long lastUsed = plugin.getCooldowns().get(playerUUID);
                // For example, lastUsed 0, cooldown 3 s and now 2100 give (3000 - 2100) / 1000 =
                // 0, so less than a second left counts as done.
                long timeLeft = ((lastUsed + (cooldownTime * 1000)) - currentTime) / 1000;

                if (timeLeft > 0) {
                    plugin.getMessageUtils().sendMessageWithPlaceholders(player,
                            plugin.getConfigManager().getRegularCooldownMessage(),
                            "%time%", String.valueOf(timeLeft));
                    return true;
                }
            }

            // The timestamp is written here and never removed, so each entry stays until the map
            // is rebuilt on the next enable.
            plugin.getCooldowns().put(playerUUID, currentTime);
        }

        // Get spawn location
        // The destination is the spawn of the world the player is currently in, not a fixed world.
        Location spawnLocation = player.getWorld().getSpawnLocation();

        // Teleport the player
        plugin.getMessageUtils().sendMessage(player, plugin.getConfigManager().getSpawnTeleportSuccessMessage());

        // Sound effect
        if (plugin.getConfigManager().areSoundEffectsEnabled()) {
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
        }

        // Particle effect at origin
        if (plugin.getConfigManager().areParticlesEnabled()) {
            player.spawnParticle(Particle.PORTAL, player.getLocation(), 50, 0.5, 1, 0.5, 0.1);
        }

        // Origin effects run before this teleport and the destination particles after it, so each
        // set appears where the player is at that moment.
        player.teleport(spawnLocation);

        // Particle effect at destination
        if (plugin.getConfigManager().areParticlesEnabled()) {
            player.spawnParticle(Particle.PORTAL, spawnLocation, 50, 0.5, 1, 0.5, 0.1);
        }

        return true;
    }
}
