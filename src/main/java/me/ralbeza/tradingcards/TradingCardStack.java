/*
 * Builds trading card items whose name, glint and lore come from three configurations: the card's
 * own section, the settings of its game namespace (merged over the default game), and a shared
 * rarity style list. A caller makes an instance with init, then calls create (glint chosen by the
 * caller) or generate (glint rolled), and only then build. Those two calls load the card data into
 * static fields and set the cache key that build needs. The static section helpers all read these
 * shared static fields, so each build uses whatever the last create or generate loaded. Finished
 * items are cached per identifier and glint state.
 */
package me.ralbeza.tradingcards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.inventory.ItemStack;

public class TradingCardStack extends Artifakt {
    /**
     * Keyed by "identifier.glint", for example "dragon.true"; holds clones of built items so the
     * cached copy is kept apart from the item that build returns.
     */
    private static final Map<String, ItemStack> cardCache = new HashMap<>();
    /**
     * Holds merged namespace settings by namespace name, so each namespace is read and merged from
     * the games configuration once.
     */
    private static final Map<String, ConfigurationSection> namespaceCache = new HashMap<>();
    /**
     * Static and shared by all instances: loadCardIdentifier replaces it, and the static section
     * helpers read it during build.
     */
    private static ConfigurationSection cardData;
    private static ConfigurationSection namespaceSettings;
    private static ConfigurationSection listsData;
    private String identifier;
    private boolean glinted;
    private String key;

    public TradingCardStack(Material material) {
        super(material);
    }

    public static TradingCardStack init(Material material) {
        return new TradingCardStack(material);
    }

    /**
     * Loads the card's settings before setting the glint flag, then derives the cache key; the key
     * needs both identifier and glinted set first.
     */
    public TradingCardStack create(String id, boolean glint) {
        loadCardSettings(id);

        this.glinted = glint;

        setCacheKey();
        return this;
    }

    /**
     * Same steps as create, but rollGlint reads namespaceSettings and cardData, so
     * loadCardSettings must run before the roll.
     */
    public TradingCardStack generate(String id, Random random) {
        loadCardSettings(id);

        this.glinted = rollGlint(random);
        setCacheKey();
        return this;
    }

    private void loadCardSettings(String id) {
        // Loading card identifier
        loadCardIdentifier(id);

        // Loading configuration to specify card's namespace
        loadNamespace(cardData.getString("namespace", "default"));
    }

    @Override
    public ItemStack build() {
        // When the "cards-cache" feature is off, the card is rebuilt every time, but the fresh
        // result is still written to the cache below.
        if (cardCache.containsKey(key) && ConfigManager.hasFeature("cards-cache")) {
            return cardCache.get(key);
        }

        // Applying meta
        generateCardMeta();

        // Assembling name
        generateCardName();

        // Generating lore
        generateCardLore();

        // Applying lore and meta to the item
        meta.lore(lore);
        item.setItemMeta(meta);

        // Caching built card
        cardCache.put(key, item.clone());

        return item;
    }

    // Loading card data from configuration
    private void loadCardIdentifier(String name) {
        identifier = name;
        if (cardCache.containsKey(name)) return;

        // Selecting appropriate configuration section
        cardData = ConfigManager.getConfig("cards").getConfigurationSection("card." + name);

        // Loading rarities list
        listsData = ConfigManager.getConfig("lists").getConfigurationSection("rarity");
    }

    /**
     * Resolves namespace settings into the static namespaceSettings, either from the cache or by
     * merging the namespace's game section over "game.default".
     */
    private void loadNamespace(String namespace) {
        // Checking if the namespace is stored in cache
        if (namespaceCache.containsKey(namespace)) {
            namespaceSettings = namespaceCache.get(namespace);

            return;
        }

        // Else loading data from configuration
        namespaceSettings = ConfigManager.getConfig("games").getConfigurationSection("game." + namespace);
        // The default section is read even when the namespace section is missing, because it is
        // then used on its own.
        ConfigurationSection defaultSettings = ConfigManager.getConfig("games").getConfigurationSection("game.default");

        // Checking the settings the user has provided
        if (namespaceSettings == null) {
            // Copying default values if user's settings are empty
            namespaceSettings = defaultSettings;
        } else {
            // Merging default configuration with settings set by user
            namespaceSettings = mergeConfigurationSections(defaultSettings, namespaceSettings);
        }

        // Caching data
        namespaceCache.put(namespace, namespaceSettings);
    }

