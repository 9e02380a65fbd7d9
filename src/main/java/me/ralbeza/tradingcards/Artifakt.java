/*
 * Fluent builder for an ItemStack. Each setter writes into the single ItemMeta taken from the item
 * at construction and returns the same builder. Lore is collected in a separate list and copied
 * into the meta only by build(). build() therefore has to be called last, because it writes the
 * lore and stores the meta on the item.
 */
package me.ralbeza.tradingcards;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class Artifakt {

    final ItemStack item;
    final ItemMeta meta;
    /**
     * lore(List) swaps in the caller's list, so later loreAdd calls append to that list, which
     * must then be mutable.
     */
    List<Component> lore;

    public Artifakt(Material material) {
        item = new ItemStack(material);
        meta = item.getItemMeta();
        lore = new ArrayList<>();
    }

    public static Artifakt material(Material material) {
        return new Artifakt(material);
    }

    public Artifakt metaKey(Plugin namespace, String key, String value) {
        NamespacedKey idKey = new NamespacedKey(namespace, key);
        meta.getPersistentDataContainer().set(idKey, PersistentDataType.STRING, value);
        return this;
    }

    public Artifakt customModelData(int number) {
        // The model number is set only while the config feature is on; otherwise the call does
        // nothing but still chains.
        if (ConfigManager.hasFeature("use-custom-model-data")) {
            meta.setCustomModelData(number);
        }
        return this;
    }

    public Artifakt glint(boolean glint) {
        meta.setEnchantmentGlintOverride(glint);
        return this;
    }

    public Artifakt name(Component component) {
        // A null name becomes an empty component instead of being passed to the meta.
        component = component == null ? Component.empty() : component;
        meta.displayName(component);

        return this;
    }

    public Artifakt lore(List<Component> components) {
        lore = components;

        return this;
    }

    public Artifakt loreAdd(Component component) {
        lore.add(component);

        return this;
    }

    public ItemStack build() {
        // Lore goes onto the meta here rather than in loreAdd, so all lore and loreAdd calls made
        // before build end up in the item.
        meta.lore(lore);
        item.setItemMeta(meta);

        return item;
    }
}
