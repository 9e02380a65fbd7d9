package me.ralbeza.tradingcards;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Reads packs.yml and opens named packs into items.
 */
public class CardPack {

    public static final Set<String> list = new HashSet<>();
    private static FileConfiguration packs;

    public CardPack() {
        // The packs config is cached in a static field by the first instance and not reloaded
        // afterwards.
        if (packs == null) packs = ConfigManager.getConfig("packs");
    }

    /**
     * Opens the named pack.
     *
     * @param name The pack key in packs.yml
     * @param seed Seed parsed from the pack's stored hexadecimal seed
     * @return List of generated ItemStacks
     */
    public static List<ItemStack> unpack(String name, Long seed) {
        return new CardPack().open(name, seed);
    }

    // Add all pack names to the list
    public static void listLoad(FileConfiguration config) {
        if (config == null) return;

        ConfigurationSection packs = config.getConfigurationSection("pack");
        if (packs == null) return;

        // Only adds; names removed from the config stay until the set is cleared elsewhere.
        list.addAll(packs.getKeys(false));
    }

    public List<ItemStack> open(String cardPackName, Long seed) {
        ConfigurationSection pack = getPackContents(cardPackName);

        // Return if the parent key is not found or the loot contents are missing
        if (pack == null) return Collections.emptyList();

        // Use a time-based seed when the "always-random" feature is set
        if (ConfigManager.hasFeature("always-random")) seed = PluginTradingCards.getTimeSeed();

        // Set the RNG seed and return the opened pack
        Random random = new Random(seed);
        return CardLoot.rand(random).loot(pack);
    }

    // Contents of the card pack
    private ConfigurationSection getPackContents(String name) {
        // Get the parent key "pack"
        ConfigurationSection pack = packs.getConfigurationSection("pack." + name);
        if (pack == null) return null;

        // Null when the pack has no contents section, which open treats as an empty pack.
        return pack.getConfigurationSection("contents");
    }
}
