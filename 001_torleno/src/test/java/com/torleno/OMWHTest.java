/*
 * Each test can write a config.yml into a JUnit temp folder. It then enables the plugin on a
 * ConsoleServer whose output goes to an in-memory buffer, feeds console lines and checks the text
 * they print. start and run share the server and buffer fields, so start comes first in every
 * test. The timing tests sleep against the real clock, so their expected numbers allow for
 * truncation.
 */
package com.torleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.bukkit.ConsoleServer;

/** Drives OMWH through the stand-in server's console, as a user would. */
class OMWHTest {

    /**
     * A zero join cooldown lets most tests teleport right after a join. The first test keeps the
     * bundled value to check the block.
     */
    private static final String NO_JOIN_COOLDOWN = "features: {join-cooldown: 0}\n";

    @TempDir
    Path dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleServer server;

    private Path configFile() {
        return dir.resolve("plugins/OMWH/config.yml");
    }

    /** Enables the plugin over the given config.yml, or over none when it is null. */
    private void start(String config) throws IOException {
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            // The file is written before enable, so the plugin must find it and leave it as it is,
            // which the check below confirms.
            Files.writeString(configFile(), config);
        }
        // Autoflush is on, so every line the server prints is in the buffer by the time run reads
        // it.
        server = new ConsoleServer(dir.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.enable();
        if (config != null) {
            assertEquals(config, Files.readString(configFile()), "an edited config.yml is left alone");
        }
    }

    /** Runs console lines and returns what they printed, less the lines for joins, quits and ops. */
    private String run(String... lines) {
        // Clearing first keeps earlier output, such as the enable log, out of this batch's result.
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        // Without (?s) the dot stops at line ends, so this strips only whole lines ending in "the
        // game" (joins, quits) or "server operator" (ops), each with its newline.
        return output.toString(StandardCharsets.UTF_8).replaceAll(".*(the game|server operator)\n", "");
    }

    /** Whole seconds left are truncated, so a fresh cooldown of N seconds shows N-1 or N. */
    private static void assertHas(String output, String regex) {
        // (?s) lets .* cross newlines, so the regex may match anywhere in multi-line output, and a
        // failure prints the whole output.
        assertTrue(output.matches("(?s).*" + regex + ".*"), output);
    }

