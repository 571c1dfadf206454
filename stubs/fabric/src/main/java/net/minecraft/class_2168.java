package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerCommandSource (class_2168): a player or the console, with a permission level. */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;
    private final String name;

    public class_2168(MinecraftServer server, class_3222 player, int level, String name) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.name = name;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /**
     * The broadcastToOps argument is ignored, while Minecraft also relays the message to other
     * operators when it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        method_45068(feedback.get());
    }

    public void method_9213(class_2561 message) {
        System.out.println("[" + name + "] error: " + message);
    }

    public void method_45068(class_2561 message) {
        System.out.println("[" + name + "] " + message);
    }

    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }
}
