package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for the Fabric loader's API: the config folder of the server's run directory. */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of("config").toAbsolutePath();
    }

    Path getConfigDir();
}