    @Test
    void enableWritesBundledConfigWhoseJoinCooldownBlocksTeleports() throws IOException {
        start(null);
        try (InputStream bundled = OMWH.class.getClassLoader().getResourceAsStream("config.yml")) {
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8), Files.readString(configFile()));
        }
        // The command and a direct PLUGIN-cause teleport must both be refused. The log line and
        // the lack of any "teleported" line show the second was cancelled.
        String out = run("join Steve", "cmd Steve spawn", "tp Steve 1 2 3 PLUGIN");
        assertHas(out, "You must wait (119|120) seconds after joining");
        assertTrue(out.contains("[OMWH] Blocked teleport for Steve due to cooldown"), out);
        assertFalse(out.contains("teleported"), out);
    }

    @Test
    void homeTeleportsToBedWithEffectsAndCooldownUnlessBypassed() throws IOException {
        start(NO_JOIN_COOLDOWN);
        // The destination is the bed block exactly as given: 10 70 -5 gives 10.0 70.0 -5.0, with
        // no half-block offset.
        assertEquals("""
                [Steve] §aTeleporting to your bed...
                Steve hears ENTITY_ENDERMAN_TELEPORT at world 0.0 64.0 0.0
                Steve sees 50 PORTAL at world 0.0 64.0 0.0
                Steve teleported to world 10.0 70.0 -5.0
                Steve sees 50 PORTAL at world 10.0 70.0 -5.0
                """, run("join Steve", "bed Steve 10 70 -5", "cmd Steve h"));
        // The h just stamped a 60 s cooldown, which the next home reads.
        assertHas(run("cmd Steve home"), "Please wait (59|60) seconds");
        // The bypass node passes the same player while that cooldown still runs.
        assertTrue(run("perm Steve omwh.bypass.cooldown true", "cmd Steve home").contains("Steve teleported to world 10.0"));
        assertTrue(run("join Alex", "cmd Alex h").contains("[Alex] §cYou don't have a bed or respawn anchor set!"));
    }

    @Test
    void homeFollowsPermissionAndEffectSwitches() throws IOException {
        start("features: {join-cooldown: 0, sound-effects: false, particles: false}\npermissions: {require-permission: true}\n");
        // Without omwh.home, only the refusal prints and the bed is never reached.
        assertEquals("[Steve] §cYou don't have permission to teleport home!\n", run("join Steve", "bed Steve 1 2 3", "cmd Steve h"));
        assertEquals("""
                [Steve] §aTeleporting to your bed...
                Steve teleported to world 1.0 2.0 3.0
                """, run("perm Steve omwh.home true", "cmd Steve h"));
    }

    @Test
    void spawnGoesToWorldSpawnSharesCooldownAndNeedsPermission() throws IOException {
        start(NO_JOIN_COOLDOWN);
        assertTrue(run("join Steve", "cmd Steve s").contains("Steve teleported to world 8.0 64.0 8.0"));
        // The spawn stamped the same cooldown that home reads, so home must wait.
        assertHas(run("bed Steve 1 2 3", "cmd Steve h"), "Please wait (59|60) seconds");
        // An explicit false on omwh.spawn refuses spawn under this config.
        assertEquals("[Alex] §cYou don't have permission to teleport to spawn!\n",
                run("join Alex", "perm Alex omwh.spawn false", "cmd Alex spawn"));
    }

    @Test
    void questionMarkPrefixReachesTheSameExecutors() throws IOException {
        start(NO_JOIN_COOLDOWN + "commands: {use-question-mark-prefix: true}\n");
        assertTrue(run("join Steve", "bed Steve 1 2 3", "cmd Steve ?home").contains("Steve teleported to world 1.0 2.0 3.0"));
        // ?home stamped the cooldown, so ?s is refused: both prefixes reach the same executors and
        // timer.
        assertHas(run("cmd Steve ?s"), "Please wait (59|60) seconds");
    }

    @Test
    void switchedOffPrefixAndSpawnLeaveOnlyTheUsage() throws IOException {
        start(NO_JOIN_COOLDOWN + "commands: {use-question-mark-prefix: false, enable-spawn-command: false}\n");
        // Each line is the usage with the typed label, the sign that the executor returned false.
        assertEquals("[Steve] /?h\n[Steve] /spawn\n[Steve] /s\n",
                run("join Steve", "bed Steve 1 2 3", "cmd Steve ?h", "cmd Steve spawn", "cmd Steve s"));
    }

    @Test
    void reloadAppliesEditedConfigForAdminsOnly() throws IOException {
        start(NO_JOIN_COOLDOWN);
        // Only the op gets the completion, and the prefix "re" still matches it.
        assertEquals("Alex completions: reload\nSteve completions: \n",
                run("op Alex", "join Alex", "join Steve", "tab Alex omwh re", "tab Steve omwh"));
        // None of these edits can show before a reload: cooldown 0, a spawn message of false that
        // prints nothing, and a new no-bed text.
        Files.writeString(configFile(), "features: {join-cooldown: 0, cooldown: 0}\nmessages: {spawn: {teleport-success: false}, home: {no-respawn-point: '&bNo bed'}}\n");
        assertEquals("[Steve] /omwh reload\n", run("cmd Steve omwh reload"));
        assertEquals("[Alex] §aOMWH configuration reloaded!\n", run("cmd Alex omwh reload"));
        // Two spawns in a row show the zero cooldown in effect. Effects are still on, so their
        // hears and sees lines are stripped.
        assertEquals("Steve teleported to world 8.0 64.0 8.0\nSteve teleported to world 8.0 64.0 8.0\n[Steve] §bNo bed\n",
                run("cmd Steve spawn", "cmd Steve spawn", "cmd Steve h").replaceAll(".*(hears|sees).*\n", ""));
    }

    @Test
    void pvpDamageAndMobsBlockTeleportsButPearlsDoNot() throws IOException {
        start(NO_JOIN_COOLDOWN);
        // Steve hits Alex and Bob shoots Eve, and all four, attackers and victims alike, get the
        // 45 s PvP block.
        run("join Steve", "join Alex", "join Bob", "join Eve", "hit Steve Alex", "shoot Bob Eve");
        for (String player : new String[]{"Steve", "Alex", "Bob", "Eve"}) {
            String out = run("cmd " + player + " spawn", "tp " + player + " 1 2 3 COMMAND");
            assertHas(out, "\\[" + player + "\\] §cYou were recently in combat! Please wait (44|45) seconds");
            assertTrue(out.contains("Blocked teleport for " + player), out);
            assertFalse(out.contains("teleported"), out);
        }
        // An ENDER_PEARL teleport goes through even during the PvP block.
        assertTrue(run("tp Steve 1 2 3 ENDER_PEARL").contains("Steve teleported to world 1.0 2.0 3.0"));
        for (String line : new String[]{"hurt Carl", "mob Dave"}) {
            String player = line.split(" ")[1];
            // A hurt with no attacker and a mob hit both give the shorter 15 s damage block.
            assertHas(run("join " + player, line, "cmd " + player + " spawn"), "\\[" + player + "\\] §cYou recently took damage! Please wait (14|15) seconds");
        }
    }

    @Test
    void resetCooldownTimersDecidesWhetherANewHitRestartsTheTime() throws IOException, InterruptedException {
        // With resets off, a hit inside a running window keeps its first start time.
        start(NO_JOIN_COOLDOWN + "combat: {pvp-cooldown: 2, damage-cooldown: 2, reset-cooldown-timers: false}\n");
        run("join Steve", "join Alex", "join Carl", "hit Steve Alex", "hurt Carl");
        Thread.sleep(1200);
        // At 1.2 s into a 2 s window, (2000 - 1200) / 1000 truncates to 0. The player is still
        // blocked, and the new hit did not restart the time.
        assertHas(run("hit Steve Alex", "cmd Alex spawn"), "Please wait 0 seconds");
        Thread.sleep(1000);
        // At 2.2 s the first windows have ended, so these hits open fresh ones with 1 or 2 seconds
        // left.
        assertHas(run("hit Steve Alex", "hurt Carl", "cmd Steve spawn", "cmd Carl spawn"), "combat! Please wait (1|2) .*damage! Please wait (1|2) seconds");
        Files.writeString(configFile(), NO_JOIN_COOLDOWN + "combat: {pvp-cooldown: 2, reset-cooldown-timers: true}\n");
        run("console omwh reload");
        Thread.sleep(1200);
        // With resets on, the new hit restarts the window, so 1.2 s later it shows 1 or 2 instead
        // of 0.
        assertHas(run("hit Steve Alex", "cmd Alex spawn"), "Please wait (1|2) seconds");
    }

    @Test
    void quitClearsRegularAndCombatCooldowns() throws IOException {
        start(NO_JOIN_COOLDOWN);
        // Steve is stamped by spawn and blocked by Alex's hit, then quits and rejoins. The second
        // spawn only succeeds if the quit cleared both.
        String out = run("join Steve", "join Alex", "cmd Steve spawn", "hit Alex Steve", "quit Steve", "join Steve", "cmd Steve spawn");
        // Splitting on the phrase and subtracting one counts its occurrences.
        assertEquals(2, out.split("Steve teleported").length - 1, out);
    }

    @Test
    void falseOrInvalidTimesTurnCooldownsOff() throws IOException {
        // false turns off both times, and a PvP time that is not a number is logged and also turns
        // that block off.
        start("features: {join-cooldown: false, cooldown: false}\ncombat: {pvp-cooldown: abc}\n");
        String out = run("join Steve", "join Alex", "hit Alex Steve", "cmd Steve spawn", "cmd Steve spawn");
        assertTrue(out.contains("[OMWH] Invalid time value in config: abc"), out);
        assertEquals(2, out.split("Steve teleported").length - 1, out);
    }
}
