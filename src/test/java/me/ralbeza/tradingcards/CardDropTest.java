/*
 * Checks loot dropped for a kill, using the world's list of dropped items as a record of location
 * and stack. A kill drops loot at the floored block only with a killing player, a table for the
 * mob or its group, and the drop-loot feature on. A block drops once, then not again until 72000
 * ticks have passed.
 */
package me.ralbeza.tradingcards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CardDropTest extends ServerTest {
    /**
     * One list for the whole class, so each test starts by clearing it.
     */
    private static final List<Map.Entry<Location, ItemStack>> drops = server.world.drops;

    @BeforeEach
    void clearDropsAndDropLoot() {
        drops.clear();
        // Features are off unless set, and one test turns this one off, so it is set again before
        // each test.
        ConfigManager.getConfig("config").set("features.drop-loot", true);
    }

    @Test
    void aPlayersKillDropsTheTablesLootAtTheBlock() {
        run("join alex", "kill ZOMBIE 10.4 64 10.7 alex");
        assertEquals(1, drops.size());
        // The kill at 10.4, 64, 10.7 drops at the block 10, 64, 10, its coordinates floored.
        assertEquals(new Location(server.world, 10, 64, 10), drops.getFirst().getKey());
        assertTrue(drops.getFirst().getValue().describe().contains("| Rarity: Common |"));
    }

    @Test
    void aBlockDropsAgainOnlyAfterTheDelay() {
        // The second kill floors to the same block 5, 64, 5, so it drops nothing.
        run("join alex", "kill ZOMBIE 5 64 5 alex", "kill ZOMBIE 5.9 64.5 5.1 alex");
        assertEquals(1, drops.size());
        // 71999 ticks are one short of the delay; the next tick reaches 72000 and the block drops
        // again.
        run("tick 71999", "kill ZOMBIE 5 64 5 alex");
        assertEquals(1, drops.size());
        run("tick 1", "kill ZOMBIE 5 64 5 alex");
        assertEquals(2, drops.size());
    }

    @Test
    void aGroupLendsItsTableAndNothingDropsWithoutKillerTableOrFeature() {
        // The zombie has no killer and the pig gives nothing, so neither drops.
        run("join alex", "kill ZOMBIE 20 64 20", "kill PIG 21 64 21 alex");
        assertTrue(drops.isEmpty());

        // SKELETON is in group "night", which has no table, and then in "undead", which has one.
        run("kill SKELETON 22 64 22 alex");
        assertEquals(1, drops.size());
        assertEquals("starter", tag(drops.getFirst().getValue(), "card-pack"));

        // With the feature off a zombie, which dropped before, drops nothing.
        ConfigManager.getConfig("config").set("features.drop-loot", false);
        run("kill ZOMBIE 23 64 23 alex");
        assertEquals(1, drops.size());
    }
}
