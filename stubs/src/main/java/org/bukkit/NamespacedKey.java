// Stand-in for the Paper server API: a key of a plug-in's own, written namespace:key.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) {
        // Unlike Paper, keys go unchecked here.
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    /** Reads back a key written by toString. */
    public static NamespacedKey fromString(String text) {
        int colon = text.indexOf(':');
        return new NamespacedKey(text.substring(0, colon), text.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
