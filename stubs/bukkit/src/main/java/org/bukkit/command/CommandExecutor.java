package org.bukkit.command;

/** Stand-in for Bukkit's CommandExecutor. */
public interface CommandExecutor {
    /** False makes the server show the command's usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
