/*
 * Keeps the mod's settings as an object that Gson turns into omwh.json in the Fabric config
 * directory, and each field's initializer gives its default value. The companion holds one shared
 * instance, which is loaded the first time the companion is used. get returns that instance,
 * reload reads the file again and replaces it, and save writes it back to disk. If the file is
 * missing or can't be read, a new default object is written in its place, so loading always ends
 * with a usable config.
 */
package com.torleno.config

import com.google.gson.GsonBuilder
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.nio.file.Files

/**
 * Configuration for the mod, stored as JSON in the config directory
 */
class ModConfig {
    // Command aliases
    var homeCommandAlias: String = "home"  // Default alias is 'home'
    var spawnCommandAlias: String = "spawn"  // Default alias is 'spawn'

    // Messages
    var homeCommandMessage: String = "§aTeleported to your home!"
    var spawnCommandMessage: String = "§aTeleported to world spawn!"
    var noHomeMessage: String = "§cYou don't have a spawn point set!"
    var noPermissionHomeMessage: String = "§cYou don't have permission to teleport home!"
    var noPermissionSpawnMessage: String = "§cYou don't have permission to teleport to spawn!"

    // Cooldown messages
    var regularCooldownMessage: String = "§cYou recently teleported! Please wait %time% seconds before trying again."
    var pvpCooldownMessage: String = "§cYou were recently in combat! Please wait %time% seconds before teleporting."
    var damageCooldownMessage: String = "§cYou recently took damage! Please wait %time% seconds before teleporting."
    var joinCooldownMessage: String = "§cYou must wait %time% seconds after joining before teleporting!"

    // Cooldown settings
    var enableRegularCooldown: Boolean = true
    var regularCooldownTime: Int = 60  // 60 seconds default

    var enablePvpCooldown: Boolean = true
    var pvpCooldownTime: Int = 45  // 45 seconds default (shorter than regular)

    var enableDamageCooldown: Boolean = true
    var damageCooldownTime: Int = 15  // 15 seconds default

    var joinCooldownTime: Int = 60  // 60 seconds default

    var resetCooldownTimers: Boolean = true

    // Permission settings
    var requireHomePermission: Boolean = false
    var homePermissionNode: String = "omwh.home"

    var requireSpawnPermission: Boolean = false
    var spawnPermissionNode: String = "omwh.spawn"

    // Admin bypass
    var bypassCooldownPermissionNode: String = "omwh.bypass.cooldown"
    var bypassCombatCooldownPermissionNode: String = "omwh.bypass.combat"

    // Misc settings
    var enableSoundEffects: Boolean = true
    var enableParticleEffects: Boolean = true

    companion object {
        private val logger = LoggerFactory.getLogger("omwh:config")
        private val configFile = File(FabricLoader.getInstance().configDir.toFile(), "omwh.json")
        private val gson = GsonBuilder().setPrettyPrinting().create()

        /**
         * This runs when the companion is first initialised, so the first call to get already
         * reads the file or creates it.
         */
        private var instance: ModConfig = loadConfig()

        fun get(): ModConfig {
            return instance
        }

        private fun loadConfig(): ModConfig {
            return if (configFile.exists()) {
                try {
                    // use closes the reader even when parsing fails. Gson returns null for an
                    // empty file, and !! turns that into an exception, so an empty file takes the
                    // same default path as a broken one.
                    FileReader(configFile).use { reader ->
                        logger.info("Loading existing config from ${configFile.absolutePath}")
                        gson.fromJson(reader, ModConfig::class.java)
                    }!!
                } catch (e: Exception) {
                    // On any read or parse error, the existing file on disk is overwritten with
                    // the defaults.
                    logger.error("Failed to load config: ${e.message}")
                    val defaultConfig = ModConfig()
                    saveConfig(defaultConfig)
                    defaultConfig
                }
            } else {
                logger.info("Creating new config file at ${configFile.absolutePath}")
                val defaultConfig = ModConfig()
                saveConfig(defaultConfig)
                defaultConfig
            }
        }

        private fun saveConfig(config: ModConfig) {
            try {
                // Ensure the directory exists
                if (!configFile.parentFile.exists()) {
                    Files.createDirectories(configFile.parentFile.toPath())
                }

                FileWriter(configFile).use { writer ->
                    gson.toJson(config, writer)
                }
                logger.info("Config saved to ${configFile.absolutePath}")
            } catch (e: Exception) {
                // Errors are only logged here, so the in-memory config stays in use even when the
                // write fails.
                logger.error("Failed to save config: ${e.message}")
                e.printStackTrace()
            }
        }

        /**
         * Writes the current shared instance, including any changes made to its fields since it
         * was loaded.
         */
        fun save() {
            saveConfig(instance)
        }

        fun reload() {
            // This replaces the reference, so code that kept an object from an earlier get still
            // sees the old values.
            instance = loadConfig()
            logger.info("Config reloaded with home command '${instance.homeCommandAlias}' and spawn command '${instance.spawnCommandAlias}'")
        }
    }
}
