package me.ralbeza.tradingcards;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads and saves the plugin's YAML files, each kept under its name without the ".yml".
 */
public final class ConfigManager {
    /**
     * Only these files are loaded. getConfig gives null for any other name.
     */
    private static final String[] NAMES = {"config", "messages", "games", "cards", "packs", "lists", "drops", "data"};
    private static final Map<String, FileConfiguration> configs = new HashMap<>();
    /**
     * Kept here so that saving needs no plugin instance; onDisable clears the instance first.
     */
    private static File dataFolder;

    private ConfigManager() {
    }

    /**
     * Loads every file from the data folder, writing it from the jar's resources when it is missing.
     */
    public static void initialize(JavaPlugin plugin) {
        dataFolder = plugin.getDataFolder();
        for (String name : NAMES) {
            File file = new File(dataFolder, name + ".yml");
            // With false, saveResource never overwrites, so a file the admin has edited is kept.
            if (!file.exists()) plugin.saveResource(name + ".yml", false);
            configs.put(name, YamlConfiguration.loadConfiguration(file));
        }
    }

    public static FileConfiguration getConfig(String name) {
        // Null for a name that is not in NAMES, and saveConfig then fails on it.
        return configs.get(name);
    }

    public static void saveConfig(String name) {
        try {
            configs.get(name).save(new File(dataFolder, name + ".yml"));
        } catch (IOException e) {
            // A failed save is logged at level 1 and not thrown. The settings in memory stay as
            // they were set.
            PluginTradingCards.info(1, "<ConfigManager> (saveConfig) cannot save " + name + ".yml: " + e.getMessage());
        }
    }

    /**
     * A feature is off unless config.yml sets features.&lt;name&gt; to true.
     */
    public static boolean hasFeature(String name) {
        return getConfig("config").getBoolean("features." + name, false);
    }

    public static ConfigurationSection getSetting() {
        // Null when config.yml has no settings section.
        return getConfig("config").getConfigurationSection("settings");
    }

    /**
     * The text of a message; the key itself when messages.yml has none.
     */
    public static String message(String key) {
        return getConfig("messages").getString(key, key);
    }
}