    /**
     * For example, identifier "dragon" with glinted false gives the key "dragon.false".
     */
    private void setCacheKey() {
        key = String.join(".", identifier, Boolean.toString(glinted));
    }

    /**
     * The card's "override-glint-chance-to" wins over the namespace's "glint.chance", which
     * defaults to 100. A chance of N gives a 1 in N roll: 100 glints about once per hundred cards,
     * and 1 glints every card.
     */
    private static boolean rollGlint(Random random) {
        int namespaceChance = namespaceSettings.getInt("glint.chance", 100);
        int chance = cardData.getInt("override-glint-chance-to", namespaceChance);
        if (chance <= 0) return false; // Glint disabled, don't bother further calculations

        PluginTradingCards.info(3, "<TradingCardStack> (rollGlint) chance: " + chance);

        // Reached only with chance at least 1, which nextInt requires.
        return random.nextInt(chance) == 0;
    }

    /**
     * Stores the card identifier in the item's metadata, sets custom model data when the card
     * defines it, and decides the glint.
     */
    public void generateCardMeta() {
        // Adding card ID to item as metadata in case later check needs to be made for the item
        metaKey(PluginTradingCards.getInstance(), "card-id", identifier);

        // Custom model data
        if (cardData.contains("custom-model-data")) {
            customModelData(cardData.getInt("custom-model-data"));
        }

        // Enable enchantment glint
        boolean globalGlint = namespaceSettings.getBoolean("glint.enabled", true);

        // Should card have a glint variant
        boolean localGlint = cardData.getBoolean("has-glint-variant", true);

        // All three must hold: glint enabled for the namespace, a glint variant allowed for the
        // card, and this instance marked glinted.
        glint(globalGlint && localGlint && glinted);
    }

    /**
     * Builds the display name from three parts (game name, glint prefix, card name) and joins them
     * in the order given by their "order" settings.
     */
    public void generateCardName() {
        // Game name prefix
        Component gameName = Komponent.assemble(getStylesheet(namespaceSettings, "game-name")).build(true);

        // Special prefix for foil cards
        Component glintName = Komponent.assemble(getStylesheet(namespaceSettings, "glint")).build(glinted);

        // Raw name of the card as written in configuration
        Komponent cardNameRaw = Komponent.text(cardData.getString("card-name", "card-name"));

        // Use rarity color
        if (cardData.getBoolean("override-color-as-rarity-to", namespaceSettings.getBoolean("card-name.color-as-rarity", true))) {
            // The card's override key is checked first and the namespace's
            // "card-name.color-as-rarity" is its fallback, so a card can switch rarity colouring
            // on or off for itself.
            cardNameRaw = cardNameRaw.format(
                    getStylesheet(listsData, cardData.getString("rarity", "common"))
            );
        }

        // Adding styles
        Component cardName = cardNameRaw.compose(
                getStylesheet(namespaceSettings, "card-name")
        ).build(true);

        // Adjusting orders
        List<Component> components = Arrays.asList(gameName, glintName, cardName);

        // With the defaults 1, 2 and 3 the name reads game name, glint prefix, card name. Setting
        // "card-name.order" to 0 moves the card name to the front.
        List<Integer> componentsIndexes = Arrays.asList(
                namespaceSettings.getInt("game-name.order", 1),
                namespaceSettings.getInt("glint.order", 2),
                namespaceSettings.getInt("card-name.order", 3)
        );

        // Sorting components
        Integer[] indices = {0, 1, 2};
        // Sorts positions rather than components. Arrays.sort on objects is stable, so parts with
        // equal order values keep their listed order.
        Arrays.sort(indices, Comparator.comparingInt(componentsIndexes::get));

        // Composing name
        Component name = Component.empty();
        for (int i : indices) {
            name = name.append(components.get(i));
        }

        name(name);
    }

