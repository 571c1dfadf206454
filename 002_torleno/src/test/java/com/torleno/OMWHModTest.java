/*
 * Each test can write a config/omwh.json into a temp folder, then starts a separate JVM running
 * stubs.fabric.Launcher there and talks to it over its standard input and output. start returns
 * the startup log. run sends lines and then a marker command, so each call collects only what its
 * own lines printed. After each test, stop sends "stop" and expects exit code 0.
 */
package com.torleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server through the stand-in loader's launcher, which applies the mixin, and types at its console. */
class OMWHModTest {

    @TempDir
    Path dir;
    private Process server;
    private BufferedReader output;
    private PrintWriter input;

    private Path configFile() {
        return dir.resolve("config/omwh.json");
    }

    /** Starts the server over the given config/omwh.json, or over none when it is null; returns the start's log. */
    private String start(String config) throws IOException {
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        // This uses the test JVM's own java binary and classpath, and stderr is discarded. The
        // working directory makes config/ resolve inside the temp folder.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "stubs.fabric.Launcher")
                .directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        input = new PrintWriter(server.getOutputStream(), true, StandardCharsets.UTF_8);
        // Called with no lines, run sends only the marker, so this returns everything printed
        // during startup.
        return run();
    }

    /** Types console lines and returns what they printed, less the lines for joins and ops. */
    private String run(String... lines) throws IOException {
        for (String line : lines) {
            input.println(line);
        }
        // The reply to this unknown player ends the read, which relies on the server answering
        // lines in order.
        input.println("where Nobody");
        StringBuilder printed = new StringBuilder();
        // If the process dies first, readLine gives null and equals throws, so the test fails
        // instead of hanging.
        for (String line; !(line = output.readLine()).equals("No player online named Nobody"); ) {
            if (!line.endsWith("joined the game") && !line.endsWith("server operator")) {
                printed.append(line).append('\n');
            }
        }
        return printed.toString();
    }

    @AfterEach
    void stop() throws InterruptedException {
        input.println("stop");
        assertEquals(0, server.waitFor());
    }

    private static void assertHas(String output, String regex) {
        assertTrue(output.matches("(?s).*" + regex + ".*"), output);
    }

    @Test
    void startCreatesDefaultConfigAndRegistersTheCommands() throws IOException {
        String log = start(null);
        // The banner, the new-config notice and the command list must appear in this order.
        assertHas(log, "INFO omwh - Server is starting up!\n.*Creating new config file.*"
                + "- /home: Teleport.*\n.*- /spawn: Teleport.*\n.*- /omwh reload: Reload");
        assertHas(Files.readString(configFile()), "\"regularCooldownTime\": 60");
    }

    @Test
    void startReadsTheConfigKeepingDefaultsForAbsentKeys() throws IOException {
        // Only the home alias is given, so spawn keeps its default name.
        assertHas(start("{\"homeCommandAlias\": \"bed\"}"), "- /bed: .*- /spawn: ");
        // The literal was registered as "bed", so "home" is unknown to the dispatcher.
        assertHas(run("join Steve", "cmd Steve bed", "cmd Steve home"),
                "\\[Steve\\] §cYou don't have a spawn point set!\n\\[Steve\\] error: Unknown or incomplete command");
    }

    @Test
    void startReplacesAnUnreadableConfigWithDefaults() throws IOException {
        // Invalid JSON is reported and the file is rewritten with the defaults.
        assertHas(start("{not json"), "Failed to load config");
        assertHas(Files.readString(configFile()), "\"homeCommandAlias\": \"home\"");
    }

    @Test
    void homeGoesToTheRespawnPointInItsDimensionOnceACooldown() throws IOException {
        start(null);
        // The target is the block centre, so 10 -5 becomes 10.5 -4.5, in the respawn point's own
        // dimension. The sound and the first particles stay where the player stood.
        assertEquals("""
                sound entity.enderman.teleport at overworld 0.0 64.0 0.0
                particles 50 portal at overworld 0.0 64.0 0.0
                Steve teleported to the_nether 10.5 70.0 -4.5
                particles 50 portal at the_nether 10.5 70.0 -4.5
                [Steve] §aTeleported to your home!
                """, run("join Steve", "spawnpoint Steve 10 70 -5 the_nether", "cmd Steve home"));
        assertHas(run("cmd Steve home"), "Please wait (59|60) seconds");
        // The console source has no player, so admit answers with an error.
        assertEquals("[Alex] §cYou don't have a spawn point set!\n[Server] error: Only players can use this command!\n",
                run("join Alex", "cmd Alex home", "console home"));
    }

    @Test
    void spawnGoesToTheOverworldSpawnAndSharesTheCooldown() throws IOException {
        start(null);
        // The cooldown stamped by home refuses the spawn that follows.
        assertHas(run("join Steve", "spawnpoint Steve 1 2 3 the_end", "cmd Steve home", "cmd Steve spawn"),
                "Steve teleported to the_end 1.5 2.0 3.5\n.*Please wait (59|60) seconds");
        // The overworld spawn 8 64 8 is centred to 8.5 and 8.5, and Alex has no cooldown of his
        // own yet.
        assertHas(run("join Alex", "cmd Alex spawn"), "Alex teleported to overworld 8.5 64.0 8.5");
    }

    @Test
    void permissionSwitchesLetOnlyOperatorsThroughWithoutCooldown() throws IOException {
        start("{\"requireHomePermission\": true, \"requireSpawnPermission\": true, \"enableSoundEffects\": false, \"enableParticleEffects\": false}");
        assertEquals("[Steve] §cYou don't have permission to teleport home!\n[Steve] §cYou don't have permission to teleport to spawn!\n",
                run("join Steve", "spawnpoint Steve 1 2 3", "cmd Steve home", "cmd Steve spawn"));
        // Operator status passes both switches and skips the cooldown, so spawn works right after
        // home.
        assertEquals("Steve teleported to overworld 1.5 2.0 3.5\n[Steve] §aTeleported to your home!\n"
                        + "Steve teleported to overworld 8.5 64.0 8.5\n[Steve] §aTeleported to world spawn!\n",
                run("op Steve", "cmd Steve home", "cmd Steve spawn"));
    }

    @Test
    void reloadIsForLevelFourAndAppliesEditsAtOnce() throws IOException {
        start(null);
        run("join Steve", "cmd Steve spawn");
        Files.writeString(configFile(), "{\"homeCommandAlias\": \"bed\", \"regularCooldownTime\": 0, \"spawnCommandMessage\": \"§bOff\"}");
        // A non-operator is told the command is unknown, and the file is not reread.
        assertHas(run("cmd Steve omwh reload"), "\\[Steve\\] error: Unknown or incomplete command");
        assertHas(run("console omwh reload"), "\\[Server\\] §aConfiguration reloaded!§r\n§7Home command: §f/bed§r\n§7Spawn command: §f/spawn\n");
        // The spawn goes through right after the earlier one because the cooldown is now 0, and it
        // shows the new message.
        assertHas(run("cmd Steve spawn"), "Steve teleported to overworld 8.5 64.0 8.5\n.*\\[Steve\\] §bOff\n");
    }
}
