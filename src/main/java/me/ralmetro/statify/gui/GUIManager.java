package me.ralmetro.statify.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralmetro.statify.Statify;
import me.ralmetro.statify.stats.PlayerStats;
import me.ralmetro.statify.stats.StatCategory;
import me.ralmetro.statify.util.Lang;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The /statify chest menus: a main menu with one item per category, and per category a ranking
 * with a back item. Every click inside them is cancelled, so nothing can be taken out.
 */
public class GUIManager implements Listener {

    /**
     * The main menu has 27 slots, so every category needs an ordinal below 27 to get a slot.
     */
    private static final int MAIN_SIZE = 27;
    private static final int RANKING_SIZE = 54;
    // The back item takes the last slot; the ranks fill every place before it.
    private static final int BACK_SLOT = RANKING_SIZE - 1;

    /** An open menu and who sees it; the category is null for the main menu. */
    private record Menu(Player viewer, StatCategory category) {}

    private final Statify plugin;
    /**
     * Open menus are looked up by their inventory, from opening until the close event. Clicks and
     * closes in any other inventory find no entry here.
     */
    private final Map<Inventory, Menu> menus = new HashMap<>();

    public GUIManager(Statify plugin) {
        this.plugin = plugin;
    }

    public void openMainMenu(Player player) {
        Lang lang = plugin.getLang();
        Inventory inv = Bukkit.createInventory(null, MAIN_SIZE, lang.get(player, "gui.main-title"));
        // Slot i holds the i-th category, so a click's slot is the category's ordinal.
        for (StatCategory cat : StatCategory.values()) {
            // valueOf throws IllegalArgumentException when the category's material name is not a
            // Material constant.
            inv.setItem(cat.ordinal(), item(Material.valueOf(cat.getMaterial()),
                    color(cat.getColorTheme()) + cat.getSymbol() + " " + lang.getCategoryName(player, cat),
                    lang.get(player, "gui.click-to-view")));
        }
        player.openInventory(inv);
        menus.put(inv, new Menu(player, null));
    }

    private void openRanking(Player player, StatCategory cat) {
        Lang lang = plugin.getLang();
        String title = lang.get(player, "gui.ranking-title").replace("%category%", lang.getCategoryName(player, cat));
        Inventory inv = Bukkit.createInventory(null, RANKING_SIZE, title);
        // At most 53 players are listed, so the ranks take slots 0 to 52 and never cover the back
        // item. A shorter list leaves the remaining slots empty.
        List<PlayerStats> top = plugin.getStatsCache().getTop(cat, BACK_SLOT);
        for (int i = 0; i < top.size(); i++) {
            PlayerStats ps = top.get(i);
            inv.setItem(i, item(Material.PLAYER_HEAD, "§6#" + (i + 1) + " §f" + ps.getName(),
                    lang.get(player, "gui.value").replace("%value%", ps.getDisplayValue(cat))));
        }
        inv.setItem(BACK_SLOT, item(Material.ARROW, lang.get(player, "gui.back")));
        player.openInventory(inv);
        menus.put(inv, new Menu(player, cat));
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Menu menu = menus.get(event.getInventory());
        // Clicks in inventories that are not ours are left alone.
        if (menu == null) return;
        // The click is cancelled before any slot check. So nothing can be taken, whether the click
        // is on an empty slot or in the player's own inventory below the menu.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        if (menu.category() == null) {
            // Raw slots past the categories, the player's own inventory, and negative slots
            // outside the window all open nothing.
            if (slot >= 0 && slot < StatCategory.values().length) {
                openRanking(menu.viewer(), StatCategory.values()[slot]);
            }
        } else if (slot == BACK_SLOT) {
            openMainMenu(menu.viewer());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        menus.remove(event.getInventory());
    }

    /** Closes every menu that is still open. */
    public void closeAll() {
        // This loops over a copy because closing fires the close event, which removes entries from
        // the map while it is being walked.
        for (Menu menu : new ArrayList<>(menus.values())) {
            menu.viewer().closeInventory();
        }
        // This also drops any entries that their close event did not remove.
        menus.clear();
    }

    private static ItemStack item(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // List.of throws NullPointerException if any lore line is null.
        meta.setLore(List.of(lore));
        item.setItemMeta(meta);
        return item;
    }

    /** The chat colour code of a StatCategory colour theme. */
    private static String color(String theme) {
        return switch (theme) {
            case "YELLOW" -> "§e";
            case "RED" -> "§c";
            case "DARK_RED" -> "§4";
            case "GRAY" -> "§7";
            case "LIME" -> "§a";
            case "GREEN" -> "§2";
            case "CYAN" -> "§3";
            case "BLUE" -> "§9";
            case "PURPLE" -> "§5";
            // Chat has no orange or brown; gold is the nearest to both.
            case "GOLD", "ORANGE", "BROWN" -> "§6";
            // An unknown or misspelt theme gets white.
            default -> "§f";
        };
    }
}
