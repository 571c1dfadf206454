package com.torleno.command

import com.mojang.brigadier.CommandDispatcher
import com.torleno.config.ModConfig
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import java.util.UUID

/**
 * Teleports a player to their respawn point, in its own dimension
 */
object HomeCommand {
    /**
     * Each player's last accepted /home or /spawn, in epoch milliseconds. SpawnCommand shares it, so
     * one cooldown covers both commands. It lives only in memory.
     */
    private val cooldowns = HashMap<UUID, Long>()

    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247(ModConfig.get().homeCommandAlias)
                .executes { context ->
                    // Read on every use, so /omwh reload applies at once.
                    val config = ModConfig.get()
                    val source = context.source
                    val player = admit(source, config.requireHomePermission, config.noPermissionHomeMessage)
                        ?: return@executes 0

                    val home = player.method_26280()
                    val world = home?.let { source.method_9211().method_3847(player.method_26281()) }
                    if (home == null || world == null) {
                        source.method_45068(class_2561.method_43470(config.noHomeMessage))
                        return@executes 0
                    }

                    teleport(source, player, world, home, config.homeCommandMessage)
                    1
                }
        )
    }

    /**
     * Returns the player behind the source when the permission switch and the regular cooldown let
     * them go, and stamps the use; otherwise tells them why and returns null. A vanilla server knows
     * no permission nodes, so operator level 2 stands for them and also skips the cooldown, as the
     * bypass node does for ops in the Bukkit part.
     */
    internal fun admit(source: class_2168, requirePermission: Boolean, noPermissionMessage: String): class_3222? {
        val player = source.method_44023()
        if (player == null) {
            source.method_9213(class_2561.method_43470("Only players can use this command!"))
            return null
        }

        val operator = source.method_9259(2)
        if (requirePermission && !operator) {
            source.method_45068(class_2561.method_43470(noPermissionMessage))
            return null
        }

        val config = ModConfig.get()
        if (config.enableRegularCooldown && config.regularCooldownTime > 0 && !operator) {
            val now = System.currentTimeMillis()
            val lastUsed = cooldowns[player.method_5667()]
            // Whole seconds left, truncated, as in the Bukkit part.
            val timeLeft = if (lastUsed == null) 0 else (lastUsed + config.regularCooldownTime * 1000L - now) / 1000
            if (timeLeft > 0) {
                source.method_45068(class_2561.method_43470(config.regularCooldownMessage.replace("%time%", timeLeft.toString())))
                return null
            }
            cooldowns[player.method_5667()] = now
        }
        return player
    }

    /**
     * Sound and particles where the player stands, the teleport to the middle of the block, particles
     * at the destination, then the message.
     */
    internal fun teleport(source: class_2168, player: class_3222, world: class_3218, target: class_2338, message: String) {
        val config = ModConfig.get()
        val from = player.method_51469()
        val x = player.method_23317()
        val y = player.method_23318()
        val z = player.method_23321()
        if (config.enableSoundEffects) {
            from.method_43128(null, x, y, z, class_3417.field_14879, class_3419.field_15248, 1.0f, 1.0f)
        }
        if (config.enableParticleEffects) {
            from.method_14199(class_2398.field_11214, x, y, z, 50, 0.5, 1.0, 0.5, 0.1)
        }

        val targetX = target.method_10263() + 0.5
        val targetY = target.method_10264().toDouble()
        val targetZ = target.method_10260() + 0.5
        player.method_14251(world, targetX, targetY, targetZ, player.method_36454(), player.method_36455())

        if (config.enableParticleEffects) {
            world.method_14199(class_2398.field_11214, targetX, targetY, targetZ, 50, 0.5, 1.0, 0.5, 0.1)
        }
        source.method_45068(class_2561.method_43470(message))
    }
}
