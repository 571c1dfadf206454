package stubs.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, driven from a console. It loads the one plugin whose plugin.yml is
 * on its class path, and prints a line for everything a player or the console is told or undergoes.
 * Verbs: join, quit, op, perm, bed, cmd, console, tab, hit, shoot, mob, hurt, tp, where, stop.
 */
public class ConsoleServer implements Server {
    private final File root;
    private final PrintStream out;
    private final World world = new World("world", 8, 64, 8);
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, Map<String, Boolean>> permissions = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, StubPlayer> players = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    public ConsoleServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        ConsoleServer server = new ConsoleServer(new File("."), System.out);
        server.run(System.in);
    }

    /** Enables the plugin, handles each line until stop or the end of input, then disables it. */
    public void run(InputStream input) throws IOException {
        enable();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            try {
                if (!handle(line.trim())) {
                    break;
                }
            } catch (RuntimeException e) {
                out.println("Cannot run '" + line + "': " + e);
            }
        }
        plugin.onDisable();
    }

    /** Loads the plugin from its plugin.yml, builds its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void enable() throws IOException {
        ClassLoader loader = ConsoleServer.class.getClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("No plugin.yml on the class path");
            }
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        try {
            plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load main class of " + name, e);
        }
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin.init(this, new File(root, "plugins/" + name), logger);
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((label, values) -> {
            Map<String, Object> info = values == null ? Map.of() : values;
            Object aliasValue = info.getOrDefault("aliases", List.of());
            List<String> aliases = aliasValue instanceof List<?> list ? (List<String>) list : List.of(aliasValue.toString());
            PluginCommand command = new PluginCommand((String) info.get("usage"), plugin);
            commands.put(label.toLowerCase(), command);
            // Bukkit also registers each label and alias with the plugin's name as a prefix, as
            // name:label, but this stub adds no such entries.
            aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
        });
        Map<String, Map<String, Object>> nodes = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        // Only each node's default is kept, so child nodes are never granted here, while Bukkit
        // grants children along with their parent.
        nodes.forEach((node, info) -> permissionDefaults.put(node, String.valueOf(info.get("default"))));
        out.println("Enabling " + name);
        plugin.onEnable();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Handles one console line; false for stop. */
    public boolean handle(String line) {
        String[] words = line.split("\\s+");
        String verb = words[0];
        if (verb.isEmpty()) {
            return true;
        }
        if (verb.equals("stop")) {
            return false;
        }
        if (verb.equals("console")) {
            dispatch(console, words, 1);
            return true;
        }
        if (words.length < 2) {
            out.println("Unknown or incomplete line: " + line);
            return true;
        }
        String name = words[1];
        switch (verb) {
            case "join" -> {
                StubPlayer player = new StubPlayer(name);
                // A second join of an online name replaces that player without a quit event, while
                // a Bukkit server disconnects the earlier session first.
                players.put(name, player);
                // This line is printed before the event and never changes, while Bukkit broadcasts
                // the join message after the event, as its handlers left it.
                out.println(name + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "op" -> {
                ops.add(name);
                out.println("Made " + name + " a server operator");
            }
            case "perm" -> permissions.computeIfAbsent(name, key -> new HashMap<>()).put(words[2], Boolean.parseBoolean(words[3]));
            default -> {
                StubPlayer player = players.get(name);
                if (player == null) {
                    out.println("No player online named " + name);
                    return true;
                }
                playerVerb(verb, player, words);
            }
        }
        return true;
    }

    private void playerVerb(String verb, StubPlayer player, String[] words) {
        switch (verb) {
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName());
                // This text is fixed, while Bukkit's leave message comes from the quit event and
                // its handlers may change it.
                out.println(player.getName() + " left the game");
            }
            case "bed" -> player.bed = location(words, 2);
            case "cmd" -> dispatch(player, words, 2);
            case "tab" -> {
                PluginCommand command = getPluginCommand(words[2]);
                String[] args = words.length > 3 ? Arrays.copyOfRange(words, 3, words.length) : new String[]{""};
                List<String> completions = command == null ? List.of() : command.tabComplete(player, words[2], args);
                out.println(player.getName() + " completions: " + String.join(", ", completions));
            }
            case "hit" -> damage(player, players.get(words[2]));
            case "shoot" -> damage((Projectile) () -> player, players.get(words[2]));
            case "mob" -> damage(new Entity() {
            }, player);
            case "hurt" -> pluginManager.callEvent(new EntityDamageEvent(player));
            case "tp" -> player.teleport(location(words, 2), TeleportCause.valueOf(words[5]));
            case "where" -> out.println(player.getName() + " is at " + player.location);
            default -> out.println("Unknown verb: " + verb);
        }
    }

    private void damage(Entity damager, Player victim) {
        pluginManager.callEvent(new EntityDamageByEntityEvent(damager, victim));
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private void dispatch(CommandSender sender, String[] words, int from) {
        String label = words[from];
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, from + 1, words.length));
        }
    }

    private class StubPlayer implements Player {
        private final String name;
        private final UUID uuid;
        private Location location = new Location(world, 0, 64, 0);
        private Location bed;

        StubPlayer(String name) {
            this.name = name;
            // This is the id a Bukkit server in offline mode gives, while an online-mode server
            // uses the account's own id.
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        /** A node set on the player, else the plugin.yml default (true, false, op, not op), else op. */
        @Override
        public boolean hasPermission(String node) {
            Boolean set = permissions.getOrDefault(name, Map.of()).get(node);
            if (set != null) {
                return set;
            }
            boolean op = ops.contains(name);
            // Only these spellings count, and any other falls through to op, while Bukkit also
            // accepts others such as notop or yes.
            return switch (permissionDefaults.getOrDefault(node, "op")) {
                case "true" -> true;
                case "false" -> false;
                case "not op" -> !op;
                default -> op;
            };
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public Location getBedSpawnLocation() {
            // Returns whatever the bed verb set, with no check that a bed is still there, while
            // Bukkit returns null once the bed is missing or blocked.
            return bed;
        }

        @Override
        public boolean teleport(Location target) {
            return teleport(target, TeleportCause.PLUGIN);
        }

        boolean teleport(Location target, TeleportCause cause) {
            PlayerTeleportEvent event = new PlayerTeleportEvent(this, cause);
            pluginManager.callEvent(event);
            if (event.isCancelled()) {
                return false;
            }
            // The target always comes from the caller because this event holds no destination,
            // while Bukkit's handlers can change it through setTo.
            location = target;
            out.println(name + " teleported to " + target);
            return true;
        }

        @Override
        public void playSound(Location at, Sound sound, float volume, float pitch) {
            out.println(name + " hears " + sound + " at " + at);
        }

        @Override
        public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY, double offsetZ, double extra) {
            out.println(name + " sees " + count + " " + particle + " at " + at);
        }
    }
}
