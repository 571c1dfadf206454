package org.bukkit;

/** Stand-in for Bukkit's Particle: the particles the plugin shows. */
public enum Particle {
    PORTAL
}
