package net.minecraft;

/** Stand-in for Minecraft's BlockPos (class_2338). */
public class class_2338 {
    /**
     * Minecraft's BlockPos keeps these in its Vec3i superclass instead.
     */
    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }
}
