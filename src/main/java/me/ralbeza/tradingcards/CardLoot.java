package me.ralbeza.tradingcards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Builds one loot roll from a config section of slots; a fresh instance is needed per roll since
 * totals accumulate.
 */
public class CardLoot {
    private final Random random;
    private int amountMin;
    private int amountMax;
    private int amountTotal = 0;
    private final List<String> cardsNormal = new ArrayList<>();
    private final List<String> cardsGlinty = new ArrayList<>();
    private final List<String> cardsChance = new ArrayList<>();
    private final List<String> cardPacks = new ArrayList<>();

    public CardLoot(Random random) {
        this.random = random;
    }

    public static CardLoot rand(Random random) {
        return new CardLoot(random);
    }

    public List<ItemStack> loot(ConfigurationSection lootConfig) {
        // evaluateChance is true when the chance roll misses
        if (evaluateChance(lootConfig.getInt("chance", 1))) return Collections.emptyList();

        // Calculate loot amount bounds
        if (lootConfig.contains("amount.min") || lootConfig.contains("amount.max")) {
            amountMin = lootConfig.getInt("amount.min", 1);
            amountMax = lootConfig.getInt("amount.max", 64);
        } else {
            // Set min to config value or default to 8
            amountMin = lootConfig.getInt("amount", 8);
            // A single "amount" fixes both bounds, default 8 each.
            amountMax = amountMin;
        }

        PluginTradingCards.info(3, "<CardLoot> (loot) amount.min = " + amountMin);
        PluginTradingCards.info(3, "<CardLoot> (loot) amount.max = " + amountMax);

        populatePack(lootConfig);
        return generateCardLoot();
    }

    private boolean evaluateChance(int chance) {
        PluginTradingCards.info(3, "<CardLoot> (evaluateChance) chance: " + chance);
        if (chance == 1) return false;
        // Succeeds only when nextInt returns 0, e.g. chance 4 passes one time in four. Zero or
        // negative chance throws.
        return random.nextInt(chance) != 0;
    }

    private List<String> poolAvailableCards(ConfigurationSection slot) {
        Set<String> include = getCardsList(slot.getConfigurationSection("include"));
        Set<String> exclude = getCardsList(slot.getConfigurationSection("exclude"));

        // Without an include section the slot contributes no cards, whatever exclude says.
        if (include == null) return Collections.emptyList();
        if (exclude != null) include.removeAll(exclude);

        // Choose the appropriate repetition method based on unique flag
        int amount = evaluateAmount(slot, include.size());
        // Safeguard against an amount of 0 or less
        if (amount <= 0) amount = 1;
        boolean unique = slot.getBoolean("unique", false);

        return generatePool(include, unique, amount);
    }

    private List<String> poolAvailablePacks(ConfigurationSection slot) {
        Set<String> packs = new HashSet<>(slot.getStringList("packs"));
        PluginTradingCards.info(3, "<CardLoot> (poolAvailablePacks) packs: " + packs);

        int amount = evaluateAmount(slot, packs.size());
        // Safeguard against an amount of 0 or less
        if (amount <= 0) amount = 1;
        boolean unique = slot.getBoolean("unique", false);

        return generatePool(packs, unique, amount);
    }

    private Set<String> getCardsList(ConfigurationSection bundle) {
        if (bundle == null) return null;

        Set<String> cardSet = new HashSet<>();
        boolean hasGames = bundle.contains("games");
        boolean hasSeries = bundle.contains("series");
        boolean hasRarities = bundle.contains("rarities");

        // Add specified card IDs to bundle
        if (bundle.contains("list")) cardSet.addAll(bundle.getStringList("list"));

        // Build a set of cards to display
        if (hasGames || hasSeries || hasRarities) {
            Set<String> games = (hasGames) ? new HashSet<>(bundle.getStringList("games")) : TradingCard.namespaces;
            Set<String> series = (hasSeries) ? new HashSet<>(bundle.getStringList("series")) : TradingCard.series;
            Set<String> rarities = (hasRarities) ? new HashSet<>(bundle.getStringList("rarities")) : TradingCard.rarities;

            PluginTradingCards.info(3, "<CardLoot> (getCardsPool) TradingCard.index = " + TradingCard.index);

            for (String game : games) {
                PluginTradingCards.info(3, "<CardLoot> (getCardsPool) game = " + game);
                for (String serie : series) {
                    PluginTradingCards.info(3, "<CardLoot> (getCardsPool) serie = " + serie);
                    for (String rarity : rarities) {
                        PluginTradingCards.info(3, "<CardLoot> (getCardsPool) rarity = " + rarity);
                        // A namespace without this series, or a game without cards, has no list
                        List<String> cards = TradingCard.index.getOrDefault(game, Map.of()).getOrDefault(serie, Map.of()).get(rarity);

                        // Add the cards to the main index
                        if (cards != null) cardSet.addAll(cards);
                        PluginTradingCards.info(3, "<CardLoot> (getCardsPool) cards = " + cards);

                    }
                }
            }

        }

        return cardSet;
    }

