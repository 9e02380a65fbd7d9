/*
 * Keeps card albums: one inventory per owner name in a static map, opened by everyone who opens
 * that owner's album. loadMap rebuilds the map from data.yml with fromConfig filling each album
 * slot by slot, and saveMap rewrites the whole inventories section from toConfig and saves the
 * file. Each album's inventory names the album as its holder, so code handed an inventory can tell
 * an album by its holder.
 */
package me.ralbeza.tradingcards;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * A card album: one inventory per owner, shared by everyone who opens that owner's album, and kept
 * in data.yml under inventories.&lt;owner&gt;.
 */
public class CardsInventory implements InventoryHolder {
    /**
     * Keyed by owner name; loadMap empties it before refilling, so whatever was in memory is lost.
     */
    public static final Map<String, CardsInventory> map = new HashMap<>();
    private final Inventory inventory;

    public CardsInventory(int size, String owner) {
        // The holder is this album, which is how an open inventory is recognised as an album; the
        // owner name is its title.
        this.inventory = Bukkit.createInventory(this, size, Component.text(owner));
    }

    @NotNull
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Replaces the albums in the map with those in data.yml.
     */
    public static void loadMap() {
        // Cleared first so owners no longer in data.yml are not kept.
        map.clear();
        ConfigurationSection inventories = ConfigManager.getConfig("data").getConfigurationSection("inventories");
        // With no inventories section the map stays empty.
        if (inventories == null) return;

        for (String owner : inventories.getKeys(false)) {
            ConfigurationSection section = inventories.getConfigurationSection(owner);
            // Keys whose value is not a section are skipped.
            if (section == null) continue;
            CardsInventory album = new CardsInventory(section.getInt("size"), owner);
            album.fromConfig(section);
            map.put(owner, album);
        }
        PluginTradingCards.info(3, "<CardsInventory> (loadMap) albums: " + map.keySet());
    }

    /**
     * Writes every album in the map to data.yml, in place of those there, and saves the file.
     */
    public static void saveMap() {
        FileConfiguration data = ConfigManager.getConfig("data");
        // Removing the old section first drops owners that are no longer in the map.
        data.set("inventories", null);
        ConfigurationSection inventories = data.createSection("inventories");
        map.forEach((owner, album) -> inventories.set(owner, album.toConfig()));
        ConfigManager.saveConfig("data");
    }

    public void fromConfig(ConfigurationSection section) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            // A slot with no saved item reads as null and is left empty, which restores what
            // toConfig skipped.
            inventory.setItem(slot, section.getItemStack("items." + slot));
        }
    }

    public ConfigurationSection toConfig() {
        ConfigurationSection section = new MemoryConfiguration();
        section.set("size", inventory.getSize());
        ItemStack[] items = inventory.getContents();
        for (int slot = 0; slot < items.length; slot++) {
            // Empty slots are not written: a 54-slot album holding one card in slot 7 saves as
            // size 54 and items.7 alone.
            if (items[slot] != null) section.set("items." + slot, items[slot]);
        }
        return section;
    }
}
