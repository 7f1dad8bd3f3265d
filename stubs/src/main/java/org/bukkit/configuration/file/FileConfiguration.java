// Stand-in for the Bukkit API (stubs/, not the real server): only the members Statify and bStats call.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

/** Values as SnakeYAML reads them (nested maps), read by dotted paths; a missing value falls back to the defaults. */
public abstract class FileConfiguration {

    Map<String, Object> values = new LinkedHashMap<>();
    Map<String, Object> defaults = new LinkedHashMap<>();

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Map<?, ?> map, String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof Map<?, ?> child ? find(child, path.substring(dot + 1)) : null;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    /**
     * Only loaded values count here, even with copyDefaults set; Bukkit then counts the defaults
     * too.
     */
    public boolean isSet(String path) { return find(values, path) != null; }

    /** Top-level keys only, as its one caller uses. */
    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults.values; }
}