    /**
     * Walks the template chosen by the card's "type" and builds one lore section per template
     * entry. Each key is both the path read from the card data and the path of its style in the
     * namespace settings. Each value names the section type.
     */
    public void generateCardLore() {
        List<Component> lore = new ArrayList<>();

        // Getting card type from configuration
        String cardType = cardData.getString("type", "default");

        // Loading card type template
        ConfigurationSection cardTemplate = namespaceSettings.getConfigurationSection("templates." + cardType);

        // Fallback to default template if the provided template is invalid
        if (cardTemplate == null) {
            // A card whose type has no template falls back to the namespace's default template.
            cardTemplate = namespaceSettings.getConfigurationSection("templates.default");
        }

        // No template available at all
        if (cardTemplate == null) {
            // Without any template the method ends before calling lore, so the lore is not
            // replaced.
            return;
        }

        // Looping through the template
        for (String section : cardTemplate.getKeys(false)) {
            String type = cardTemplate.getString(section);
            if (type == null) continue;

            List<Component> loreSection = generateSection(type, section);
            // Sections that are empty or begin with an empty component are left out; "space" gives
            // a line holding one space, which reads blank and is kept.
            if (loreSection != null && !loreSection.isEmpty() && !loreSection.getFirst().equals(Component.empty())) {
                lore.addAll(loreSection);
            }
        }

        lore(lore);
    }

    /**
     * Maps a template type to its builder. An unknown type returns null, and generateCardLore then
     * skips that section.
     */
    private static List<Component> generateSection(String type, String section) {
        return switch (type) {
            case "space" -> List.of(Component.text(" "));
            case "rarity" -> List.of(sectionRarity());
            case "sequence" -> List.of(sectionSequence(section));
            case "text" -> sectionText(section);
            case "collection" -> sectionCollection(section);
            case "tags" -> List.of(sectionTags(section));
            case "category" -> List.of(sectionCategory(section));
            default -> null;
        };
    }

    /**
     * The card value selects a style under the selector's map. For example, category "fire" uses
     * "<selector>.map.fire" after the selector's own label.
     */
    private static Component sectionCategory(String selector) {
        String category = cardData.getString(selector);
        if (category == null) return Component.empty();

        Component label = Komponent.assemble(getStylesheet(namespaceSettings, selector)).build(true);
        Component text = Komponent.assemble(getStylesheet(namespaceSettings, selector + ".map." + category)).build(true);
        return label.append(text);
    }

    /**
     * Renders the card's tag list as label, start, tags joined by separators, then closer. For
     * tags a, b and c this gives start a sep b sep c close.
     */
    private static Component sectionTags(String selector) {
        List<String> tags = cardData.getStringList(selector);
        if (tags.isEmpty()) return Component.empty();

        PluginTradingCards.info(3, "<TradingCardStack> (sectionTags) tags: " + tags);

        ConfigurationSection delimiters = namespaceSettings.getConfigurationSection(selector + ".delimiter");
        // An empty section makes the getString defaults apply: no start, a single space as
        // separator, and no closer.
        if (delimiters == null) delimiters = new MemoryConfiguration();

        Component label = Komponent.assemble(getStylesheet(namespaceSettings, selector)).build(true);

        // The delimiter section also serves as the style for all three delimiter pieces.
        Component start = Komponent.text(delimiters.getString("start", "")).compose(delimiters).build(true);
        Component separator = Komponent.text(delimiters.getString("separator", " ")).compose(delimiters).build(true);
        Component closer = Komponent.text(delimiters.getString("close", "")).compose(delimiters).build(true);

        // Building tag display
        Component chain = Component.empty().append(start);
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            // Using the tag's name if it doesn't have a matching style
            Component element = Komponent.text(tag).build(true);

            // Fetching tag style mapping
            ConfigurationSection stylesheet = namespaceSettings.getConfigurationSection(selector + ".map." + tag);
            // Styling tag if style is available
            if (stylesheet != null) {
                element = Komponent.assemble(stylesheet).build(true);
            }

            // Appending the stylised element
            chain = chain.append(element);

            // Appending element separator if this is not the last iteration
            if (i < tags.size() - 1) {
                // The separator is added only between tags, so a single tag gets none.
                chain = chain.append(separator);
            }
        }
        // Appending element chain closer
        chain = chain.append(closer);

