/*
 * Tests build a server folder in a temporary directory, start a StandInServer on it, and drive the
 * plug-in with console lines, checking the printed text. The folder has a usercache.json that
 * names two players and three stats files, one of whose owners is not named there. Stats load in
 * the background some time after enable, so most tests call awaitLoad before running commands.
 * Each call to run clears the shared output buffer first, so it returns only what its own lines
 * printed. The server is stopped after every test unless the test stopped it itself and cleared
 * the field.
 */
package me.ralmetro.statify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.ralmetro.statify.stats.PlayerStats;
import me.ralmetro.statify.stats.StatCategory;
import me.ralmetro.statify.stats.StatsCache;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each test drives the plug-in through the stand-in server's console lines, as a person would. */
class StatifyTest {

    /**
     * Alice and Bob are named in usercache.json; UNNAMED has only a stats file, so its name falls
     * back to the first eight characters of its uuid followed by "...".
     */
    private static final String ALICE = "11111111-1111-1111-1111-111111111111";
    private static final String BOB = "22222222-2222-2222-2222-222222222222";
    private static final String UNNAMED = "33333333-3333-3333-3333-333333333333";

    @TempDir
    Path dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private Statify plugin;

    /** Alice and Bob in usercache.json, and a third stats file whose owner it does not name. */
    @BeforeEach
    void writeServerFolder() throws IOException {
        // Set before the server starts, so anything that reads user.dir sees the temporary folder.
        System.setProperty("user.dir", dir.toString());
        Files.writeString(dir.resolve("usercache.json"),
                "[{\"name\":\"Alice\",\"uuid\":\"" + ALICE + "\"},{\"name\":\"Bob\",\"uuid\":\"" + BOB + "\"}]");
        Path stats = Files.createDirectories(dir.resolve("world/stats"));
        // Alice: 144000 ticks of play time are 144000 / 20 / 3600 = 2.0 hours, 12 mob kills, and 2
        // + 1 = 3 broken tools.
        Files.writeString(stats.resolve(ALICE + ".json"), "{\"stats\":{\"minecraft:custom\":{\"minecraft:play_time\":144000,"
                + "\"minecraft:mob_kills\":12},\"minecraft:broken\":{\"minecraft:iron_pickaxe\":2,\"minecraft:stone_axe\":1}}}");
        // Bob: 72000 ticks are 1.0 hour, so Alice ranks first for play time, but Bob's 40 mob
        // kills rank him first there.
        Files.writeString(stats.resolve(BOB + ".json"),
                "{\"stats\":{\"minecraft:custom\":{\"minecraft:play_time\":72000,\"minecraft:mob_kills\":40}}}");
        // Only 5 mob kills and no play time, so this player ranks last for mob kills.
        Files.writeString(stats.resolve(UNNAMED + ".json"), "{\"stats\":{\"minecraft:custom\":{\"minecraft:mob_kills\":5}}}");
    }

    @AfterEach
    void stopServer() {
        // Null when the test has already stopped the server.
        if (server != null) server.stop();
    }

