/*
 * Lists the seventeen stat categories, each carrying the strings needed to look it up and present
 * it: a lookup key, a symbol, a material name, a color name, a statistic key and a display unit.
 * StatsCache.parseCategory accepts either the constant name or the lookup key.
 * PlayerStats.getDisplayValue appends the unit. Declaration order is what values() returns, so it
 * is the order parseCategory checks and buildTopCache walks.
 */
package me.ralmetro.statify.stats;

public enum StatCategory {

    //  lang key           symbol              material              color        Bukkit JSON key                              unit
    PLAYTIME          ("playtime",           "⏱",  "CLOCK",            "YELLOW",  "minecraft:play_time",                      "h"),
    /**
     * MOB_KILLS and PLAYER_KILLS share the same symbol and unit. Only the material, color and keys
     * tell them apart.
     */
    MOB_KILLS         ("mob_kills",          "⚔",  "DIAMOND_SWORD",    "RED",     "minecraft:mob_kills",                      "Kill"),
    DEATHS            ("deaths",             "💀", "SKELETON_SKULL",   "GRAY",    "minecraft:deaths",                         "Death"),
    JUMPS             ("jumps",              "↑",  "FEATHER",          "LIME",    "minecraft:jump",                           "Jump"),
    SLEEP             ("sleep",              "🌙", "WHITE_BED",        "PURPLE",  "minecraft:sleep_in_bed",                   "Night"),
    FISH_CAUGHT       ("fish_caught",        "🎣", "FISHING_ROD",      "CYAN",    "minecraft:fish_caught",                    "Fish"),
    ANIMALS_BRED      ("animals_bred",       "🌾", "WHEAT",            "GREEN",   "minecraft:animals_bred",                   "Animal"),
    TALKED_TO_VILLAGER("talked_to_villager", "📣", "EMERALD",          "ORANGE",  "minecraft:talked_to_villager",             "Talk"),
    TRADED_WITH_VILLAGER("traded_with_villager","🛍","GOLD_INGOT",    "GOLD",    "minecraft:traded_with_villager",           "Trade"),
    BELL_RING         ("bell_ring",          "🔔", "BELL",             "YELLOW",  "minecraft:bell_ring",                      "Ring"),
    CHEST_OPENED      ("chest_opened",       "📦", "CHEST",            "ORANGE",  "minecraft:open_chest",                     "Open"),
    /**
     * The statistic key is null here because StatsCache totals the whole minecraft:broken group
     * for this category rather than reading one key. Any caller of getJsonKey has to allow for
     * null.
     */
    TOOLS_BROKEN      ("tools_broken",       "🔨", "IRON_PICKAXE",     "GRAY",    null,                                       "Tool"),
    CRAFTING          ("crafting",           "🪚", "CRAFTING_TABLE",   "BROWN",   "minecraft:interact_with_crafting_table",   "Craft"),
    FURNACE           ("furnace",            "🔥", "FURNACE",          "RED",     "minecraft:interact_with_furnace",          "Smelt"),
    BREWING           ("brewing",            "⚗",  "BREWING_STAND",    "PURPLE",  "minecraft:interact_with_brewingstand",     "Brew"),
    SHIELD_BLOCKS     ("shield_blocks",      "🛡", "SHIELD",           "BLUE",    "minecraft:damage_blocked_by_shield",       "Block"),
    /**
     * A new constant also needs a case in PlayerStats.getValue and a field there, plus loading
     * lines in both StatsCache.parseStats and updateOnlinePlayers; otherwise it ranks every player
     * at 0.
     */
    PLAYER_KILLS      ("player_kills",       "⚔",  "IRON_SWORD",       "DARK_RED","minecraft:player_kills",                   "Kill");

    private final String langKey;
    private final String symbol;
    private final String material;
    /**
     * Material and color are kept as plain strings, and nothing in this enum checks them against
     * any list of valid names.
     */
    private final String colorTheme;
    /**
     * StatsCache.parseStats reads its own literal key strings, so editing this value does not
     * change which JSON entry is loaded.
     */
    private final String jsonKey;
    /**
     * PlayerStats.getDisplayValue does not use this for PLAYTIME; it writes " h" itself.
     */
    private final String unit;

    StatCategory(String langKey, String symbol, String material,
                 String colorTheme, String jsonKey, String unit) {
        this.langKey    = langKey;
        this.symbol     = symbol;
        this.material   = material;
        this.colorTheme = colorTheme;
        this.jsonKey    = jsonKey;
        this.unit       = unit;
    }

    public String getLangKey()    { return langKey; }
    public String getSymbol()     { return symbol; }
    public String getMaterial()   { return material; }
    public String getColorTheme() { return colorTheme; }
    public String getJsonKey()    { return jsonKey; }
    public String getUnit()       { return unit; }
}
