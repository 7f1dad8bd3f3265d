/*
 * Handles /player-stats. A name alone lists every category for that player with its rank, and a
 * name plus a category shows one line. Online players' data in the cache is refreshed before each
 * lookup. Console senders bypass the permission check and see raw language keys instead of
 * translated category names, because Lang lookups take a Player. Tab completion suggests online
 * names first, then cached offline names, then category keys for the second argument.
 */
package me.ralmetro.statify.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.ralmetro.statify.Statify;
import me.ralmetro.statify.stats.PlayerStats;
import me.ralmetro.statify.stats.StatCategory;
import me.ralmetro.statify.util.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PlayerStatsCommand implements CommandExecutor, TabCompleter {

    private final Statify plugin;

    public PlayerStatsCommand(Statify plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player playerSender = sender instanceof Player p ? p : null;
        Lang lang = plugin.getLang();

        if (playerSender != null && !playerSender.hasPermission("statify.use")) {
            playerSender.sendMessage(lang.get(playerSender, "messages.no-permission"));
            return true;
        }

        // Parametresi yoksa kullanımı göster
        if (args.length == 0) {
            // The usage text echoes the label that was typed, so an alias shows up as the sender
            // used it.
            sender.sendMessage("§cKullanım: /" + label + " <oyuncu> [istatistik-adı]");
            return true;
        }

        // Cache'i güncelle
        plugin.getStatsCache().updateOnlinePlayers();

        String targetName = args[0];
        // A null result means the name is not among the cached players, even when someone with
        // that name exists on the server.
        PlayerStats ps = plugin.getStatsCache().getPlayerStats(targetName);

        if (ps == null) {
            sender.sendMessage("§c[Statify] Oyuncu bulunamadı: §f" + targetName);
            return true;
        }

        // İstatistik kategorisi belirtilmişse tek bir satır göster
        if (args.length >= 2) {
            // The rest of the arguments form the category, so "Mob Kills" arrives whole.
            String catInput = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            // When parsing fails, the sender gets every valid category key so they can retry.
            StatCategory cat = plugin.getStatsCache().parseCategory(catInput);

            if (cat == null) {
                sender.sendMessage("§c[Statify] Geçersiz istatistik kategorisi: §f" + catInput);
                sender.sendMessage("§7Kullanılabilir kategoriler:");
                StringBuilder sb = new StringBuilder("§e");
                for (StatCategory c : StatCategory.values()) {
                    sb.append(c.getLangKey()).append(", ");
                }
                // This trims the trailing ", " after the last key. With no categories the builder
                // holds only the two-character colour prefix, so nothing is cut.
                if (sb.length() > 2) sb.setLength(sb.length() - 2);
                sender.sendMessage(sb.toString());
                return true;
            }

            String catName = playerSender != null
                    ? lang.getCategoryName(playerSender, cat)
                    : cat.getLangKey();
            String displayVal = ps.getDisplayValue(cat);
            // Only a rank above zero gets a suffix, so a rank of 0 or less prints no "#" part.
            int rank = plugin.getStatsCache().getRank(cat, ps.getUuid());
            String rankStr = rank > 0 ? " §8(§7Sıra: §6#" + rank + "§8)" : "";

            sender.sendMessage("§6§l[Statify] §f" + ps.getName() + " §8- §e" + cat.getSymbol() + " " + catName + "§7: §a" + displayVal + rankStr);
            return true;
        }

        // Kategori verilmemiş: tüm istatistikleri listele
        sender.sendMessage("§8§m─────────────────────────────────────────");
        sender.sendMessage("§6§l⭐ §e§l" + ps.getName() + " §7Oyuncu İstatistikleri");
        sender.sendMessage("§8─────────────────────────────────────────");

        // The full listing follows the enum's declaration order, one line per category.
        for (StatCategory cat : StatCategory.values()) {
            String catName = playerSender != null
                    ? lang.getCategoryName(playerSender, cat)
                    : cat.getLangKey();
            String displayVal = ps.getDisplayValue(cat);
            int rank = plugin.getStatsCache().getRank(cat, ps.getUuid());
            String rankStr = rank > 0 ? " §8(#" + rank + ")" : "";

            sender.sendMessage("  §6" + cat.getSymbol() + " §e" + catName + "§7: §f" + displayVal + rankStr);
        }
        sender.sendMessage("§8§m─────────────────────────────────────────");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Only the first two arguments are completed; a third or later argument gets an empty
        // list.
        if (args.length == 1) {
            // Oyuncu adı tamamla
            String prefix = args[0].toLowerCase();

            // Önce çevrimiçi oyuncuları ekle, sonra önbellekteki oyuncuları
            List<String> allNames = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) {
                allNames.add(p.getName());
            }
            // Önbellekteki ama çevrimdışı oyuncuları da ekle
            for (String cachedName : plugin.getStatsCache().getAllPlayerNames()) {
                // Duplicates are removed by exact, case-sensitive comparison, so an offline cached
                // name that differs only in case from an online name appears twice.
                if (!allNames.contains(cachedName)) {
                    allNames.add(cachedName);
                }
            }

            for (String name : allNames) {
                // Matching is a case-insensitive prefix test, so typing "st" matches "Steve" and
                // "STAR" alike.
                if (name.toLowerCase().startsWith(prefix)) {
                    completions.add(name);
                }
            }

        } else if (args.length == 2) {
            // İstatistik kategorisi tamamla
            String prefix = args[1].toLowerCase();
            for (StatCategory cat : StatCategory.values()) {
                if (cat.getLangKey().toLowerCase().startsWith(prefix)) {
                    completions.add(cat.getLangKey());
                }
            }
        }

        return completions;
    }
}
