/*
 * Checks enabling and disabling the plug-in: the card index written to data.yml, the /tc command
 * and the album listener, and the instance cleared on disable. It also checks that the index is
 * read back from data.yml while cards.yml is unchanged and rebuilt once cards.yml has a later
 * modification time. clearIndex empties the static index between restarts.
 */
package me.ralbeza.tradingcards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class PluginTradingCardsTest extends ServerTest {

    @Test
    void enableRegistersTheCommandAndListenerAndWritesTheCardIndex() {
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file("data.yml"));
        // The index is grouped by game, series and rarity, with card ids in a list.
        assertEquals(List.of("creeper", "villager"), data.getStringList("cards.index.overworld.creatures.common"));
        assertEquals(List.of("blaze"), data.getStringList("cards.index.nether.fiends.epic"));

        String said = run("join alex", "alex /tc", "alex /tc album", "alex use");
        // /tc with no arguments is refused, so the usage is printed.
        assertTrue(said.contains("[alex] Usage: /tc album | pack <name>"), said);
        assertInstanceOf(CardsInventory.class, player("alex").getOpenInventory().getHolder());

        server.getPluginManager().disablePlugin(plugin);
        assertNull(PluginTradingCards.getInstance());
    }

    @Test
    void theIndexIsReadFromDataYmlUntilCardsYmlChanges() throws Exception {
        restart();
        // Disabled before editing so the restart below, finding no instance, does not disable
        // again and save over the edit.
        server.getPluginManager().disablePlugin(plugin);
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file("data.yml"));
        data.set("cards.index.overworld.creatures.legendary", List.of("creeper"));
        data.save(file("data.yml"));

        // Without this the static index would survive the restart and data.yml would not be read.
        clearIndex();
        restart();
        // cards.yml is unchanged, so the hand-written legendary entry is taken from data.yml.
        assertTrue(TradingCard.rarities.contains("legendary"));

        File cards = file("cards.yml");
        // Two seconds later counts as changed, so the index is rebuilt from cards.yml without the
        // legendary entry.
        assertTrue(cards.setLastModified(cards.lastModified() + 2000));
        clearIndex();
        restart();
        assertFalse(TradingCard.rarities.contains("legendary"));
        assertEquals(List.of("blaze"), TradingCard.index.get("nether").get("fiends").get("epic"));
    }

    /** What a new server process would start with. */
    private static void clearIndex() {
        // These collections are static and outlive a disable.
        TradingCard.index.clear();
        TradingCard.namespaces.clear();
        TradingCard.series.clear();
        TradingCard.rarities.clear();
        TradingCard.cards.clear();
    }
}
