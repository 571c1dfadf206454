package net.minecraft;

/** Stand-in for Minecraft's SoundEvent (class_3414). */
public record class_3414(String id) {
}
