package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for Bukkit's JavaPlugin. The host hands it its server, folder and logger through init. */
public abstract class JavaPlugin implements CommandExecutor {
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the host before onEnable. */
    public final void init(Server server, File dataFolder, Logger logger) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml into a new object; one taken from getConfig before keeps the old values. */
    public void reloadConfig() {
        config = new FileConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /** Copies a file bundled in the plugin's jar into the data folder. */
    public void saveResource(String name, boolean replace) {
        File target = new File(dataFolder, name);
        if (target.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
            }
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + name + ": " + e.getMessage());
        }
    }

    /** Reached for a plugin.yml command without an executor of its own; false shows the usage. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
