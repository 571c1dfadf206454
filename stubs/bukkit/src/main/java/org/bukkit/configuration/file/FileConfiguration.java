package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for Bukkit's FileConfiguration: a YAML file read once, with values found by dotted
 * path. A missing file reads as empty; an unreadable one is reported and reads as empty.
 */
public class FileConfiguration {
    private final Map<?, ?> root;

    public FileConfiguration(File file) {
        Map<?, ?> data = Map.of();
        if (file.exists()) {
            try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                    data = map;
                }
            } catch (IOException | YAMLException e) {
                System.err.println("Cannot load " + file + ": " + e.getMessage());
            }
        }
        this.root = data;
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /** The text form of a scalar, so an unquoted false reads "false"; the default otherwise. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof Iterable ? def : value.toString();
    }

    /** The default for a missing value or one that is not a number. */
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    /** The default for a missing value or one that is not a boolean. */
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }
}
