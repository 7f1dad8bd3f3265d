// Stand-in for the Bukkit API (stubs/, not the real server): only the members Statify and bStats call.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Runs the executor; when it returns false the sender gets the usage from plugin.yml. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // There is no permission check here, unlike Bukkit, which refuses a sender lacking the
        // command's permission before the executor runs.
        boolean handled = executor != null && executor.onCommand(sender, this, label, args);
        if (!handled) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Without a completer this gives an empty list, unlike Bukkit, which offers online player
        // names.
        return completer != null ? completer.onTabComplete(sender, this, alias, args) : List.of();
    }
}
