package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for Bukkit's Player: the members the plugin calls. */
public interface Player extends Entity, CommandSender, ProjectileSource {
    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    /** Null without a bed or respawn point. */
    Location getBedSpawnLocation();

    /** Fires a PlayerTeleportEvent with cause PLUGIN; false when it was cancelled. */
    boolean teleport(Location location);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
