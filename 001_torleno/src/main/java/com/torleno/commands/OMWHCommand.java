/*
 * Serves both running and tab completion of the plugin's admin command from one object holding the
 * plugin, so both check the same permission node first. Running hands the reload to the plugin's
 * config manager and confirms through its message utils, which turn the '&a' into a section-sign
 * colour code.
 */
package com.torleno.commands;

import com.torleno.OMWH;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * The admin command: "/omwh reload" reads config.yml again. Any other use, or one without the
 * admin permission, returns false so that the server shows the usage.
 */
public class OMWHCommand implements CommandExecutor, TabCompleter {

    private static final String ADMIN_PERMISSION = "omwh.admin";

    private final OMWH plugin;

    public OMWHCommand(OMWH plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload") || !sender.hasPermission(ADMIN_PERMISSION)) {
            return false;
        }
        plugin.getConfigManager().reloadConfig();
        plugin.getMessageUtils().sendMessage(sender, "&aOMWH configuration reloaded!");
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Lower-casing the typed prefix lets "RE" complete as well. An empty first argument also
        // matches, since every string starts with "". Anyone without the node gets an empty list
        // rather than null.
        if (args.length == 1 && sender.hasPermission(ADMIN_PERMISSION) && "reload".startsWith(args[0].toLowerCase())) {
            return List.of("reload");
        }
        return List.of();
    }
}
