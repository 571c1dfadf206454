package net.minecraft;

/** Stand-in for Minecraft's DefaultParticleType (class_2400). */
public record class_2400(String id) implements class_2394 {
}
