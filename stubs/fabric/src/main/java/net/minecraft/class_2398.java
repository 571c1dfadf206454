package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes (class_2398). */
public final class class_2398 {
    public static final class_2400 field_11214 = new class_2400("portal");
}
