// Stand-in for the Paper server API: settings read from and written to YAML, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }

    /** The file's settings; an empty configuration when the file is missing or can't be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            System.err.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    public void loadFromString(String contents) {
        values.clear();
        // A top level that is not a map leaves this empty; Bukkit throws
        // InvalidConfigurationException instead.
        if (yaml().load(contents) instanceof Map<?, ?> map) {
            map.forEach((key, value) -> set(String.valueOf(key), read(value)));
        }
    }

    @Override
    public String saveToString() {
        return values.isEmpty() ? "" : yaml().dump(write(this));
    }

    /** Turns a map marked as an ItemStack back into one, in lists and nested maps too. */
    @SuppressWarnings("unchecked")
    private static Object read(Object value) {
        if (value instanceof Map<?, ?> map) {
            if (ItemStack.class.getName().equals(map.get("=="))) return ItemStack.deserialize((Map<String, Object>) map);
            Map<Object, Object> read = new LinkedHashMap<>();
            map.forEach((key, entry) -> read.put(key, read(entry)));
            return read;
        }
        if (value instanceof List<?> list) return list.stream().map(YamlConfiguration::read).toList();
        return value;
    }

    /** Sections and items as plain maps that YAML can hold. */
    private static Object write(Object value) {
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : section.getKeys(false)) map.put(key, write(section.get(key)));
            return map;
        }
        if (value instanceof ItemStack item) return item.serialize();
        if (value instanceof List<?> list) return new ArrayList<>(list.stream().map(YamlConfiguration::write).toList());
        return value;
    }
}
