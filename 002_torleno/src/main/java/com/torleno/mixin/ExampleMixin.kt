/*
 * At the start of the hooked MinecraftServer method, registers the home, spawn and config commands
 * on the server's command dispatcher and logs their names, using aliases read from ModConfig.
 */
package com.torleno.mixin

import com.mojang.brigadier.CommandDispatcher
import com.torleno.command.ConfigCommand
import com.torleno.command.HomeCommand
import com.torleno.command.SpawnCommand
import com.torleno.config.ModConfig
import net.minecraft.class_2168
import net.minecraft.server.MinecraftServer
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(MinecraftServer::class)
abstract class ExampleMixin {
    private val logger: Logger = LoggerFactory.getLogger("omwh")

    /**
     * HEAD places this callback before any of the target method's own code runs.
     */
    @Inject(method = ["method_29741"], at = [At("HEAD")])
    private fun onServerStart(info: CallbackInfo) {
        logger.info("Server is starting up!")
        
        // Get config instance
        val config = ModConfig.get()

        // Register commands
        val dispatcher: CommandDispatcher<class_2168> = (this as MinecraftServer).method_3734().method_9235()
        // The mixin is applied to MinecraftServer, so the cast above holds; all three commands
        // share one dispatcher.
        HomeCommand.register(dispatcher)
        SpawnCommand.register(dispatcher)
        ConfigCommand.register(dispatcher)

        logger.info("Registered commands:")
        // Aliases shown come from the config read at startup, while the reload line always prints
        // /omwh.
        logger.info("- /${config.homeCommandAlias}: Teleport to player's spawn point")
        logger.info("- /${config.spawnCommandAlias}: Teleport to world spawn")
        logger.info("- /omwh reload: Reload configuration (op only)")
    }
}
