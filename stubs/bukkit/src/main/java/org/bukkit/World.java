package org.bukkit;

/** Stand-in for Bukkit's World: a name and a spawn point. */
public class World {
    private final String name;
    private final double spawnX, spawnY, spawnZ;

    public World(String name, double spawnX, double spawnY, double spawnZ) {
        this.name = name;
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.spawnZ = spawnZ;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, spawnX, spawnY, spawnZ);
    }
}
