package net.minecraft;

/** Stand-in for Minecraft's World (class_1937): a key, a spawn point, and sounds printed to the console. */
public class class_1937 {
    public static final class_5321 field_25179 = new class_5321("overworld");
    private final class_5321 key;
    private final class_2338 spawnPos;

    protected class_1937(class_5321 key, class_2338 spawnPos) {
        this.key = key;
        this.spawnPos = spawnPos;
    }

    public class_5321 method_27983() {
        return key;
    }

    public class_2338 method_43126() {
        return spawnPos;
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        System.out.println("sound " + sound.id() + " at " + key + " " + x + " " + y + " " + z);
    }
}
