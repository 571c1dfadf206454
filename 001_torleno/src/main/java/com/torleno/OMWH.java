/*
 * Bootstraps a Bukkit plugin that teleports players to their respawn point or to world spawn. On
 * enable it makes sure config.yml exists, builds the config, message and combat helpers, and
 * creates one in-memory cooldown map. It then binds command executors and event listeners. The
 * command classes read these shared objects back through the public getters at run time, so all
 * commands see the same configuration and the same cooldown state. A "?"-prefixed label is
 * rerouted to the home or spawn command when that option is on.
 */
package com.torleno;

import com.torleno.commands.HomeCommand;
import com.torleno.commands.OMWHCommand;
import com.torleno.commands.SpawnCommand;
import com.torleno.listeners.CombatListener;
import com.torleno.listeners.PlayerListener;
import com.torleno.listeners.TeleportListener;
import com.torleno.utils.CombatManager;
import com.torleno.utils.ConfigManager;
import com.torleno.utils.MessageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class OMWH extends JavaPlugin {

    private ConfigManager configManager;
    private MessageUtils messageUtils;
    private CombatManager combatManager;
    /**
     * Maps each player UUID to the System.currentTimeMillis() of their last counted teleport; it
     * lives only in memory, so it starts empty after each enable.
     */
    private Map<UUID, Long> cooldowns;

    @Override
    public void onEnable() {
        // Initialize configuration
        saveDefaultConfig();
        // The default config is written first, so the file is present before ConfigManager is
        // built from it.
        this.configManager = new ConfigManager(this);

        // Initialize utilities
        this.messageUtils = new MessageUtils(this);
        this.combatManager = new CombatManager(this);

        // Initialize cooldown map
        this.cooldowns = new HashMap<>();

        // Register commands
        registerCommands();

        // Register listeners
        registerListeners();

        getLogger().info("OMWH (On My Way Home) has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("OMWH (On My Way Home) has been disabled!");
    }

    /**
     * Creates the plugin data folder if needed and copies the bundled config.yml only when no file
     * exists; the false flag keeps an edited config from being overwritten.
     */
    @Override
    public void saveDefaultConfig() {
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        File configFile = new File(getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    private void registerCommands() {
        // Main home command
        String primaryCmd = configManager.getPrimaryCommand();
        // getCommand returns null for a name not declared in plugin.yml, so any configured command
        // name must also be declared there.
        if (primaryCmd != null && !primaryCmd.isEmpty()) {
            getCommand(primaryCmd).setExecutor(new HomeCommand(this));
        }

        // Spawn command
        // When spawn is disabled, neither spawn name gets an executor.
        if (configManager.isSpawnCommandEnabled()) {
            // One SpawnCommand instance serves both spawn names, because it keeps no state of its
            // own beyond the plugin reference.
            SpawnCommand spawnCommand = new SpawnCommand(this);

            // Register primary spawn command
            String primarySpawnCmd = configManager.getPrimarySpawnCommand();
            if (primarySpawnCmd != null && !primarySpawnCmd.isEmpty()) {
                getCommand(primarySpawnCmd).setExecutor(spawnCommand);
            }

            // Register alternative spawn command
            String altSpawnCmd = configManager.getAlternativeSpawnCommand();
            if (altSpawnCmd != null && !altSpawnCmd.isEmpty()) {
                getCommand(altSpawnCmd).setExecutor(spawnCommand);
            }
        }

        // Main plugin command
        OMWHCommand omwhCommand = new OMWHCommand(this);
        // The "omwh" command is bound regardless of config, and one object handles both execution
        // and tab completion.
        getCommand("omwh").setExecutor(omwhCommand);
        getCommand("omwh").setTabCompleter(omwhCommand);
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new CombatListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new TeleportListener(this), this);
    }

    /**
     * Bukkit calls this only for commands that have no executor of their own, so it handles labels
     * not bound in registerCommands.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Handle ? prefix
        if (configManager.isUseQuestionMarkPrefix() && label.startsWith("?")) {
            // Strips the leading "?", so the label "?home" with a primary command "home" yields
            // cmdName "home", which matches case-insensitively.
            String cmdName = label.substring(1);
            if (cmdName.equalsIgnoreCase(configManager.getPrimaryCommand()) ||
                    cmdName.equalsIgnoreCase(configManager.getAlternativeCommand())) {
                // Both home names run through the primary command's executor; the original
                // "?"-prefixed label is passed on unchanged.
                return getCommand(configManager.getPrimaryCommand()).execute(sender, label, args);
            } else if (configManager.isSpawnCommandEnabled() &&
                    (cmdName.equalsIgnoreCase(configManager.getPrimarySpawnCommand()) ||
                            cmdName.equalsIgnoreCase(configManager.getAlternativeSpawnCommand()))) {
                return getCommand(configManager.getPrimarySpawnCommand()).execute(sender, label, args);
            }
        }

        // Labels that match nothing fall back to JavaPlugin's default handling.
        return super.onCommand(sender, command, label, args);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageUtils getMessageUtils() {
        return messageUtils;
    }

    public CombatManager getCombatManager() {
        return combatManager;
    }

    /**
     * Returns the live map itself, so HomeCommand and SpawnCommand read and write one shared
     * cooldown per player.
     */
    public Map<UUID, Long> getCooldowns() {
        return cooldowns;
    }
}
