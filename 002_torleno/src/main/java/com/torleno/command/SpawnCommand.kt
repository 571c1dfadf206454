/*
 * Registers one literal under the configured spawn alias, read once at registration. On each run
 * it rereads the config, lets HomeCommand.admit check the player and stamp the shared cooldown,
 * then teleports the player to the overworld spawn through HomeCommand.teleport.
 */
package com.torleno.command

import com.mojang.brigadier.CommandDispatcher
import com.torleno.config.ModConfig
import net.minecraft.class_2168
import net.minecraft.class_2170

/**
 * Teleports a player to the overworld spawn; the cooldown is the one HomeCommand keeps
 */
object SpawnCommand {
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247(ModConfig.get().spawnCommandAlias)
                .executes { context ->
                    val config = ModConfig.get()
                    val source = context.source
                    val player = HomeCommand.admit(source, config.requireSpawnPermission, config.noPermissionSpawnMessage)
                        ?: return@executes 0

                    val overworld = source.method_9211().method_30002()
                    HomeCommand.teleport(source, player, overworld, overworld.method_43126(), config.spawnCommandMessage)
                    1
                }
        )
    }
}