    private void start() throws Exception {
        // Autoflush sends each line to the buffer at once; UTF-8 on both sides keeps characters
        // such as "ı" and "ö" intact.
        server = new StandInServer(dir.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = (Statify) server.load(getClass().getClassLoader());
    }

    private void startAndLoad() throws Exception {
        start();
        awaitLoad();
    }

    /** Waits until a load has run and none is under way. */
    private void awaitLoad() throws InterruptedException {
        StatsCache cache = plugin.getStatsCache();
        // Polls for at most 250 × 20 ms = 5 seconds. Right after enable the cache is empty and not
        // yet loading, so an empty cache also counts as not loaded. On timeout it returns quietly
        // and the test's own assertions fail.
        for (int i = 0; i < 250 && (cache.isLoading() || cache.getAllPlayers().isEmpty()); i++) Thread.sleep(20);
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) server.run(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    @Test
    void enableSavesFilesRegistersCommandsAndLoadsAfterADelay() throws Exception {
        // Only start, not awaitLoad, so the empty-cache check below shows that loading is delayed.
        start();
        Path data = dir.resolve("plugins/Statify");
        assertTrue(Files.isRegularFile(data.resolve("config.yml")));
        for (String lang : List.of("en", "tr", "de", "es", "fr", "ru")) {
            assertTrue(Files.isRegularFile(data.resolve("lang/messages_" + lang + ".yml")), lang);
        }
        assertTrue(Files.isDirectory(dir.resolve("plugins/bStats")));
        // The console gets Turkish messages, and with no arguments it gets the usage text.
        assertTrue(run("player-stats").contains("Kullanım: /player-stats"));
        // The console has admin rights, so reload is offered as the only completion.
        assertEquals("[reload]", run("tab statify ").trim());
        assertTrue(plugin.getStatsCache().getAllPlayers().isEmpty());
        awaitLoad();
        assertEquals(3, plugin.getStatsCache().getAllPlayers().size());
    }

    @Test
    void bstatsFalseStartsNoMetrics() throws Exception {
        // Written before start so the plug-in keeps this config instead of saving its default one.
        Files.createDirectories(dir.resolve("plugins/Statify"));
        Files.writeString(dir.resolve("plugins/Statify/config.yml"), "bstats: false\n");
        start();
        assertFalse(Files.exists(dir.resolve("plugins/bStats")));
    }

    @Test
    void statsFilesGiveValuesNamesRanksAndHours() throws Exception {
        // An unreadable stats file is skipped; the count stays at three.
        Files.writeString(dir.resolve("world/stats/44444444-4444-4444-4444-444444444444.json"), "{ not json");
        startAndLoad();
        StatsCache cache = plugin.getStatsCache();
        assertEquals(3, cache.getAllPlayers().size());
        // The name lookup ignores case, and lookup by uuid works too.
        PlayerStats alice = cache.getPlayerStats("alice");
        assertEquals(12, alice.getMobKills());
        assertEquals(3, alice.getToolsBroken());
        assertEquals(2.0, alice.getPlaytimeHours());
        assertEquals("33333333...", cache.getPlayerStats(UNNAMED).getName());
        // Sorted by mob kills 40, 12, 5; asking for 5 returns only the 3 players there are.
        assertEquals(List.of("Bob", "Alice", "33333333..."),
                cache.getTop(StatCategory.MOB_KILLS, 5).stream().map(PlayerStats::getName).toList());
        assertEquals(2, cache.getRank(StatCategory.MOB_KILLS, ALICE));
    }

    @Test
    void playerStatsShowsTheListOneCategoryAndErrors() throws Exception {
        startAndLoad();
        String list = run("player-stats Alice");
        assertTrue(list.contains("Alice §7Oyuncu İstatistikleri"));
        // Alice is first for play time: 2.00 h against Bob's 1.00 h.
        assertTrue(list.contains("playtime§7: §f2.00 h §8(#1)"));
        assertTrue(list.contains("mob_kills§7: §f12 Kill §8(#2)"));
        String line = "§6§l[Statify] §fAlice §8- §e⚔ mob_kills§7: §a12 Kill §8(§7Sıra: §6#2§8)";
        // The category may be given hyphenated or as separate words in any case, and the player
        // name in any case; both lines must be identical.
        assertEquals(List.of(line, line), run("player-stats Alice mob-kills", "player-stats alice Mob Kills").lines().toList());
        assertTrue(run("player-stats").contains("Kullanım: /player-stats <oyuncu>"));
        assertTrue(run("player-stats Nobody").contains("Oyuncu bulunamadı: §fNobody"));
        // An unknown category prints the list of valid ones.
        assertTrue(run("player-stats Alice flying").contains("§eplaytime, mob_kills, deaths,"));
    }

    @Test
    void playerStatsCompletesOnlineThenCachedNamesAndCategories() throws Exception {
        startAndLoad();
        run("join Zed");
        String names = run("tab player-stats ");
        // Online players come first, then the cached names.
        assertTrue(names.startsWith("[Zed, ") && names.contains("Alice") && names.contains("Bob"), names);
        assertEquals("[Bob]", run("tab player-stats b").trim());
        // Categories starting with "s", in this order.
        assertEquals("[sleep, shield_blocks]", run("tab player-stats Alice s").trim());
    }

    @Test
    void statifyOpensTheMenuAndReloadsForAdminsOnly() throws Exception {
        startAndLoad();
        // Dave's locale de_de selects the German messages.
        run("join Dave de_de");
        assertTrue(run("Dave: statify").contains("[Dave] opened: §8Statify - Statistiken"));
        assertTrue(run("statify").contains("sadece oyuncular"));
        // Dave lacks the admin permission, so reload is refused and not offered as a completion.
        assertEquals("[Dave] §cDazu hast du keine Berechtigung.", run("Dave: statify reload").trim());
        assertEquals("[Dave] []", run("Dave: tab statify ").trim());
        Path en = dir.resolve("plugins/Statify/lang/messages_en.yml");
        // Edits the English file on disk; after the reload a player who joins later sees the
        // edited text, so reload rereads the language files.
        Files.writeString(en, Files.readString(en).replace("Click to see the ranking", "Click me"));
        assertTrue(run("statify reload").contains("Config ve cache yenilendi"));
        assertTrue(run("join Erin", "Erin: statify").contains("Click me"));
    }

    @Test
    void menuClickOpensTheRankingAndBackReturns() throws Exception {
        startAndLoad();
        run("join Alice", "Alice: statify");
        // Main-menu slot 1 holds the category with ordinal 1, the mob kills ranking.
        String ranking = run("Alice: click 1");
        assertTrue(ranking.contains("opened: §8Ranking: Mob Kills"));
        // Index order checks the ranking order: Bob, then Alice, then the unnamed player.
        int bob = ranking.indexOf("0 PLAYER_HEAD §6#1 §fBob §7Value: §f40 Kill");
        int alice = ranking.indexOf("1 PLAYER_HEAD §6#2 §fAlice");
        int unnamed = ranking.indexOf("2 PLAYER_HEAD §6#3 §f33333333...");
        assertTrue(bob >= 0 && bob < alice && alice < unnamed, ranking);
        // The back arrow sits in slot 53, the last of 54.
        assertTrue(ranking.contains("53 ARROW"));
        // Every click in the menu is cancelled, on a head or on an empty slot alike, so nothing is
        // picked up.
        assertFalse(run("Alice: click 0", "Alice: click 30").contains("picked up"));
        assertTrue(run("Alice: click 53").contains("opened: §8Statify - Statistics"));
        // Stopping the server closes the menu that is still open; the field is cleared so
        // stopServer does not stop it again.
        output.reset();
        server.stop();
        server = null;
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("[Alice] closed: §8Statify - Statistics"));
    }

    @Test
    void langFollowsTheLocaleAndFallsBackToEnglish() throws Exception {
        startAndLoad();
        // No file exists for pt_br, so Pedro gets English.
        run("join Dave de_de", "join Pedro pt_br");
        assertTrue(run("Dave: player-stats Alice mob-kills").contains("Getötete Mobs"));
        assertTrue(run("Pedro: player-stats Alice mob-kills").contains("Mob Kills"));
        Path de = dir.resolve("plugins/Statify/lang/messages_de.yml");
        // With the German key removed, that one name falls back to English after the reload while
        // the rest stay German.
        Files.writeString(de, Files.readString(de).replace("  mob_kills: \"Getötete Mobs\"\n", ""));
        run("statify reload");
        assertTrue(run("Dave: player-stats Alice mob-kills").contains("Mob Kills"));
    }

    @Test
    void onlinePlayersGetTheirLiveStatistics() throws Exception {
        startAndLoad();
        // Live values from online players override the files: Frank has no stats file, and Alice's
        // 99 beats Bob's 40.
        run("join Frank", "stat Frank MOB_KILLS 7", "join Alice", "stat Alice MOB_KILLS 99");
        assertTrue(run("player-stats Frank mob-kills").contains("Frank §8- §e⚔ mob_kills§7: §a7 Kill"));
        assertTrue(run("player-stats Alice mob-kills").contains("§a99 Kill §8(§7Sıra: §6#1§8)"));
    }

    @Test
    void anEmptyOrMissingStatsFolderKeepsThePreviousCache() throws Exception {
        startAndLoad();
        Path stats = dir.resolve("world/stats");
        // With every stats file gone, a reload keeps the previous three players.
        for (String uuid : List.of(ALICE, BOB, UNNAMED)) Files.delete(stats.resolve(uuid + ".json"));
        run("statify reload");
        awaitLoad();
        assertEquals(3, plugin.getStatsCache().getAllPlayers().size());
        // Removing the folder itself keeps the cache too.
        Files.delete(stats);
        run("statify reload");
        awaitLoad();
        assertEquals(3, plugin.getStatsCache().getAllPlayers().size());
    }
}
