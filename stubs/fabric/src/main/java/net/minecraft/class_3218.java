package net.minecraft;

/** Stand-in for Minecraft's ServerWorld (class_3218): particles printed to the console. */
public class class_3218 extends class_1937 {
    public class_3218(class_5321 key, class_2338 spawnPos) {
        super(key, spawnPos);
    }

    public int method_14199(class_2394 effect, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
        System.out.println("particles " + count + " " + ((class_2400) effect).id() + " at " + method_27983() + " " + x + " " + y + " " + z);
        // Returns count, while Minecraft's method returns the number of players the particles were
        // sent to.
        return count;
    }
}
