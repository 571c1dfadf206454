package net.minecraft;

/** Stand-in for Minecraft's RegistryKey (class_5321); here only the keys of worlds. */
public class class_5321 {
    private final String path;

    public class_5321(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
