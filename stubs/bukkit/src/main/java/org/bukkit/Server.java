package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;

/** Stand-in for Bukkit's Server: what plugins ask of the host. */
public interface Server {
    PluginManager getPluginManager();

    /** A command declared in plugin.yml, found by its name or one of its aliases; null if none. */
    PluginCommand getPluginCommand(String name);
}
