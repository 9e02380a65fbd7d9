package me.ralbeza.tradingcards;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Manages trading cards and their metadata, including namespaces, series, rarities, and card indexes.
 * <p>
 * This class provides functionalities to load card data from a configuration file, save this data to a cache,
 * and index cards for efficient retrieval.
 *
 */
public class TradingCard {

    public static final Set<String> namespaces = new HashSet<>();
    public static final Set<String> series = new HashSet<>();
    public static final Set<String> rarities = new HashSet<>();
    public static final Set<String> cards = new HashSet<>();
    /**
     * Nesting is namespace, then series, then rarity, then a list of card names.
     */
    public static final Map<String, Map<String, Map<String, List<String>>>> index = new HashMap<>();

    /**
     * Loads the card index based on the last modification time of a cards YAML file.
     * <p>
     * This method checks if the cards file has been modified and updates the index accordingly.
     */
    public static void indexLoad() {
        File cardsFile = new File(PluginTradingCards.getInstance().getDataFolder(), "cards.yml");
        long cardsLastModified = cardsFile.lastModified();
        FileConfiguration data = ConfigManager.getConfig("data");
        FileConfiguration cards = ConfigManager.getConfig("cards");
        long storedLastModified = data.getLong("cards.timestamp", 0);

        // The cache is used only on an exact timestamp match. A missing cards.yml gives 0, which
        // matches the default, so the index is read from the cache.
        if (cardsLastModified == storedLastModified) {
            fromCache(data);
        } else {
            // The timestamp is set before fromConfig so that dataSaveConfig writes it together
            // with the new index.
            data.set("cards.timestamp", cardsLastModified);
            fromConfig(cards);
            dataSaveConfig();
        }
    }

    /**
     * Loads the card index from the cached data configuration.
     *
     * @param data the data configuration containing cached card information
     */
    private static void fromCache(FileConfiguration data) {
        ConfigurationSection cardsIndex = data.getConfigurationSection("cards.index");
        if (cardsIndex == null) {
            cardsIndex = data.createSection("cards.index");
        }
        for (String g : cardsIndex.getKeys(false)) {
            // The lookup below uses the lowercased key, so only keys already in lower case are
            // found.
            g = g.toLowerCase();
            ConfigurationSection gameSection = cardsIndex.getConfigurationSection(g);
            if (gameSection == null) {
                continue;
            }
            namespaces.add(g);
            for (String s : gameSection.getKeys(false)) {
                s = s.toLowerCase();
                ConfigurationSection seriesSection = gameSection.getConfigurationSection(s);
                if (seriesSection == null) {
                    continue;
                }
                series.add(s);
                for (String r : seriesSection.getKeys(false)) {
                    r = r.toLowerCase();
                    List<String> rarityCards = seriesSection.getStringList(r);
                    rarities.add(r);
                    for (String c : rarityCards) {
                        cards.add(c.toLowerCase());
                    }
                    // The cached list is stored as read. Its names are lowercased in the cards set
                    // but not in the index.
                    addCardSetToIndex(g, s, r, rarityCards);
                }
            }
        }
    }

    /**
     * Loads card data from the cards configuration file.
     *
     * @param cardsConfig the configuration file containing card data
     */
    private static void fromConfig(FileConfiguration cardsConfig) {
        ConfigurationSection cards = cardsConfig.getConfigurationSection("card");
        if (cards == null) {
            return;
        }
        for (String card : cards.getKeys(false)) {
            // Keys that differ only in case are treated as one card, and the first one wins. The
            // cards set holds the lowercased name, the index the key as written, as in fromCache.
            String lowercaseCard = card.toLowerCase();
            if (TradingCard.cards.contains(lowercaseCard)) {
                continue;
            }
            ConfigurationSection cardData = cards.getConfigurationSection(card);
            if (cardData == null || !cardData.getBoolean("active", true)) {
                continue;
            }
            // The card is recorded before the namespace and series check, so a card missing either
            // is counted but never indexed.
            TradingCard.cards.add(lowercaseCard);
            String game = cardData.getString("namespace");
            String series = cardData.getString("series");
            if (game == null || series == null) {
                continue;
            }
            game = game.toLowerCase();
            TradingCard.namespaces.add(game);
            series = series.toLowerCase();
            TradingCard.series.add(series);
            // Cards without a rarity are indexed under the placeholder, which stays out of the
            // rarities set.
            String rarity = cardData.getString("rarity", "sans-any-rarity-any").toLowerCase();
            if(!TradingCard.rarities.contains(rarity) && !rarity.equals("sans-any-rarity-any")){
                TradingCard.rarities.add(rarity);
            }
            addCardToIndex(game, series, rarity, card);
        }
    }

    /**
     * Adds a set of cards to the index for a specific namespace, series, and rarity.
     *
     * @param game   the namespace of the card
     * @param series the series of the card
     * @param rarity the rarity of the card
     * @param cards  the list of card names to add
     */
    private static void addCardSetToIndex(String game, String series, String rarity, List<String> cards) {
        index.computeIfAbsent(game, k -> new HashMap<>())
              .computeIfAbsent(series, k -> new HashMap<>())
              .put(rarity, cards);
    }

    /**
     * Adds a single card to the index for a specific namespace, series, and rarity.
     *
     * @param game   the namespace of the card
     * @param series the series of the card
     * @param rarity the rarity of the card
     * @param card   the name of the card to add
     */
    private static void addCardToIndex(String game, String series, String rarity, String card) {
        index.computeIfAbsent(game, k -> new HashMap<>())
              .computeIfAbsent(series, k -> new HashMap<>())
              .computeIfAbsent(rarity, k -> new ArrayList<>())
              .add(card);
    }

    /**
     * Saves the index data to the configuration file.
     */
    private static void dataSaveConfig() {
        // The nested maps are written as nested sections, which is the layout fromCache reads
        // back.
        ConfigManager.getConfig("data").set("cards.index", index);
        ConfigManager.saveConfig("data");
    }
}
