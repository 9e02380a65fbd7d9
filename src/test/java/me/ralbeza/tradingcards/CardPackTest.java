/*
 * Checks packs and the cards they give: opening a held pack, the /tc pack command, and CardLoot
 * rolled with a seeded Random over YAML written in each test. The plug-in is enabled once per
 * class, so a test that changes a loaded config restores it. It covers slot amounts, unique slots,
 * selection by rarity and exclusion, packs inside packs, card lore and names, and a pack copied to
 * a second player opening into the same cards.
 */
package me.ralbeza.tradingcards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CardPackTest extends ServerTest {

    /** Cards are drawn anew each time, so that a test that changes a game's style sees it. */
    @BeforeAll
    static void turnTheCardCacheOff() {
        // Set once for the class in the loaded config.yml.
        ConfigManager.getConfig("config").set("features.cards-cache", false);
    }

    @Test
    void aRightClickOpensTheHeldPackIntoItsCards() {
        // The command gives a starter pack; use right-clicks the held item and opens it.
        run("join alex", "alex /tc pack starter", "alex use");
        List<String> items = items(player("alex").getInventory());
        int commons = 0;
        int cards = 0;
        for (String item : items) {
            // Each stack must be paper with a one-digit amount, a name led by its game and maybe
            // Shiny, then rarity, level and the card-id tag.
            assertTrue(item.matches("PAPER x\\d \"(Overworld|Nether) (Shiny )?[A-Z][\\w ]+\" \\|   \\| Rarity: \\w+ \\| Level .*"
                    + "\\{tradingcards:card-id=[\\w-]+}"), item);
            // "PAPER x" is seven characters, so the amount runs from index 7 to the next space:
            // "PAPER x2 ..." gives 2.
            int amount = Integer.parseInt(item.substring(7, item.indexOf(' ', 7)));
            cards += amount;
            if (item.contains("Rarity: Common")) commons += amount;
        }
        // A starter pack gives five cards, four of them common.
        assertEquals(5, cards);
        assertEquals(4, commons);
    }

    @Test
    void theCommandGivesOnlyKnownPacksAndANestedPackOpensInTurn() {
        // An unknown name gets a message and gives nothing.
        assertTrue(run("join bea", "bea /tc pack missing").contains("[bea] There is no card pack of that name."));
        assertTrue(items(player("bea").getInventory()).isEmpty());

        run("bea /tc pack nether", "bea use");
        List<String> items = items(player("bea").getInventory());
        // The nether pack opens into three cards and, in slot 3, a starter pack.
        assertEquals(4, items.size());
        Set<String> ids = new HashSet<>();
        for (ItemStack item : player("bea").getInventory().getContents()) {
            if (item != null && item.getType() == Material.PAPER) ids.add(tag(item, "card-id"));
        }
        assertEquals(Set.of("strider", "ghast", "blaze"), ids);
        assertEquals("starter", tag(player("bea").getInventory().getItem(3), "card-pack"));

        // Opening the nested pack adds its five cards to the three: 8.
        run("bea hold 3", "bea use");
        assertEquals(8, countCards("bea"));
    }

    private static int countCards(String name) {
        int count = 0;
        for (ItemStack item : player(name).getInventory().getContents()) {
            if (item != null) {
                // Every item is paper, so no pack is left unopened.
                assertEquals(Material.PAPER, item.getType());
                count += item.getAmount();
            }
        }
        return count;
    }

    @Test
    void amountIsANumberARangeOrBounds() {
        // A plain number gives exactly that many.
        assertEquals(3, loot(1, "amount: 3\na: {amount: 3, include: {list: [creeper, villager]}}").size());
        Set<Integer> sizes = new HashSet<>();
        // Across 40 seeds the range '2..4' must produce each of 2, 3 and 4.
        for (long seed = 0; seed < 40; seed++) {
            sizes.add(loot(seed, "amount: {min: 1, max: 64}\na: {amount: '2..4', include: {list: [creeper, villager]}}").size());
        }
        assertEquals(Set.of(2, 3, 4), sizes);
        // Below the minimum the slots are rolled again; past the maximum they are cut.
        assertEquals(4, loot(1, "amount: {min: 4, max: 6}\na: {amount: 3, include: {list: [creeper]}}").size());
        // The slot asks for 10 and the bounds cut it to the maximum of 6.
        assertEquals(6, loot(1, "amount: {min: 1, max: 6}\na: {amount: 10, include: {list: [creeper]}}").size());
        // Slots that can give nothing end the roll short.
        assertEquals(List.of(), loot(1, "amount: 2\na: {include: {games: [missing]}}"));
    }

    @Test
    void uniqueSlotsRepeatNoCardWhileThePoolLasts() {
        // For every seed the three unique draws from a three-card pool are all different.
        for (long seed = 0; seed < 20; seed++) {
            List<String> ids = ids(loot(seed, "amount: 3\na: {amount: 3, unique: true, include: {list: [creeper, villager, strider]}}"));
            assertEquals(3, new HashSet<>(ids).size(), ids.toString());
        }
    }

    @Test
    void selectionByRaritySkipsSeriesThatAGameLacksAndLeavesOutTheExcluded() {
        // overworld has no series "fiends" and nether none "creatures": both are skipped.
        Set<String> ids = new HashSet<>();
        for (long seed = 0; seed < 20; seed++) {
            // The union over 20 seeds is what only common cards minus the creeper can give.
            ids.addAll(ids(loot(seed, "amount: 4\na: {amount: 4, include: {rarities: [common]}, exclude: {list: [creeper]}}")));
        }
        assertEquals(Set.of("villager", "strider"), ids);
    }

    @Test
    void aCardKeyWithCapitalsIsIndexedAndDrawn() {
        FileConfiguration cards = ConfigManager.getConfig("cards");
        cards.set("card.Dragon.namespace", "overworld");
        cards.set("card.Dragon.series", "creatures");
        cards.set("card.Dragon.rarity", "mythic");
        // A later modification time on cards.yml makes indexLoad rebuild from cards.yml instead of
        // the index kept in data.yml.
        assertTrue(file("cards.yml").setLastModified(System.currentTimeMillis() + 5000));
        TradingCard.indexLoad();
        // The only mythic card is the one just added, under its capitalised key.
        assertEquals(List.of("Dragon"), ids(loot(1, "amount: 1\na: {include: {rarities: [mythic]}}")));
    }

    @Test
    void aSlotCanHoldPacks() {
        List<ItemStack> loot = loot(1, "amount: 2\na: {amount: 2, packs: [starter]}");
        assertEquals(2, loot.size());
        for (ItemStack pack : loot) {
            // A pack item is a book tagged with its pack name and a non-empty seed.
            assertEquals(Material.BOOK, pack.getType());
            assertEquals("starter", tag(pack, "card-pack"));
            assertFalse(tag(pack, "card-pack-seed").isEmpty());
        }
    }

    @Test
    void everyLoreSectionOfTheTemplateIsDrawn() {
        // The whole lore in order: blank line, rarity, level, description, stats, tags and
        // element.
        assertEquals("PAPER x1 \"Overworld Creeper\" |   | Rarity: Common | Level 1/3 |   A quiet green neighbour"
                + " |   who hugs a little too |   hard. | Stats | - Attack: 6 | - Defense: 1 | Tags: [Explosive, green]"
                + " | Element: Earth {tradingcards:card-id=creeper}", card("creeper", false).describe());
        // The nether game draws its level with symbols: one of four filled.
        assertEquals("PAPER x1 \"Nether Shiny Strider\" |   | Rarity: Common | Level *... | Element: Fire [glint]"
                + " {tradingcards:card-id=strider}", card("strider", true).describe());
    }

    @Test
    void nameOrderAndRarityColourFollowTheGameAndTheList() {
        Component name = card("iron-golem", false).getItemMeta().displayName();
        // colorOf finds the part holding the card's own name and reads its colour.
        assertEquals(NamedTextColor.AQUA, colorOf(name, "Iron Golem"));

        // Order 0 puts the card's name before the game and Shiny, as the assertion shows.
        ConfigManager.getConfig("games").set("game.default.card-name.order", 0);
        try {
            String villager = card("villager", true).describe();
            assertTrue(villager.startsWith("PAPER x1 \"VillagerOverworld Shiny \""), villager);
        } finally {
            // Restored because the loaded config is shared by every test in the class.
            ConfigManager.getConfig("games").set("game.default.card-name.order", 3);
        }
    }

    @Test
    void withoutAlwaysRandomCopiesOfOnePackOpenIntoTheSameCards() {
        // The shipped config has always-random off; the nether pack has a unique slot.
        run("join cleo", "join dan", "cleo /tc pack nether");
        // Dan gets a copy of Cleo's pack, carrying the same seed.
        player("dan").getInventory().setItem(0, player("cleo").getInventory().getItem(0).clone());
        run("cleo use", "dan use");
        assertEquals(items(player("cleo").getInventory()), items(player("dan").getInventory()));
    }

    private static List<ItemStack> loot(long seed, String yaml) {
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString(yaml);
        // The same seed always gives the same roll, so tests can assert exact results.
        return CardLoot.rand(new Random(seed)).loot(config);
    }

    private static List<String> ids(List<ItemStack> loot) {
        return loot.stream().map(card -> tag(card, "card-id")).toList();
    }

    private static TextColor colorOf(Component component, String text) {
        // Depth first; the first component whose own text matches wins, and null means none does.
        if (component instanceof TextComponent part && part.content().equals(text)) return part.color();
        for (Component child : component.children()) {
            TextColor color = colorOf(child, text);
            if (color != null) return color;
        }
        return null;
    }
}
