/*
 * Handles /statify. The "reload" subcommand, for holders of statify.admin, reloads the config, the
 * language files and the stats cache. Without it, a player with statify.use gets the main GUI, and
 * the console gets an error. Tab completion offers "reload" only to admins.
 */
package me.ralmetro.statify.command;

import java.util.List;

import me.ralmetro.statify.Statify;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class StatifyCommand implements CommandExecutor, TabCompleter {

    private final Statify plugin;

    public StatifyCommand(Statify plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // /statify reload
        if (args.length >= 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("statify.admin")) {
                if (sender instanceof Player p) {
                    sender.sendMessage(plugin.getLang().get(p, "messages.no-permission"));
                } else {
                    sender.sendMessage("§cNo permission.");
                }
                return true;
            }
            plugin.reloadConfig();
            plugin.getLang().reload();
            // This reload runs on the calling thread right away, unlike the scheduled asynchronous
            // refresh.
            plugin.getStatsCache().reload();
            sender.sendMessage("§a[Statify] §7Config ve cache yenilendi.");
            return true;
        }

        // /statify → GUI aç (sadece oyuncular)
        if (sender instanceof Player player) {
            if (!player.hasPermission("statify.use")) {
                player.sendMessage(plugin.getLang().get(player, "messages.no-permission"));
                return true;
            }
            plugin.getGUIManager().openMainMenu(player);
            return true;
        }

        sender.sendMessage("§cBu komut sadece oyuncular tarafından kullanılabilir.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-admins and later argument positions get an empty list, so no suggestions appear.
        if (args.length == 1 && sender.hasPermission("statify.admin")) {
            return List.of("reload");
        }
        return List.of();
    }
}
