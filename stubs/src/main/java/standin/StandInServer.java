// Stand-in (stubs/, not a real server): a console server that hosts plug-ins built against the Bukkit API.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Run in a server folder: makes the world "world" at ./world, loads and enables every plugins/*.jar, then runs
 * console lines on the main thread until "stop" or the end of input:
 * <pre>
 *   [/]command [args]              as the console
 *   join name [locale] [op]        a player comes online, with the statistics of world/stats/uuid.json
 *   stat name STATISTIC value      sets a live statistic
 *   name: [/]command [args]        as that player; also "name: click slot" and "name: close"
 *   [name: ]tab command line       prints the command's tab completions
 * </pre>
 * Sync tasks run on the main thread at 20 ticks a second, async tasks on other threads.
 */
public class StandInServer implements Server {

    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
    }

    private static final Logger LOG = Logger.getLogger("Server");
    private static final long TICK_MILLIS = 50;

    final PrintStream out;
    private final File folder;
    private final List<World> worlds;
    private final PluginManager pluginManager = new PluginManager();
    private final ScheduledExecutorService main =
            Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "Async task");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Set<String> everyoneHas = new HashSet<>();

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { out.println(message); }

        @Override
        public boolean hasPermission(String name) { return true; }

        @Override
        public String getName() { return "CONSOLE"; }
    };

    private final BukkitScheduler scheduler = new BukkitScheduler() {
        @Override
        public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 0); }

        @Override
        public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
            // The delay becomes wall-clock time at 50 ms per tick rather than a count of server
            // ticks as in Bukkit, and the task returned here is an empty object with no id and no
            // way to cancel it, unlike Bukkit's BukkitTask.
            main.schedule(logged(task), delay * TICK_MILLIS, TimeUnit.MILLISECONDS);
            return new BukkitTask() {};
        }

        @Override
        public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
            async.execute(logged(task));
            return new BukkitTask() {};
        }

        @Override
        public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
            // A repeating task started here runs until stop shuts the executor down, since its
            // BukkitTask cannot cancel it and disabling its plug-in does not end it, whereas
            // Bukkit cancels a plug-in's tasks when it is disabled.
            async.scheduleAtFixedRate(logged(task), delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
            return new BukkitTask() {};
        }
    };

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder.getAbsoluteFile();
        this.out = out;
        this.worlds = List.of(new World("world", new File(this.folder, "world")));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir")), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        // Jars load and enable one by one in the order listFiles returns; unlike Bukkit, depend
        // and softdepend in plugin.yml play no part in that order.
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Could not load " + jar, e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.run(line);
        server.stop();
        System.exit(0);
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it on the main thread. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        if (yml.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, meta) -> {
                if (meta instanceof Map<?, ?> m && Boolean.TRUE.equals(m.get("default"))) everyoneHas.add(name.toString());
            });
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        call(() -> {
            plugin.setEnabled(true);
            return null;
        });
        return plugin;
    }

    /** Runs one console line on the main thread and returns once it has finished. */
    public void run(String line) {
        call(() -> {
            try {
                handle(line.replaceFirst("^\\s+", ""));
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "Error running '" + line + "'", e);
            }
            return null;
        });
    }

    /** Disables the plug-ins on the main thread, then ends the scheduler's threads. */
    public void stop() {
        call(() -> {
            // Plug-ins are disabled in the order they were loaded, whereas Bukkit's plug-in
            // manager disables them in reverse order.
            plugins.forEach(plugin -> plugin.setEnabled(false));
            return null;
        });
        main.shutdownNow();
        async.shutdownNow();
    }

    private void handle(String line) {
        CommandSender sender = console;
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            sender = players.get(line.substring(0, colon).toLowerCase());
            if (sender == null) {
                out.println("No such player online: " + line.substring(0, colon));
                return;
            }
            line = line.substring(colon + 2).replaceFirst("^\\s+", "");
        }
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) return;
        if (sender == console && words[0].equals("join") && words.length >= 2) {
            join(words[1], words.length >= 3 ? words[2] : "en_us", words.length >= 4 && words[3].equals("op"));
        } else if (sender == console && words[0].equals("stat") && words.length == 4) {
            StandInPlayer player = players.get(words[1].toLowerCase());
            if (player == null) out.println("No such player online: " + words[1]);
            else player.setStatistic(Statistic.valueOf(words[2]), Integer.parseInt(words[3]));
        } else if (sender instanceof StandInPlayer player && words[0].equals("click") && words.length == 2) {
            player.click(Integer.parseInt(words[1]));
        } else if (sender instanceof StandInPlayer player && words[0].equals("close")) {
            player.closeInventory();
        } else if (words[0].equals("tab")) {
            String[] parts = line.substring(3).replaceFirst("^\\s+/?", "").split(" ", -1);
            PluginCommand command = command(parts[0]);
            if (command != null) {
                sender.sendMessage(command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length)).toString());
            }
        } else {
            words[0] = words[0].replaceFirst("^/", "");
            PluginCommand command = command(words[0]);
            if (command == null) sender.sendMessage("Unknown command: " + words[0]);
            else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private PluginCommand command(String name) {
        for (JavaPlugin plugin : plugins) {
            // Only the exact command name, lower-cased, is matched; aliases and the plugin:command
            // form that Bukkit accepts give null here.
            PluginCommand command = plugin.getCommand(name.toLowerCase());
            if (command != null && plugin.isEnabled()) return command;
        }
        return null;
    }

    /** UUID from usercache.json, else the offline-mode one; statistics from the world's stats file, 0 where absent. */
    private void join(String name, String locale, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (readJson(new File(folder, "usercache.json")) instanceof List<?> entries) {
            for (Object entry : entries) {
                if (entry instanceof Map<?, ?> m && name.equalsIgnoreCase(String.valueOf(m.get("name")))) {
                    uuid = UUID.fromString(String.valueOf(m.get("uuid")));
                }
            }
        }
        StandInPlayer player = new StandInPlayer(this, name, uuid, locale, op);
        if (readJson(new File(folder, "world/stats/" + uuid + ".json")) instanceof Map<?, ?> root
                && root.get("stats") instanceof Map<?, ?> stats
                && stats.get("minecraft:custom") instanceof Map<?, ?> custom) {
            for (Statistic statistic : Statistic.values()) {
                if (custom.get(key(statistic)) instanceof Number n) player.setStatistic(statistic, n.intValue());
            }
        }
        players.put(name.toLowerCase(), player);
        out.println(name + " joined the game");
    }

    /** The statistic's key under "minecraft:custom" in a stats file. */
    private static String key(Statistic statistic) {
        String name = statistic.name().toLowerCase();
        if (name.endsWith("_interaction")) return "minecraft:interact_with_" + name.replace("_interaction", "");
        return "minecraft:" + switch (statistic) {
            case PLAY_ONE_MINUTE -> "play_time";
            case CHEST_OPENED -> "open_chest";
            default -> name;
        };
    }

    private static Object readJson(File file) {
        if (!file.isFile()) return null;
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            return new Yaml().load(reader);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Cannot read " + file, e);
            return null;
        }
    }

    boolean grantsEveryone(String permission) { return everyoneHas.contains(permission); }

    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable t) {
                LOG.log(Level.SEVERE, "Task failed", t);
            }
        };
    }

    private <T> T call(Callable<T> task) {
        try {
            return main.submit(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    @Override
    public List<World> getWorlds() { return worlds; }
}
