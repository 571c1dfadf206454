package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for Bukkit's PluginCommand: a command from plugin.yml. Without an executor of its own
 * it falls back to the plugin's onCommand; a false result shows the usage.
 */
public class PluginCommand extends Command {
    private final String usage;
    private final CommandExecutor owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage, CommandExecutor owner) {
        this.usage = usage;
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = (executor != null ? executor : owner).onCommand(sender, this, label, args);
        if (!handled && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, label, args);
    }
}
