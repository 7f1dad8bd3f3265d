/*
 * Starts the plugin. It writes the default config and six language files, builds the Lang,
 * StatsCache and GUIManager objects, and attaches both commands. It then registers the GUI
 * listener and schedules cache reloads. The static instance is set before anything else is built,
 * and the getters share the same objects with the commands and the GUI.
 */
package me.ralmetro.statify;

import me.ralmetro.statify.bstats.bukkit.Metrics;
import me.ralmetro.statify.command.PlayerStatsCommand;
import me.ralmetro.statify.command.StatifyCommand;
import me.ralmetro.statify.gui.GUIManager;
import me.ralmetro.statify.stats.StatsCache;
import me.ralmetro.statify.util.Lang;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class Statify extends JavaPlugin {

    private static final int BSTATS_PLUGIN_ID = 33171;

    private StatsCache statsCache;
    private GUIManager guiManager;
    private Lang lang;

    private static Statify instance;

    @Override
    public void onEnable() {
        instance = this;

        saveDefaultConfig();

        String[] langs = {"en", "tr", "de", "es", "fr", "ru"};
        for (String l : langs) {
            // Passing false to saveResource leaves an existing file alone, so language files that
            // admins have edited survive a restart.
            saveResource("lang/messages_" + l + ".yml", false);
        }

        this.lang = new Lang(this);
        this.statsCache = new StatsCache(this);
        this.guiManager = new GUIManager(this);

        StatifyCommand cmd = new StatifyCommand(this);
        PluginCommand cmdMeta = getCommand("statify");
        // getCommand returns null when the command is not declared in plugin.yml; wiring is then
        // skipped silently and the command does nothing.
        if (cmdMeta != null) {
            cmdMeta.setExecutor(cmd);
            cmdMeta.setTabCompleter(cmd);
        }

        PlayerStatsCommand psCmd = new PlayerStatsCommand(this);
        PluginCommand psCmdMeta = getCommand("player-stats");
        if (psCmdMeta != null) {
            psCmdMeta.setExecutor(psCmd);
            psCmdMeta.setTabCompleter(psCmd);
        }

        getServer().getPluginManager().registerEvents(guiManager, this);

        // The first load runs on the main thread 20 ticks after enable, which is about one second
        // at the normal 20 ticks per second.
        getServer().getScheduler().runTaskLater(this, () -> {
            getLogger().info("Stats cache ilk yüklemesi başlatılıyor...");
            statsCache.reload();
        }, 20L); // 1 saniye sonra

        int interval = getConfig().getInt("cache.refresh-interval", 10);
        // Zero or a negative value turns off periodic refresh; the one delayed first load still
        // happens.
        if (interval > 0) {
            // The minutes value is cast to long before multiplying so large values cannot overflow
            // int; the default 10 gives 10 * 60 * 20 = 12000 ticks.
            long ticks = (long) interval * 60 * 20; // dakika → tick
            // Periodic reloads run off the main thread. The first one is delayed by an extra 20
            // ticks so it comes after the initial load: with 10 minutes it fires at tick 12020,
            // then every 12000.
            getServer().getScheduler().runTaskTimerAsynchronously(this,
                    statsCache::reload,
                    ticks + 20L, ticks
            );
        }

        if (getConfig().getBoolean("bstats", true)) {
            new Metrics(this, BSTATS_PLUGIN_ID);
        }

        getLogger().info("Statify v" + getDescription().getVersion() + " etkinleştirildi!");
    }

    @Override
    public void onDisable() {
        // guiManager is null if enabling stopped before the manager was built, so the check avoids
        // a NullPointerException on shutdown.
        if (guiManager != null) guiManager.closeAll();
        getLogger().info("Statify devre dışı bırakıldı.");
    }

    public static Statify getInstance() {
        return instance;
    }

    public StatsCache getStatsCache() {
        return statsCache;
    }

    public GUIManager getGUIManager() {
        return guiManager;
    }

    public Lang getLang() {
        return lang;
    }
}
