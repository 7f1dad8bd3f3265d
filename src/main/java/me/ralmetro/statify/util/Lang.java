/*
 * Loads one YAML message file per supported language from the plugin's lang folder, then resolves
 * keys for a player by reducing their client locale to a language code. Lookups fall back from the
 * player's language to English, and then to the key itself. The text is finally converted from '&'
 * codes to '§' colour codes.
 */
package me.ralmetro.statify.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.ralmetro.statify.Statify;
import me.ralmetro.statify.stats.StatCategory;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Multi-language message system.
 * Auto-detects player locale and serves the matching messages file.
 * Supported: en, tr, de, es, fr, ru
 */
public class Lang {

    private static final String DEFAULT_LANG = "en";
    private static final String[] SUPPORTED = {"en", "tr", "de", "es", "fr", "ru"};

    private final Statify plugin;
    /**
     * Holds only the files that existed at load time, so a missing language is simply absent and
     * its lookups fall back.
     */
    private final Map<String, FileConfiguration> configs = new HashMap<>();

    public Lang(Statify plugin) {
        this.plugin = plugin;
        loadAll();
    }

    public void reload() {
        // Clearing first keeps a file deleted since the last load from lingering.
        configs.clear();
        loadAll();
    }

    private void loadAll() {
        for (String lang : SUPPORTED) {
            File file = new File(plugin.getDataFolder(), "lang/messages_" + lang + ".yml");
            if (file.exists()) {
                configs.put(lang, YamlConfiguration.loadConfiguration(file));
            }
        }
    }

    /** Get localized message for player. */
    public String get(Player player, String key) {
        String lang = detectLang(player);
        // If neither the player's file nor the English file is loaded, the raw key is returned
        // without colorizing.
        FileConfiguration cfg = configs.getOrDefault(lang, configs.get(DEFAULT_LANG));
        if (cfg == null) return key;
        String val = cfg.getString(key);
        if (val == null) {
            // Fallback to English
            FileConfiguration def = configs.get(DEFAULT_LANG);
            // For example, a key missing from the German file takes the English value, or else the
            // key text.
            val = def != null ? def.getString(key, key) : key;
        }
        return colorize(val);
    }

    /** Get category localized name. */
    public String getCategoryName(Player player, StatCategory cat) {
        return get(player, "categories." + cat.getLangKey());
    }

    private String detectLang(Player player) {
        if (player == null) return DEFAULT_LANG;
        try {
            String locale = player.getLocale();
            if (locale == null) return DEFAULT_LANG;
            // "de_DE" becomes "de", while "pt_BR" becomes "pt", which is unsupported and falls
            // through to English.
            String code = locale.toLowerCase().split("[_-]")[0];
            for (String s : SUPPORTED) {
                if (s.equalsIgnoreCase(code)) return s;
            }
            return DEFAULT_LANG;
        } catch (Exception e) {
            return DEFAULT_LANG; // Never crash just because of a language check
        }
    }

    private String colorize(String text) {
        if (text == null) return "";
        // Every ampersand is replaced, including ones meant as literal text.
        return text.replace("&", "§");
    }
}