    /**
     * A string amount "a..b" gives a range; "..b" means from 1. An int or missing amount uses that
     * value or the pool size, clamped to 1..64.
     */
    private int evaluateAmount(ConfigurationSection slot, int bundleSize) {
        if (!slot.isInt("amount") && slot.contains("amount")) {
            String[] quantities = slot.getString("amount", "..2").split("\\.\\.");

            int min = (quantities[0].isEmpty()) ? 1 : Integer.parseInt(quantities[0]);
            int max = Integer.parseInt(quantities[1]);
            // Inclusive count of values, e.g. "2..5" gives 4.
            int range = max - min + 1;

            // If function isn't specified, return a random number
            if (!slot.contains("function")) return random.nextInt(range) + min;

            // Controlled random function calculation
            String function = slot.getString("function", "lin").toLowerCase();
            double x = random.nextDouble(); // Generate random value between 0 and 1
            double weight;

            // Get the weight based on the function name
            weight = switch (function) {
                case "lin" -> x;                           // Linear
                case "nil" -> 1 - x;                       // Nil (Inverse Linear)
                case "exp" -> Math.pow(x, 2);     // Quadratic
                case "pxe" -> Math.pow(1 - x, 2); // Inverse Quadratic
                case "sqr" -> Math.sqrt(x);       // Square Root
                // Maps 0..1 onto 0..1 with a bias toward higher values: x = 0.5 gives log 4 / log
                // 8, about 0.67.
                case "log" -> Math.log(1 + x * 7) / Math.log(8); // Logarithmic
                default -> x;                              // Default to linear
            };

            // Map the obtained weight value to the range of values between min and max
            int value = min + (int) (weight * range);
            // Ensure that the value doesn't exceed the maximum specified value
            return Math.min(value, max);
        }

        // 'amount' is 'int' or non-existent, return 'amount' or bundle size, but don't allow exceeding 64
        return Math.max(1, Math.min(slot.getInt("amount", bundleSize), 64));
    }


    private List<String> generatePool(Set<String> pool, boolean unique, int amount) {
        // Check if the pool is empty
        if (pool.isEmpty()) {
            return Collections.emptyList();
        }

        // Convert the set to a list for ease of use
        List<String> poolList = new ArrayList<>(pool);
        int poolSize = poolList.size();

        // Shortcut for a single card in the pool
        if (poolSize == 1) {
            // Returns an immutable list of copies.
            return Collections.nCopies(amount, poolList.getFirst());
        }

        // Prepare the result list with an estimated size
        List<String> pull = new ArrayList<>(amount);

        if (!unique) {
            // Randomly select from the pool with duplicates allowed
            while (pull.size() < amount) {
                String card = poolList.get(random.nextInt(poolSize));
                pull.add(card);
            }
        } else {
            // Attempt to populate with unique entries
            if (poolSize >= amount) {
                // Unique picks from the entire pool
                Collections.shuffle(poolList, random);
                // Unique picks cannot repeat when the pool is big enough.
                pull.addAll(poolList.subList(0, amount));
            } else {
                // Add all cards from the pool first
                pull.addAll(poolList);

                // Supplement with random selections if needed
                while (pull.size() < amount) {
                    String card = poolList.get(random.nextInt(poolSize));
                    pull.add(card);
                }
            }
        }

        return pull;
    }



