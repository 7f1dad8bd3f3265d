// Stand-in for the Bukkit API (stubs/, not the real server): only the members Statify and bStats call.
package org.bukkit.inventory;

public class Inventory {

    private final String title;
    private final ItemStack[] items;

    /**
     * The holder is dropped here, unlike Bukkit, which keeps it for getHolder.
     */
    public Inventory(InventoryHolder owner, int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() { return title; }

    public int getSize() { return items.length; }

    public ItemStack getItem(int index) { return items[index]; }

    public void setItem(int index, ItemStack item) { items[index] = item; }
}
