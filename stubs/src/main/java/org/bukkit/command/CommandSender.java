// Stand-in for the Bukkit API (stubs/, not the real server): only the members Statify and bStats call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
