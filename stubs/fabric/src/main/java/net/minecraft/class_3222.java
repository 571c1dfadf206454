package net.minecraft;

/** Stand-in for Minecraft's ServerPlayerEntity (class_3222): a named player with a respawn point. */
public class class_3222 extends class_1657 {
    private final String name;
    private class_2338 spawnPointPosition;
    private class_5321 spawnPointDimension = class_1937.field_25179;

    public class_3222(String name, class_3218 world, double x, double y, double z) {
        this.name = name;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Stand-in's own: what the spawnpoint command sets. */
    public void setSpawnPoint(class_2338 position, class_5321 dimension) {
        spawnPointPosition = position;
        spawnPointDimension = dimension;
    }

    public class_2338 method_26280() {
        return spawnPointPosition;
    }

    public class_5321 method_26281() {
        return spawnPointDimension;
    }

    public class_3218 method_51469() {
        return world;
    }

    /**
     * Only sets the fields, even for another world, while Minecraft's method moves the player into
     * that world and updates the client.
     */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        System.out.println(name + " teleported to " + this);
    }

    @Override
    public String toString() {
        return world.method_27983() + " " + x + " " + y + " " + z;
    }
}
