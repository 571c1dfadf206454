/*
 * Teleports a player to their bed or respawn point after a chain of gates: only players, an
 * optional permission, combat, damage or join blocks from CombatManager, then the shared command
 * cooldown. Each rejection sends a message and returns true, so Bukkit never prints usage text. On
 * success it sends the message, sound and portal particles at the origin, teleports, then spawns
 * particles at the destination.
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
 * Handles the home command logic
 */
public class HomeCommand implements CommandExecutor {

    private final OMWH plugin;

    public HomeCommand(OMWH plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The pattern binds player only when the sender is a Player; console and command blocks
        // get the error message instead.
        if (!(sender instanceof Player player)) {
            plugin.getMessageUtils().sendMessage(sender, "&cOnly players can use this command!");
            return true;
        }

        UUID playerUUID = player.getUniqueId();

        // Check if player has the required permission
        if (plugin.getConfigManager().isPermissionRequired() &&
                !player.hasPermission(plugin.getConfigManager().getPermissionNode())) {
            // The permission node is checked only when the config says a permission is required;
            // otherwise every player may use the command.
            plugin.getMessageUtils().sendMessage(player, plugin.getConfigManager().getNoHomePermissionMessage());
            return true;
        }

        // Check for combat, damage, and join cooldowns
        if (plugin.getCombatManager().shouldBlockTeleport(player)) {
            // The message is chosen in the order PvP, then damage, then join, so only the first
            // matching cooldown is reported.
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
        int cooldownTime = plugin.getConfigManager().getCooldownTime();
        // A cooldown time of zero or less turns the cooldown off, and the bypass permission skips
        // both the check and the timestamp update.
        if (cooldownTime > 0 && !player.hasPermission(plugin.getConfigManager().getBypassCooldownNode())) {
            long currentTime = System.currentTimeMillis();

            if (plugin.getCooldowns().containsKey(playerUUID)) {
                long lastUsed = plugin.getCooldowns().get(playerUUID);
                // Integer division truncates: with lastUsed 10000, cooldown 5 s and now 12500,
                // (15000 - 12500) / 1000 = 2, which blocks; at now 14500 it gives 0 and the
                // command proceeds.
                long timeLeft = ((lastUsed + (cooldownTime * 1000)) - currentTime) / 1000;

                if (timeLeft > 0) {
                    plugin.getMessageUtils().sendMessageWithPlaceholders(player,
                            plugin.getConfigManager().getRegularCooldownMessage(),
                            "%time%", String.valueOf(timeLeft));
                    return true;
                }
            }

            // Reached only when no earlier use exists or the wait has run out; the new timestamp
            // starts the next cooldown window.
            plugin.getCooldowns().put(playerUUID, currentTime);
        }

        // Get respawn location
        Location respawnLocation = player.getBedSpawnLocation();

        // getBedSpawnLocation is null when the player has no usable respawn point, so nothing is
        // teleported.
        if (respawnLocation == null) {
            plugin.getMessageUtils().sendMessage(player, plugin.getConfigManager().getNoRespawnPointMessage());
            return true;
        }

        // Teleport the player
        plugin.getMessageUtils().sendMessage(player, plugin.getConfigManager().getHomeTeleportSuccessMessage());

        // Sound effect
        if (plugin.getConfigManager().areSoundEffectsEnabled()) {
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
        }

        // Particle effect at origin
        if (plugin.getConfigManager().areParticlesEnabled()) {
            // Player.spawnParticle shows the particles only to this player; 50 portal particles
            // are spread by offsets 0.5, 1, 0.5 at speed 0.1.
            player.spawnParticle(Particle.PORTAL, player.getLocation(), 50, 0.5, 1, 0.5, 0.1);
        }

        player.teleport(respawnLocation);

        // Particle effect at destination
        if (plugin.getConfigManager().areParticlesEnabled()) {
            // The same effect runs again after the move, at the destination.
            player.spawnParticle(Particle.PORTAL, respawnLocation, 50, 0.5, 1, 0.5, 0.1);
        }

        return true;
    }
}
