package net.minecraft;

/** Stand-in for Minecraft's SoundEvents (class_3417). */
public final class class_3417 {
    public static final class_3414 field_14879 = new class_3414("entity.enderman.teleport");
}
