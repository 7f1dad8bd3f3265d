/*
 * Keeps an in-memory table of every player's stats keyed by UUID string, plus a per-category
 * ranking built from that table. reload parses the server's per-player stats JSON files on a
 * Bukkit async task, names players from usercache.json, then replaces the table's contents.
 * updateOnlinePlayers overwrites online players' counters with live Bukkit statistics. Both paths
 * end in buildTopCache, so getTop and getRank only reflect data present at the last rebuild.
 */
package me.ralmetro.statify.stats;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import me.ralmetro.statify.Statify;
import me.ralmetro.statify.gson.JsonElement;
import me.ralmetro.statify.gson.JsonObject;
import me.ralmetro.statify.gson.JsonParser;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StatsCache {

    private final Statify plugin;

    /**
     * Keys come from stats file names or Player UUID strings. Values are mutated in place by
     * updateOnlinePlayers, so readers holding a PlayerStats see later live values.
     */
    private final Map<String, PlayerStats>         cache    = new ConcurrentHashMap<>();
    /**
     * Each list is sorted highest first and replaced wholesale on rebuild. A reader keeps the old
     * list until put swaps in the new one.
     */
    private final Map<StatCategory, List<PlayerStats>> topCache = new ConcurrentHashMap<>();
    /**
     * This is volatile so that the async task's reset in finally is seen by main-thread callers of
     * reload and isLoading.
     */
    private volatile boolean loading = false;

    public StatsCache(Statify plugin) {
        this.plugin = plugin;
    }

    // ── Reload ─────────────────────────────────────────────────────────────

    /** Kick off an async reload of all stat files. */
    public void reload() {
        // Skips the request while a load is in progress. The flag is cleared in finally, so a load
        // that throws does not block later reloads.
        if (loading) return;
        loading = true;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                loadAll();
            } catch (Exception e) {
                plugin.getLogger().log(Level.WARNING, "Stats cache yüklenirken hata:", e);
            } finally {
                loading = false;
            }
        });
    }

    // ── Query ──────────────────────────────────────────────────────────────

    public List<PlayerStats> getTop(StatCategory cat, int n) {
        List<PlayerStats> list = topCache.getOrDefault(cat, Collections.emptyList());
        // The list is capped at its own size. For example, with 3 ranked players and n = 10 this
        // is subList(0, 3). Before any rebuild the list is empty. The result is a view of an
        // unmodifiable list, so callers cannot reorder the rankings.
        return list.subList(0, Math.min(n, list.size()));
    }

    public Collection<PlayerStats> getAllPlayers() {
        // The result is a read-only view over the live map, so it reflects entries added or
        // replaced after the call.
        return Collections.unmodifiableCollection(cache.values());
    }

    public boolean isLoading() { return loading; }

    public PlayerStats getPlayerStats(String nameOrUuid) {
        // Null or blank input returns null without a lookup. Input is trimmed, so " Steve " is
        // looked up as "Steve".
        if (nameOrUuid == null || nameOrUuid.trim().isEmpty()) return null;
        String clean = nameOrUuid.trim();

        // 1. Try UUID lookup
        PlayerStats byUuid = cache.get(clean);
        // The UUID lookup is an exact key match, so it is case-sensitive, unlike the name scan
        // below.
        if (byUuid != null) return byUuid;

        // 2. Case-insensitive name match against cached stats
        for (PlayerStats ps : cache.values()) {
            // The name scan is linear. If two cached names match, whichever the map iterates first
            // wins.
            if (ps.getName().equalsIgnoreCase(clean)) return ps;
        }

        return null;
    }

    /** Returns the 1-based rank of a player in a stat category, or -1 if not found. */
    public int getRank(StatCategory cat, String uuid) {
        List<PlayerStats> list = topCache.getOrDefault(cat, Collections.emptyList());
        // Rank is position in the sorted list plus one. List.sort is stable, so tied players keep
        // their map iteration order and their relative ranks are not defined by value.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid().equalsIgnoreCase(uuid)) {
                return i + 1;
            }
        }
        return -1;
    }

    /** Parse a stat category by enum name or lang key; dashes and spaces count as underscores. */
    public StatCategory parseCategory(String input) {
        if (input == null || input.trim().isEmpty()) return null;
        // Normalises separators before comparing. For example, "Mob-Kills" becomes "mob_kills",
        // which matches MOB_KILLS by name and lang key. "talked to villager" matches
        // TALKED_TO_VILLAGER.
        String clean = input.trim().toLowerCase().replace("-", "_").replace(" ", "_");
        for (StatCategory cat : StatCategory.values()) {
            if (cat.name().equalsIgnoreCase(clean) || cat.getLangKey().equalsIgnoreCase(clean)) {
                return cat;
            }
        }
        return null;
    }

    /**
     * Cached names come first and may include the shortened UUID fallbacks from loadAll. Online
     * players are appended only if not already present, using a linear contains check.
     */
    public List<String> getAllPlayerNames() {
        List<String> names = new ArrayList<>();
        for (PlayerStats ps : cache.values()) {
            if (ps.getName() != null && !ps.getName().isEmpty()) {
                names.add(ps.getName());
            }
        }
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (!names.contains(p.getName())) {
                names.add(p.getName());
            }
        }
        return names;
    }

    // ── Online player update ───────────────────────────────────────────────

    public void updateOnlinePlayers() {
        // For each online player, this ensures a cache entry, creating one with the current name
        // if no file was loaded, then overwrites the counters with live values.
        for (Player p : Bukkit.getOnlinePlayers()) {
            try {
                String uuid = p.getUniqueId().toString();
                PlayerStats ps = cache.computeIfAbsent(uuid, k -> new PlayerStats(uuid, p.getName()));

                // Playtime — PLAY_ONE_MINUTE or PLAY_TIME, fallback to TIME_SINCE_REST
                long playTime = getBukkitStat(p, "PLAY_ONE_MINUTE", "PLAY_TIME");
                // Playtime falls back to TIME_SINCE_REST only when both playtime statistics give
                // 0.
                if (playTime == 0) playTime = getBukkitStat(p, "TIME_SINCE_REST");
                // Playtime is written only when positive, so a file-loaded value survives when no
                // statistic yields a reading.
                if (playTime > 0) ps.setPlaytimeTicks(playTime);

                ps.setMobKills(getBukkitStat(p, "MOB_KILLS"));
                ps.setDeaths(getBukkitStat(p, "DEATHS"));
                ps.setJumps(getBukkitStat(p, "JUMP"));
                ps.setSleepInBed(getBukkitStat(p, "SLEEP_IN_BED"));
                ps.setFishCaught(getBukkitStat(p, "FISH_CAUGHT"));
                ps.setAnimalsBred(getBukkitStat(p, "ANIMALS_BRED"));
                ps.setTalkedToVillager(getBukkitStat(p, "TALKED_TO_VILLAGER"));
                ps.setTradedWithVillager(getBukkitStat(p, "TRADED_WITH_VILLAGER"));
                ps.setBellRing(getBukkitStat(p, "BELL_RING"));
                // This takes the first positive of the three statistics, not their sum. For
                // example, chests 0 and barrels 4 gives 4.
                ps.setChestOpened(getBukkitStat(p, "CHEST_OPENED", "OPEN_BARREL", "OPEN_SHULKER_BOX"));
                ps.setCrafting(getBukkitStat(p, "INTERACT_WITH_CRAFTING_TABLE", "CRAFTING_TABLE_INTERACTION"));
                ps.setFurnace(getBukkitStat(p, "INTERACT_WITH_FURNACE", "FURNACE_INTERACTION"));
                ps.setBrewing(getBukkitStat(p, "INTERACT_WITH_BREWINGSTAND", "BREWINGSTAND_INTERACTION"));
                ps.setShieldBlocks(getBukkitStat(p, "DAMAGE_BLOCKED_BY_SHIELD"));
                // Tools broken has no live source here, so it keeps whatever the last file load
                // set.
                ps.setPlayerKills(getBukkitStat(p, "PLAYER_KILLS"));
            } catch (Exception ignored) {}
        }
        // Rebuilds the rankings so they include the values just written.
        buildTopCache();
    }

    /** Returns the first positive value among the named statistics, or 0. */
    private long getBukkitStat(Player p, String... statNames) {
        // Each name is resolved against the running server's Statistic enum. A name that doesn't
        // exist there, or a read that throws, just moves on to the next name.
        for (String name : statNames) {
            try {
                Statistic stat = Statistic.valueOf(name);
                int val = p.getStatistic(stat);
                // Zero and negative readings count as absent, so a later name can supply the
                // value. The int result is widened to long.
                if (val > 0) return val;
            } catch (Exception ignored) { /* stat doesn't exist in this version */ }
        }
        return 0;
    }

    // ── Internal loading ───────────────────────────────────────────────────

    private void loadAll() {
        // Returns early without touching the existing cache when the folder or the files are
        // missing.
        File statsDir = findStatsDir();
        if (statsDir == null) {
            plugin.getLogger().warning("[Statify] Stats klasörü bulunamadı!");
            return;
        }
        plugin.getLogger().info("[Statify] Stats klasörü bulundu: " + statsDir.getAbsolutePath());

        Map<String, String> uuidToName = readUserCache();

        // Parses into a separate map first, so files that fail to parse are left out without
        // disturbing the current contents until the swap below.
        Map<String, PlayerStats> newCache = new HashMap<>();
        File[] files = statsDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null || files.length == 0) {
            plugin.getLogger().warning("[Statify] Stats klasöründe JSON dosyası bulunamadı.");
            return;
        }

        for (File file : files) {
            // The file name minus ".json" becomes the UUID key. For example, "abc.json" becomes
            // "abc".
            String uuid = file.getName().replace(".json", "");
            // With no usercache entry, the name becomes the first 8 characters plus "...". A key
            // shorter than 8 characters is used as is.
            String name = uuidToName.getOrDefault(uuid,
                    uuid.length() >= 8 ? uuid.substring(0, 8) + "..." : uuid);

            try (FileReader reader = new FileReader(file)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                PlayerStats ps = parseStats(uuid, name, root);
                newCache.put(uuid, ps);
            } catch (Exception e) {
                // A file that fails to parse is logged and skipped, and the remaining files still
                // load.
                plugin.getLogger().warning("[Statify] Dosya parse hatası: " + file.getName() + " — " + e.getMessage());
            }
        }

        // The swap clears and refills the shared map in place, so existing references to the map
        // remain valid.
        cache.clear();
        cache.putAll(newCache);
        buildTopCache();
        plugin.getLogger().info("[Statify] Stats cache yüklendi: " + cache.size() + " oyuncu.");
    }

    private File findStatsDir() {
        String worldName;
        File worldFolder;
        try {
            // Uses the first world Bukkit lists. An empty world list throws here, and the catch
            // turns that into a null result.
            World world = Bukkit.getWorlds().get(0);
            worldName   = world.getName();
            worldFolder = world.getWorldFolder().getAbsoluteFile();
        } catch (Exception e) {
            plugin.getLogger().severe("[Statify] Dünya alınamadı: " + e.getMessage());
            return null;
        }

        // The process working directory is treated as the server root for the fallback paths.
        File serverRoot = new File(System.getProperty("user.dir"));

        plugin.getLogger().info("[Statify] worldFolder  = " + worldFolder);
        plugin.getLogger().info("[Statify] serverRoot   = " + serverRoot);
        plugin.getLogger().info("[Statify] worldName    = " + worldName);

        // All candidate locations in priority order
        List<File> candidates = new ArrayList<>();

        // 1. <worldFolder>/players/stats
        candidates.add(new File(worldFolder, "players/stats"));
        // 2. <worldFolder>/stats
        candidates.add(new File(worldFolder, "stats"));
        // 3. <serverRoot>/<worldName>/players/stats
        candidates.add(new File(serverRoot, worldName + "/players/stats"));
        // 4. <serverRoot>/<worldName>/stats
        candidates.add(new File(serverRoot, worldName + "/stats"));
        // 5. <serverRoot>/world/players/stats  (hardcoded "world" fallback)
        candidates.add(new File(serverRoot, "world/players/stats"));
        // 6. <serverRoot>/world/stats
        candidates.add(new File(serverRoot, "world/stats"));
        // 7. <serverRoot>/stats
        candidates.add(new File(serverRoot, "stats"));

        // Candidates are tried in the order added, and the first existing directory wins, so
        // world-folder paths take priority over server-root ones.
        for (File c : candidates) {
            // isDirectory is false both for missing paths and for plain files of the same name.
            boolean exists = c.isDirectory();
            plugin.getLogger().info("[Statify] Kontrol: " + c.getAbsolutePath() + " → " + (exists ? "BULUNDU ✓" : "yok"));
            if (exists) return c;
        }

        plugin.getLogger().severe("[Statify] Stats klasörü hiçbir yerde bulunamadı!");
        return null;
    }

    private Map<String, String> readUserCache() {
        // The map is filled entry by entry, so a parse error partway through returns the names
        // already read.
        Map<String, String> map = new HashMap<>();

        // usercache.json is read from the working directory (server root)
        File serverRoot = new File(System.getProperty("user.dir"));
        File cacheFile  = new File(serverRoot, "usercache.json");

        if (!cacheFile.exists()) {
            plugin.getLogger().warning("[Statify] usercache.json bulunamadı: " + cacheFile.getAbsolutePath());
            return map;
        }

        try (FileReader reader = new FileReader(cacheFile)) {
            JsonElement el = JsonParser.parseReader(reader);
            // The root must be a JSON array. Any other shape yields an empty map.
            if (el.isJsonArray()) {
                for (JsonElement entry : el.getAsJsonArray()) {
                    // A non-object entry throws here and ends the loop through the outer catch.
                    JsonObject obj = entry.getAsJsonObject();
                    String uuid = obj.has("uuid") ? obj.get("uuid").getAsString() : null;
                    String name = obj.has("name") ? obj.get("name").getAsString() : null;
                    // Entries missing uuid or name are skipped. For a repeated uuid, the later
                    // entry wins.
                    if (uuid != null && name != null) map.put(uuid, name);
                }
            }
            plugin.getLogger().info("[Statify] usercache.json okundu: " + map.size() + " oyuncu ismi.");
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING, "[Statify] usercache.json okunamadı:", e);
        }
        return map;
    }

    private PlayerStats parseStats(String uuid, String name, JsonObject root) {
        PlayerStats ps = new PlayerStats(uuid, name);

        // A file with no "stats" object yields a player with every counter at 0.
        if (!root.has("stats")) return ps;
        JsonObject stats = root.getAsJsonObject("stats");

        if (stats.has("minecraft:custom")) {
            JsonObject custom = stats.getAsJsonObject("minecraft:custom");
            // Several possible playtime keys — first one present wins
            ps.setPlaytimeTicks(getLong(custom, "minecraft:play_time", "minecraft:play_one_minute", "minecraft:total_world_time"));
            ps.setMobKills(getLong(custom, "minecraft:mob_kills"));
            ps.setDeaths(getLong(custom, "minecraft:deaths"));
            ps.setJumps(getLong(custom, "minecraft:jump"));
            ps.setSleepInBed(getLong(custom, "minecraft:sleep_in_bed"));
            ps.setFishCaught(getLong(custom, "minecraft:fish_caught"));
            ps.setAnimalsBred(getLong(custom, "minecraft:animals_bred"));
            ps.setTalkedToVillager(getLong(custom, "minecraft:talked_to_villager"));
            ps.setTradedWithVillager(getLong(custom, "minecraft:traded_with_villager"));
            ps.setBellRing(getLong(custom, "minecraft:bell_ring"));
            ps.setChestOpened(getLong(custom, "minecraft:open_chest", "minecraft:chest_opened", "minecraft:open_shulker_box", "minecraft:open_barrel"));
            ps.setCrafting(getLong(custom, "minecraft:interact_with_crafting_table"));
            ps.setFurnace(getLong(custom, "minecraft:interact_with_furnace", "minecraft:interact_with_blast_furnace"));
            ps.setBrewing(getLong(custom, "minecraft:interact_with_brewingstand"));
            ps.setShieldBlocks(getLong(custom, "minecraft:damage_blocked_by_shield"));
            ps.setPlayerKills(getLong(custom, "minecraft:player_kills"));
        }

        if (stats.has("minecraft:broken")) {
            JsonObject broken = stats.getAsJsonObject("minecraft:broken");
            // Sums every entry in the broken group. For example, values 3 and 2 give 5. Entries
            // that can't be read as a long are skipped.
            long total = 0;
            for (Map.Entry<String, JsonElement> entry : broken.entrySet()) {
                try { total += entry.getValue().getAsLong(); } catch (Exception ignored) {}
            }
            ps.setToolsBroken(total);
        }

        return ps;
    }

    /** Tries each key in order, returns first found value or 0. */
    private long getLong(JsonObject obj, String... keys) {
        for (String key : keys) {
            if (obj.has(key)) {
                // A present key whose value can't be read as a long falls through to the next key.
                try { return obj.get(key).getAsLong(); } catch (Exception ignored) {}
            }
        }
        return 0;
    }

    private void buildTopCache() {
        // Each category gets its own copy of the values, sorted highest first. The lists share the
        // same PlayerStats objects, so in-place updates change values without reordering until the
        // next rebuild.
        for (StatCategory cat : StatCategory.values()) {
            List<PlayerStats> sorted = new ArrayList<>(cache.values());
            // Long.compare with b before a sorts descending and avoids the overflow that
            // subtracting large counters could cause.
            sorted.sort((a, b) -> Long.compare(b.getValue(cat), a.getValue(cat)));
            topCache.put(cat, Collections.unmodifiableList(sorted));
        }
    }
}
