package org.bukkit;

/** Stand-in for Bukkit's Sound: the sounds the plugin plays. */
public enum Sound {
    ENTITY_ENDERMAN_TELEPORT
}
