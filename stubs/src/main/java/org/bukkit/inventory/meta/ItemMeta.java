// Stand-in for the Paper server API: an item's name, lore, model data, glint and tags.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private static final GsonComponentSerializer JSON = GsonComponentSerializer.gson();
    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;
    private Boolean glintOverride;
    private final PersistentDataContainer container = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    public void setEnchantmentGlintOverride(Boolean glintOverride) {
        this.glintOverride = glintOverride;
    }

    public Boolean getEnchantmentGlintOverride() {
        return glintOverride;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    /** A copy whose changes don't reach this meta, as a server hands out. */
    public ItemMeta copy() {
        return deserialize(serialize());
    }

    /** The meta as plain values: components as JSON text, tags by their written keys. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", JSON.serialize(displayName));
        if (lore != null) map.put("lore", lore.stream().map(JSON::serialize).toList());
        if (customModelData != null) map.put("custom-model-data", customModelData);
        if (glintOverride != null) map.put("enchantment-glint-override", glintOverride);
        Map<String, Object> tags = new LinkedHashMap<>();
        container.values.forEach((key, value) -> tags.put(key.toString(), value));
        if (!tags.isEmpty()) map.put("tags", tags);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<String, Object> map) {
        ItemMeta meta = new ItemMeta();
        if (map.get("display-name") instanceof String name) meta.displayName = JSON.deserialize(name);
        if (map.get("lore") instanceof List<?> lines) {
            meta.lore = lines.stream().map(line -> JSON.deserialize(line.toString())).toList();
        }
        meta.customModelData = (Integer) map.get("custom-model-data");
        meta.glintOverride = (Boolean) map.get("enchantment-glint-override");
        if (map.get("tags") instanceof Map<?, ?> tags) {
            ((Map<String, Object>) tags).forEach((key, value) -> meta.container.values.put(NamespacedKey.fromString(key), value));
        }
        return meta;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && serialize().equals(meta.serialize());
    }

    @Override
    public int hashCode() {
        return Objects.hash(serialize());
    }
}
