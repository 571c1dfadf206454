/*
 * Reads the plugin's settings from the Bukkit configuration, supplying a default for each key and
 * treating the text false, in any case, as an off switch. Switched-off strings come back as null,
 * numbers as 0 and flags as false, so callers test for null or zero instead of a separate enabled
 * flag. The combat cooldown keys hold either a count of seconds or false and are parsed by hand.
 * The configuration object is captured at construction and replaced by reloadConfig, which must
 * run after the file changes for any getter to see new values.
 */
package com.torleno.utils;

import com.torleno.OMWH;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final OMWH plugin;
    /**
     * Not final because reloadConfig swaps in the freshly loaded configuration.
     */
    private FileConfiguration config;

    public ConfigManager(OMWH plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
    }

    // Helper method to get a string value, returning null if it's "false"
    private String getStringOrNull(String path, String defaultValue) {
        // Bukkit's getString turns a non-string value into text, so a YAML boolean false arrives
        // as false and is caught below; the default is used only when the key is absent.
        String value = config.getString(path, defaultValue);
        if (value != null && value.equalsIgnoreCase("false")) {
            return null;
        }
        return value;
    }

    public String getPrimaryCommand() {
        return getStringOrNull("commands.primary", "h");
    }

    public String getAlternativeCommand() {
        return getStringOrNull("commands.alternative", "home");
    }

    public String getPrimarySpawnCommand() {
        return getStringOrNull("commands.spawn-primary", "spawn");
    }

    public String getAlternativeSpawnCommand() {
        return getStringOrNull("commands.spawn-alternative", "s");
    }

    public boolean isUseQuestionMarkPrefix() {
        return config.getBoolean("commands.use-question-mark-prefix", false);
    }

    public boolean isSpawnCommandEnabled() {
        return config.getBoolean("commands.enable-spawn-command", true);
    }

    public String getHomeTeleportSuccessMessage() {
        return getStringOrNull("messages.home.teleport-success", "&aTeleporting to your bed...");
    }

    public String getSpawnTeleportSuccessMessage() {
        return getStringOrNull("messages.spawn.teleport-success", "&aTeleporting to spawn...");
    }

    public String getNoRespawnPointMessage() {
        return getStringOrNull("messages.home.no-respawn-point", "&cYou don't have a bed or respawn anchor set!");
    }

    public String getNoHomePermissionMessage() {
        return getStringOrNull("messages.home.no-permission", "&cYou don't have permission to teleport home!");
    }

    public String getNoSpawnPermissionMessage() {
        return getStringOrNull("messages.spawn.no-permission", "&cYou don't have permission to teleport to spawn!");
    }

    public String getRegularCooldownMessage() {
        return getStringOrNull("messages.cooldown.regular-cooldown", "&cYou recently teleported! Please wait %time% seconds before trying again.");
    }

    /**
     * Callers replace the %time% token with the remaining seconds before sending the message.
     */
    public String getPvPCooldownMessage() {
        return getStringOrNull("messages.cooldown.pvp-cooldown", "&cYou were recently in combat! Please wait %time% seconds before teleporting.");
    }

    public String getDamageCooldownMessage() {
        return getStringOrNull("messages.cooldown.damage-cooldown", "&cYou recently took damage! Please wait %time% seconds before teleporting.");
    }

    public String getPvPCooldownWarningMessage() {
        return getStringOrNull("messages.cooldown.pvp-warning", "&cYou have entered combat! You cannot teleport for %time% seconds.");
    }

    public String getDamageCooldownWarningMessage() {
        return getStringOrNull("messages.cooldown.damage-warning", "&cYou have taken damage! You cannot teleport for %time% seconds.");
    }

    public int getCooldownTime() {
        // A false value maps to 0; otherwise getInt returns the number, or the default 60 when the
        // key is missing or not numeric.
        String value = config.getString("features.cooldown");
        if (value != null && value.equalsIgnoreCase("false")) {
            return 0; // Return 0 to disable cooldown
        }
        return config.getInt("features.cooldown", 60);
    }

    public boolean areSoundEffectsEnabled() {
        // The string check catches a quoted false, which getBoolean would not accept as a boolean
        // and would replace with the default true.
        String value = config.getString("features.sound-effects");
        if (value != null && value.equalsIgnoreCase("false")) {
            return false;
        }
        return config.getBoolean("features.sound-effects", true);
    }

    public boolean areParticlesEnabled() {
        String value = config.getString("features.particles");
        if (value != null && value.equalsIgnoreCase("false")) {
            return false;
        }
        return config.getBoolean("features.particles", true);
    }

    // Combat system methods
    public boolean isPvPCooldownEnabled() {
        // Disabled when pvp cooldown is set to "false"
        return !config.getString("combat.pvp-cooldown", "45").equalsIgnoreCase("false");
    }

    public boolean isDamageCooldownEnabled() {
        // Disabled when damage cooldown is set to "false"
        return !config.getString("combat.damage-cooldown", "15").equalsIgnoreCase("false");
    }

    public int getPvPCooldownTime() {
        // If PvP cooldown is disabled, return 0
        if (!isPvPCooldownEnabled()) {
            return 0;
        }

        // Example: 30 gives 30, false gives 0 through the enabled check, and 1.5 or abc logs a
        // warning and gives 0, which the combat manager treats as disabled.
        String timeStr = config.getString("combat.pvp-cooldown", "45");
        return parseTime(timeStr);
    }

    public int getDamageCooldownTime() {
        // If damage cooldown is disabled, return 0
        if (!isDamageCooldownEnabled()) {
            return 0;
        }

        String timeStr = config.getString("combat.damage-cooldown", "15");
        return parseTime(timeStr);
    }

    private int parseTime(String timeStr) {
        // Repeats the enabled check so the method is safe on its own for a null or false value.
        if (timeStr == null || timeStr.equalsIgnoreCase("false")) {
            return 0;
        }

        try {
            // parseInt rejects decimals and surrounding spaces, so a value such as " 30" also ends
            // up as 0.
            return Integer.parseInt(timeStr);
        } catch (NumberFormatException e) {
            plugin.getLogger().warning("Invalid time value in config: " + timeStr);
            return 0;
        }
    }

    public boolean showCooldownWarnings() {
        String value = config.getString("combat.show-cooldown-warnings");
        if (value != null && value.equalsIgnoreCase("false")) {
            return false;
        }
        return config.getBoolean("combat.show-cooldown-warnings", true);
    }

    /**
     * With the default true, each new hit restarts a running PvP or damage timer; false makes the
     * combat manager leave a running timer alone.
     */
    public boolean resetCooldownTimers() {
        String value = config.getString("combat.reset-cooldown-timers");
        if (value != null && value.equalsIgnoreCase("false")) {
            return false;
        }
        return config.getBoolean("combat.reset-cooldown-timers", true);
    }

    // Permission related methods
    public boolean isPermissionRequired() {
        String value = config.getString("permissions.require-permission");
        if (value != null && value.equalsIgnoreCase("false")) {
            return false;
        }
        // Defaults to false, so only a YAML boolean true enables the requirement; a quoted true is
        // not a boolean and falls back to false.
        return config.getBoolean("permissions.require-permission", false);
    }

    public String getPermissionNode() {
        // Returns null when set to false, so callers must handle a missing node.
        return getStringOrNull("permissions.permission-node", "omwh.home");
    }

    public String getBypassCooldownNode() {
        return getStringOrNull("permissions.bypass-cooldown-node", "omwh.bypass.cooldown");
    }

    public String getBypassCombatCooldownNode() {
        return getStringOrNull("permissions.bypass-combat-cooldown-node", "omwh.bypass.combat");
    }

    public String getSpawnPermissionNode() {
        return getStringOrNull("permissions.spawn-permission-node", "omwh.spawn");
    }

    // Join cooldown methods
    public int getJoinCooldownTime() {
        String value = config.getString("features.join-cooldown");
        if (value != null && value.equalsIgnoreCase("false")) {
            return 0; // Return 0 to disable join cooldown
        }
        // Seconds; the combat manager multiplies by 1000 to compare with the current time in
        // milliseconds, so 120 means 120000 ms after joining.
        return config.getInt("features.join-cooldown", 120);
    }

    public void reloadConfig() {
        // Bukkit's reloadConfig reads the file into a new configuration object, so the field must
        // be fetched again or the getters keep reading the old one.
        plugin.reloadConfig();
        config = plugin.getConfig();
    }
}
