/*
 * Plays the dedicated server from scripted console lines. Unlike the real server, method_29741
 * here blocks on standard input and acts on verbs such as join and op, and only lines under
 * console or cmd run as commands.
 */
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Stand-in for Minecraft's dedicated server: three worlds, the players who join, and a console.
 * method_29741 (runServer) reads console lines from standard input until stop or its end.
 * Verbs: join, op, spawnpoint, cmd, console, where, stop.
 */
public class MinecraftServer {
    private final class_2170 commandManager = new class_2170();
    private final Map<String, class_3218> worlds = new HashMap<>();
    private final Map<String, class_3222> players = new HashMap<>();
    private final Set<String> operators = new HashSet<>();

    public MinecraftServer() {
        worlds.put("overworld", new class_3218(class_1937.field_25179, new class_2338(8, 64, 8)));
        for (String name : new String[]{"the_nether", "the_end"}) {
            worlds.put(name, new class_3218(new class_5321(name), new class_2338(0, 64, 0)));
        }
    }

    public void method_29741() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    if (!handle(line.trim().split("\\s+"))) {
                        break;
                    }
                } catch (RuntimeException e) {
                    System.out.println("Cannot run '" + line + "': " + e);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The world of this key, or null. */
    public class_3218 method_3847(class_5321 key) {
        return worlds.get(key.toString());
    }

    public class_3218 method_30002() {
        return worlds.get("overworld");
    }

    private boolean handle(String[] words) {
        String verb = words[0];
        if (verb.equals("stop")) {
            return false;
        }
        if (verb.equals("console")) {
            execute(new class_2168(this, null, 4, "Server"), words, 1);
            return true;
        }
        if (verb.isEmpty() || words.length < 2) {
            return true;
        }
        String name = words[1];
        if (verb.equals("join")) {
            // Each joining player is set at 0, 64, 0 in the overworld, not near that world's spawn
            // (8, 64, 8) as the game places a new player.
            players.put(name, new class_3222(name, method_30002(), 0, 64, 0));
            System.out.println(name + " joined the game");
            return true;
        }
        if (verb.equals("op")) {
            // Operators are kept only in this in-memory set, while the real server also saves them
            // to ops.json.
            operators.add(name);
            System.out.println("Made " + name + " a server operator");
            return true;
        }
        class_3222 player = players.get(name);
        if (player == null) {
            System.out.println("No player online named " + name);
            return true;
        }
        switch (verb) {
            case "spawnpoint" -> player.setSpawnPoint(
                    new class_2338(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])),
                    worlds.get(words.length > 5 ? words[5] : "overworld").method_27983());
            case "cmd" -> execute(new class_2168(this, player, operators.contains(name) ? 4 : 0, name), words, 2);
            case "where" -> System.out.println(name + " is at " + player);
            default -> System.out.println("Unknown verb: " + verb);
        }
        return true;
    }

    private void execute(class_2168 source, String[] words, int from) {
        try {
            commandManager.method_9235().execute(String.join(" ", Arrays.copyOfRange(words, from, words.length)), source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }
}