    /*
    must be ConfigurationSection as the key set of the config is needed
     */
    private void populatePack(ConfigurationSection config) {
        // Stays false when every slot passed its chance and gave nothing, as it would on every pass
        boolean repass = false;
        for (String slotName : config.getKeys(false)) {
            ConfigurationSection slotConfig = config.getConfigurationSection(slotName);

            // If the slot config is null, move to the next
            if (slotConfig == null) continue;
            PluginTradingCards.info(3, "<CardLoot> (populatePack) slotConfig.name: " + slotConfig.getName());

            // evaluateChance is true when the chance roll misses
            if (evaluateChance(slotConfig.getInt("chance", 1))) {
                repass = true;
                continue;
            }

            boolean containsGlint = slotConfig.contains("glint");
            boolean isGlinted = slotConfig.getBoolean("glint");
            PluginTradingCards.info(3, "<CardLoot> (populatePack) containsGlint: " + containsGlint);
            PluginTradingCards.info(3, "<CardLoot> (populatePack) isGlinted: " + isGlinted);

            // Counts the untrimmed sizes, so amountTotal can exceed what is actually kept after
            // the trims below.
            int packSize = 0;

            // `packs` must be fulfilled before cards
            List<String> packs = poolAvailablePacks(slotConfig);
            packSize += packs.size();
            PluginTradingCards.info(3, "<CardLoot> (populatePack) packs.size: " + packs.size());
            // Handle not adding too many packs
            if ((amountTotal + packs.size()) >= amountMax && !packs.isEmpty()) {
                // Trimmed to the room left; when amountTotal already passes amountMax the end
                // index is negative and subList throws.
                packs = packs.subList(0, amountMax - amountTotal);
            }


            List<String> cards = poolAvailableCards(slotConfig);
            packSize += cards.size();
            PluginTradingCards.info(3, "<CardLoot> (populatePack) cards.size: " + cards.size());
            // Handle not adding too many cards
            if ((amountTotal + packs.size() + cards.size()) >= amountMax && !cards.isEmpty()) {
                // This slot's packs are counted too, so packs and cards together stay within
                // amountMax.
                cards = cards.subList(0, amountMax - amountTotal - packs.size());
            }



            amountTotal += packSize;
            repass |= packSize > 0;

            cardPacks.addAll(packs);

            // Sort the cards into glinty, non-glinty or it's rarity decides
            if (!containsGlint) cardsChance.addAll(cards);
            else if (isGlinted) cardsGlinty.addAll(cards);
            else cardsNormal.addAll(cards);

            PluginTradingCards.info(3, "<CardLoot> (populatePack) cardPacks: " + cardPacks);
            PluginTradingCards.info(3, "<CardLoot> (populatePack) cardsNormal: " + cardsNormal);
            PluginTradingCards.info(3, "<CardLoot> (populatePack) cardsGlinty: " + cardsGlinty);
            PluginTradingCards.info(3, "<CardLoot> (populatePack) cardsChance: " + cardsChance);
            PluginTradingCards.info(3, "<CardLoot> (populatePack) amountTotal: " + amountTotal);

            // Don't add any more cards if max is fulfilled
            if (amountTotal >= amountMax) break;
        }

        // Repass the config if amountTotal is less than the minimum required
        if (amountTotal < amountMin && repass) {
            // Raising max to min bounds later passes; a pass in which no slot missed its chance
            // or gave items ends the roll short, since every later pass would go the same way.
            amountMax = amountMin;
            populatePack(config);
        }
    }

    private List<ItemStack> generateCardLoot() {
        List<ItemStack> loot = new ArrayList<>();

        // An unknown material name yields null from getMaterial.
        Material cardMaterial = Material.getMaterial(ConfigManager.getConfig("lists").getString("material.card", "PAPER"));
        Material packMaterial = Material.getMaterial(ConfigManager.getConfig("lists").getString("material.pack", "BOOK"));

        // Init all cards with randomised glint
        for (String card : cardsChance) {
            loot.add(TradingCardStack.init(cardMaterial).generate(card, random).build());
        }

        // Init all "forced" glinty cards
        for (String card : cardsGlinty) {
            loot.add(TradingCardStack.init(cardMaterial).create(card, true).build());
        }

        // Init all non-glinty cards
        for (String card : cardsNormal) {
            loot.add(TradingCardStack.init(cardMaterial).create(card, false).build());
        }

        // Init all card packs
        for (String pack : cardPacks) {
            // Each pack gets its own seed from this roll's generator, stored as hex on the item.
            long randomNextLong = random.nextLong();
            PluginTradingCards.info(3, "<CardLoot> (generateCardLoot) randomNextLong: " + randomNextLong);
            loot.add(CardPackStack.init(packMaterial).generate(pack, Long.toHexString(randomNextLong)).build());
        }

        return loot;
    }
}
