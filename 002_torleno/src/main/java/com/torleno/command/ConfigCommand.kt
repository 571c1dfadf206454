package com.torleno.command

import com.mojang.brigadier.CommandDispatcher
import com.torleno.config.ModConfig
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561

/**
 * Admin command to manage the mod configuration
 */
object ConfigCommand {
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("omwh")
                .requires { it.method_9259(4) } // Operator level for admin commands
                .then(
                    class_2170.method_9247("reload")
                        .executes { context ->
                            // Reload the config from disk
                            ModConfig.reload()

                            // Get the current config values
                            val config = ModConfig.get()

                            // Send message to the source
                            context.source.method_9226(
                                { class_2561.method_43470("§aConfiguration reloaded!§r\n§7Home command: §f/${config.homeCommandAlias}§r\n§7Spawn command: §f/${config.spawnCommandAlias}") },
                                true
                            )

                            // Brigadier treats the returned int as the command result; reload
                            // cannot fail here because a bad file falls back to defaults.
                            1
                        }
                )
        )
    }
}
