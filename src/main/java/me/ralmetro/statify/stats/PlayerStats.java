/*
 * Holds one player's UUID, name and seventeen long counters, one per stat category. StatsCache
 * fills the counters through the setters. They are read back either field by field or generically
 * through getValue. getDisplayValue turns a counter into text, first converting playtime from
 * ticks to hours.
 */
package me.ralmetro.statify.stats;

import java.util.Locale;

public class PlayerStats {

    /**
     * The cache uses this as its map key, and getRank matches against it. It is fixed at
     * construction, so a renamed player keeps the old name on an existing object.
     */
    private final String uuid;
    private final String name;

    // ── All tracked stat values ────────────────────────────────────────────
    private long playtimeTicks;
    /**
     * Every counter starts at 0, so a stat that a source never sets reads as zero rather than
     * missing.
     */
    private long mobKills;
    private long deaths;
    private long jumps;
    private long sleepInBed;
    private long fishCaught;
    private long animalsBred;
    private long talkedToVillager;
    private long tradedWithVillager;
    private long bellRing;
    private long chestOpened;
    private long toolsBroken;
    private long crafting;
    private long furnace;
    private long brewing;
    private long shieldBlocks;
    private long playerKills;

    /**
     * No argument is checked here, so null uuid or name is stored as given.
     */
    public PlayerStats(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    /** Returns playtime in hours rounded to 2 decimal places */
    public double getPlaytimeHours() {
        // Converts at 20 ticks per second and 3600 seconds per hour, then rounds to two decimals
        // by scaling by 100 around Math.round. For example, 100000 ticks is 5000 s, or 1.3888 h;
        // that scales to 138.88, rounds to 139 and gives 1.39.
        return Math.round((playtimeTicks / 20.0 / 3600.0) * 100.0) / 100.0;
    }

    /** Returns the raw value for any stat category */
    public long getValue(StatCategory cat) {
        // This switch expression has no default, so it must name every StatCategory constant.
        // Adding a constant without a matching case stops compilation, which keeps categories and
        // fields in step.
        return switch (cat) {
            case PLAYTIME           -> playtimeTicks;
            case MOB_KILLS          -> mobKills;
            case DEATHS             -> deaths;
            case JUMPS              -> jumps;
            case SLEEP              -> sleepInBed;
            case FISH_CAUGHT        -> fishCaught;
            case ANIMALS_BRED       -> animalsBred;
            case TALKED_TO_VILLAGER -> talkedToVillager;
            case TRADED_WITH_VILLAGER -> tradedWithVillager;
            case BELL_RING          -> bellRing;
            case CHEST_OPENED       -> chestOpened;
            case TOOLS_BROKEN       -> toolsBroken;
            case CRAFTING           -> crafting;
            case FURNACE            -> furnace;
            case BREWING            -> brewing;
            case SHIELD_BLOCKS      -> shieldBlocks;
            case PLAYER_KILLS       -> playerKills;
        };
    }

    /** Returns a human-readable display string for the given category */
    public String getDisplayValue(StatCategory cat) {
        // Playtime bypasses the unit lookup and shows hours with a fixed " h" suffix, e.g. "1.39
        // h", instead of the raw tick count.
        if (cat == StatCategory.PLAYTIME)
            return String.format(Locale.US, "%.2f", getPlaytimeHours()) + " h";
        // Locale.US fixes the grouping separator to a comma whatever the server's default locale
        // is. For example, MOB_KILLS at 12345 becomes "12,345 Kill". The unit is never pluralised.
        return String.format(Locale.US, "%,d", getValue(cat)) + " " + cat.getUnit();
    }

    // ── Getters ────────────────────────────────────────────────────────────
    public String getUuid()                { return uuid; }
    public String getName()                { return name; }
    public long getPlaytimeTicks()         { return playtimeTicks; }
    public long getMobKills()              { return mobKills; }
    public long getDeaths()                { return deaths; }
    public long getJumps()                 { return jumps; }
    public long getSleepInBed()            { return sleepInBed; }
    public long getFishCaught()            { return fishCaught; }
    public long getAnimalsBred()           { return animalsBred; }
    public long getTalkedToVillager()      { return talkedToVillager; }
    public long getTradedWithVillager()    { return tradedWithVillager; }
    public long getBellRing()              { return bellRing; }
    public long getChestOpened()           { return chestOpened; }
    public long getToolsBroken()           { return toolsBroken; }
    public long getCrafting()              { return crafting; }
    public long getFurnace()               { return furnace; }
    public long getBrewing()               { return brewing; }
    public long getShieldBlocks()          { return shieldBlocks; }
    public long getPlayerKills()           { return playerKills; }

    // ── Setters ────────────────────────────────────────────────────────────
    public void setPlaytimeTicks(long v)       { playtimeTicks = v; }
    /**
     * The setters store any value with no range check. Both loading paths may pass 0 when a stat
     * is absent, which overwrites any earlier value.
     */
    public void setMobKills(long v)            { mobKills = v; }
    public void setDeaths(long v)              { deaths = v; }
    public void setJumps(long v)               { jumps = v; }
    public void setSleepInBed(long v)          { sleepInBed = v; }
    public void setFishCaught(long v)          { fishCaught = v; }
    public void setAnimalsBred(long v)         { animalsBred = v; }
    public void setTalkedToVillager(long v)    { talkedToVillager = v; }
    public void setTradedWithVillager(long v)  { tradedWithVillager = v; }
    public void setBellRing(long v)            { bellRing = v; }
    public void setChestOpened(long v)         { chestOpened = v; }
    public void setToolsBroken(long v)         { toolsBroken = v; }
    public void setCrafting(long v)            { crafting = v; }
    public void setFurnace(long v)             { furnace = v; }
    public void setBrewing(long v)             { brewing = v; }
    public void setShieldBlocks(long v)        { shieldBlocks = v; }
    public void setPlayerKills(long v)         { playerKills = v; }
}