        return label.append(chain);
    }

    /**
     * Each entry of the card's collection becomes one lore line: bullet prefix, the key's mapped
     * style, separator, then the value in the "extra" style. A missing collection returns null, so
     * the section is dropped.
     */
    private static List<Component> sectionCollection(String selector) {
        ConfigurationSection collectionData = cardData.getConfigurationSection(selector);
        if (collectionData == null) return null;

        List<Component> collection = new ArrayList<>();

        // Kept unbuilt until hideLabel is checked, so a label the stylesheet hides adds no line.
        Komponent label = Komponent.assemble(getStylesheet(namespaceSettings, selector));

        // Hiding label if the stylesheet sets label: false
        if (!label.hideLabel) collection.add(label.build(true));

        ConfigurationSection extraStylesheet = getStylesheet(namespaceSettings, selector + ".extra");

        Component prefix = Komponent.text(namespaceSettings.getString(selector + ".bullets", ""))
                .compose(extraStylesheet)
                .build(true);

        Component separator = Komponent.text(namespaceSettings.getString(selector + ".separator", " "))
                .compose(extraStylesheet)
                .build(true);

        for (String key : collectionData.getKeys(false)) {
            // The key itself is the fallback text when no value is stored under it.
            String value = collectionData.getString(key, key);

            PluginTradingCards.info(3, "<TradingCardStack> (sectionCollection) key: " + key);
            PluginTradingCards.info(3, "<TradingCardStack> (sectionCollection) value: " + value);

            collection.add(
                    prefix.append(
                            Komponent.assemble(getStylesheet(namespaceSettings, selector + ".map." + key)).build(true)
                    ).append(
                            separator
                    ).append(
                            Komponent.text(value)
                                    .compose(extraStylesheet)
                                    .build(true)
                    )
            );
        }

        return collection;
    }

    /**
     * Returns null for a missing or empty list, which removes the whole section. Otherwise it
     * returns an optional label line followed by wrapped, indented text rows.
     */
    private static List<Component> sectionText(String selector) {
        List<String> stringList = cardData.getStringList(selector);
        if (stringList.isEmpty()) return null;

        List<Component> text = new ArrayList<>();

        Component label = Komponent.assemble(getStylesheet(namespaceSettings, selector)).build(true);
        if (!label.equals(Component.empty())) {
            text.add(label);
        }

        PluginTradingCards.info(3, "<TradingCardStack> (sectionText) label: " + label);

        // Defaults to two spaces of indentation and to lines of at most 24 characters before
        // wrapping.
        String indentationString = " ".repeat(namespaceSettings.getInt(selector + ".indentation", 2));
        Component indentation = Component.text(indentationString);

        // Max length fixing
        stringList = wrapList(stringList, namespaceSettings.getInt(selector + ".max-length", 24));

        PluginTradingCards.info(3, "<TradingCardStack> (sectionText) stringList: " + stringList);

        // Text rows
        for (String string : stringList) {
            PluginTradingCards.info(3, "<TradingCardStack> (sectionText) string: " + string);

            text.add(
            indentation.append(Komponent.text(string)
                    .compose(getStylesheet(namespaceSettings, selector + ".extra"))
                    .build(true)));
        }

        return text;
    }

    /**
     * Formats a pair of values from the card (min and max) according to the namespace's mode and
     * appends the result to the section label.
     */
    private static Component sectionSequence(String selector) {
        ConfigurationSection levelData = cardData.getConfigurationSection(selector);
        if (levelData == null) return Component.empty();

        String sequenceMode = namespaceSettings.getString(selector + ".mode", "number");
        String sequenceSeparator = namespaceSettings.getString(selector + ".separator", "/");

        Component sequenceLabel = Komponent.assemble(getStylesheet(namespaceSettings, selector)).build(true);

        // Level data
        int sequenceMinValue = levelData.getInt("min-value", 0);
        int sequenceMaxValue = levelData.getInt("max-value", 0);

        String sequenceMinSymbol = levelData.getString("min-symbol", "");
        String sequenceMaxSymbol = levelData.getString("max-symbol", "");

        // Formatting sequence rank
        String sequence = switch (sequenceMode) {
            // With min 3, max 5 and separator "/", "number" gives "3/5". "differential" puts the
            // min and max symbols after each number.
            case "number" -> sequenceMinValue + sequenceSeparator + sequenceMaxValue;
            case "differential" -> sequenceMinValue + sequenceMinSymbol + sequenceSeparator + sequenceMaxValue + sequenceMaxSymbol;
            case "symbol-add" -> sequenceMinSymbol.repeat(sequenceMinValue)
                    + sequenceMaxSymbol.repeat(sequenceMaxValue);
            // With min 3, max 5, min symbol "*" and max symbol "-", this gives "***--";
            // "symbol-add" would give "***-----". The difference is clamped at zero so max below
            // min adds nothing.
            case "symbol-sub" -> sequenceMinSymbol.repeat(sequenceMinValue)
                    + sequenceMaxSymbol.repeat(Math.max(sequenceMaxValue - sequenceMinValue, 0));
            // An unknown mode shows only the min value, for example "3".
            default -> String.valueOf(sequenceMinValue);
        };

        // Writing formatted value
        return sequenceLabel.append(
            Komponent.text(sequence)
                    .compose(getStylesheet(namespaceSettings, selector + ".extra"))
                    .build(true)
        );
    }

    /**
     * Starts from an empty Komponent, applies the card's rarity style from the rarity list, then
     * the namespace's "rarity" style.
     */
    private static Component sectionRarity() {
        return Komponent.empty()
                .format(getStylesheet(listsData, cardData.getString("rarity", "common")))
                .compose(getStylesheet(namespaceSettings, "rarity"))
                .build(true);
    }

    /**
     * Greedy wrapping on single spaces: words are added until the next one would pass maxLength.
     * For "the quick brown fox" with limit 10, "brown" would make 15, so the lines are "the quick"
     * and "brown fox". A word longer than the limit stays whole on its own line.
     */
    private static List<String> wrap(String text, int maxLength) {
        if (text == null || text.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> wrappedText = new ArrayList<>();
        StringBuilder currentLine = new StringBuilder();

        for (String word : text.split(" ")) {
            // The check for a non-empty line keeps an oversized first word from producing an empty
            // line.
            if (!currentLine.isEmpty() && currentLine.length() + word.length() + 1 > maxLength) {
                wrappedText.add(currentLine.toString());
                currentLine.setLength(0);
            }
            if (!currentLine.isEmpty()) {
                currentLine.append(" ");
            }
            currentLine.append(word);
        }

        if (!currentLine.isEmpty()) {
            wrappedText.add(currentLine.toString());
        }

        return wrappedText;
    }

    /**
     * Wraps each entry separately, so every configured string starts a new line even when the
     * previous one was short.
     */
    private static List<String> wrapList(List<String> textList, int textLimit) {
        if (textList == null || textList.isEmpty()) return Collections.emptyList();

        List<String> wrappedText = new ArrayList<>();

        for (String text : textList) {
            wrappedText.addAll(wrap(text, textLimit));
        }


        return wrappedText;
    }

    // Deep-merge recursively
    private static ConfigurationSection mergeConfigurationSections(
            ConfigurationSection merge, ConfigurationSection source) {
        // With only one side present, that side is returned as is and no new section is built.
        if (source == null) return merge;
        if (merge == null)  return source;

        // Top-level keys of the defaults are copied first, then the user's keys overwrite them.
        ConfigurationSection merged = new MemoryConfiguration();

        // Copying `merge`
        for (String key : merge.getKeys(false)) {
            merged.set(key, merge.get(key));
        }

        // Merging `source`
        for (String key : source.getKeys(false)) {
            Object sourceValue = source.get(key);
            Object targetValue = merge.get(key);

            // A nested section is merged only when both sides hold one. For example, default glint
            // {enabled: true, chance: 100} and user glint {chance: 10} give {enabled: true,
            // chance: 10}. If only one side is a section, the user's value replaces the default
            // outright.
            if (sourceValue instanceof ConfigurationSection sourceSection
                    && targetValue instanceof ConfigurationSection targetSection) {
                // Recursively merging sections
                merged.set(key, mergeConfigurationSections(targetSection, sourceSection));
            } else {
                // What to copy if `source` isn't a section
                merged.set(key, sourceValue);
            }
        }

        return merged;
    }

    /**
     * Returns the subsection at selector, or null when it is absent or not a section, as Bukkit's
     * getConfigurationSection does.
     */
    private static ConfigurationSection getStylesheet(ConfigurationSection config, String selector) {
        return config.getConfigurationSection(selector);
    }
}
