// Stand-in for the Bukkit API (stubs/, not the real server): only the members Statify and bStats call.
package org.bukkit;

/**
 * Only these constants exist, so valueOf throws for any other Bukkit material name.
 */
public enum Material {
    CLOCK, DIAMOND_SWORD, SKELETON_SKULL, FEATHER, WHITE_BED, FISHING_ROD, WHEAT, EMERALD, GOLD_INGOT, BELL, CHEST,
    IRON_PICKAXE, CRAFTING_TABLE, FURNACE, BREWING_STAND, SHIELD, IRON_SWORD, PLAYER_HEAD, ARROW
}
