// Stand-in for the Bukkit API (stubs/, not the real server): only the members Statify and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Statistic;

public interface Player extends HumanEntity {
    UUID getUniqueId();

    String getLocale();

    int getStatistic(Statistic statistic);
}
