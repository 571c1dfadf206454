package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's Entity (class_1297): an id, a world, a position and a facing. */
public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    protected class_3218 world;
    protected double x, y, z;
    protected float yaw, pitch;

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }
}
