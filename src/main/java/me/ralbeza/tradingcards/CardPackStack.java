/*
 * Builds a card pack item. generate() looks up the pack's section in the packs config by name and
 * records the name and seed. build() writes both into the item's persistent data under card-pack
 * and card-pack-seed, sets custom model data, then sets the display name and lore from that
 * section. build() reads packConfig and packName, so generate() with a known pack name has to come
 * first.
 */
package me.ralbeza.tradingcards;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class CardPackStack extends Artifakt {

    private String packName;
    private String packSeed;
    private ConfigurationSection packConfig;

    public CardPackStack(Material material) {
        super(material);
    }

    public static CardPackStack init(Material material) {
        return new CardPackStack(material);
    }

    public CardPackStack generate(String name, String seed) {
        // An unknown pack name leaves the name, seed and config unset and still returns the
        // builder.
        if (!setConfig(name)) return this;
        packName = name;
        packSeed = seed;

        return this;
    }

    @Override
    public ItemStack build() {
        setMeta(packName, packSeed);
        // setDisplay adds the pack lore to the list before meta.lore is set, so that lore reaches
        // the item.
        setDisplay();
        meta.lore(lore);

        item.setItemMeta(meta);
        return item;
    }

    private boolean setConfig(String name) {
        packConfig = ConfigManager.getConfig("packs").getConfigurationSection("pack." + name);
        return packConfig != null;
    }

    private void setMeta(String name, String seed) {
        PluginTradingCards.info(3, "<CardPackStack> (setMeta) name: " + name);
        PluginTradingCards.info(3, "<CardPackStack> (setMeta) seed: " + seed);

        // CardEvents reads these values when the pack is opened
        metaKey(PluginTradingCards.getInstance(), "card-pack", name);
        metaKey(PluginTradingCards.getInstance(), "card-pack-seed", seed);
        // A missing custom-model-data key yields 0, the getInt default.
        customModelData(packConfig.getInt("custom-model-data"));
    }

    private void setDisplay() {
        ConfigurationSection packLore = packConfig.getConfigurationSection("lore");

        name(Komponent.assemble(packConfig).build(true));
        // The whole lore section is assembled into one component and appended as a single lore
        // entry.
        loreAdd(Komponent.assemble(packLore).build(true));
    }
}
