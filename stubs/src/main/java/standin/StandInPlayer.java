// Stand-in (stubs/, not a real server): a player of the stand-in console server.
package standin;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Prints what it is sent and what it opens as "[name] ..."; has a permission if op or if it defaults to true. */
public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final String locale;
    private final boolean op;
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    private InventoryView view;

    StandInPlayer(StandInServer server, String name, UUID uuid, String locale, boolean op) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.locale = locale;
        this.op = op;
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public String getLocale() { return locale; }

    /**
     * Bukkit throws for a statistic that needs a block, item or entity, but this gives the stored
     * value or 0.
     */
    @Override
    public int getStatistic(Statistic statistic) { return statistics.getOrDefault(statistic, 0); }

    public void setStatistic(Statistic statistic, int value) { statistics.put(statistic, value); }

    /**
     * Ops get every permission here, even ones defaulting to false, which Bukkit withholds from
     * ops.
     */
    @Override
    public boolean hasPermission(String permission) { return op || server.grantsEveryone(permission); }

    @Override
    public void sendMessage(String message) { server.out.println("[" + name + "] " + message); }

    /** Closes what is open first, as a server does, then prints the title and every non-empty slot. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(inventory);
        sendMessage("opened: " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            List<String> lore = meta.getLore() == null ? List.of() : meta.getLore();
            sendMessage("  " + slot + " " + item.getType() + " " + meta.getDisplayName() + " " + String.join(" | ", lore));
        }
        return view;
    }

    @Override
    public void closeInventory() {
        if (view == null) return;
        InventoryView closed = view;
        view = null;
        sendMessage("closed: " + closed.getTopInventory().getTitle());
        server.getPluginManager().callEvent(new InventoryCloseEvent(closed));
    }

    /** A click on a slot of the open inventory; unless a listener cancels it, the item is picked up. */
    void click(int slot) {
        if (view == null) {
            sendMessage("no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        server.getPluginManager().callEvent(event);
        Inventory inventory = event.getInventory();
        if (event.isCancelled() || slot < 0 || slot >= inventory.getSize() || inventory.getItem(slot) == null) return;
        sendMessage("picked up: " + inventory.getItem(slot).getType());
        inventory.setItem(slot, null);
    }
}
