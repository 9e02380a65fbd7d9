// Stand-in for the Paper server API: the tags that an item carries, by namespaced key.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    /** The tags in the order they were set; read by the stand-in's item copy, print and save. */
    public final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return (C) values.get(key);
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        // Ignores the type; Paper says true only when the value matches it.
        return values.containsKey(key);
    }
}
