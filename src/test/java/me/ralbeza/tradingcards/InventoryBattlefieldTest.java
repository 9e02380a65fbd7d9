/*
 * Checks /tc battle, accept, open and close. An accepted request gives both players one shared
 * battlefield inventory. Requests are refused when the target is unknown, already asked or in a
 * battle, or when the sender has a request to answer or is already in a battle. A request lapses
 * after 7200 ticks, and closing takes only the closing player out of the battle.
 */
package me.ralbeza.tradingcards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class InventoryBattlefieldTest extends ServerTest {

    @Test
    void aBattleAcceptedIsOneBattlefieldForBoth() {
        String said = run("join alex", "join bob", "alex /tc battle bob", "bob /tc accept");
        assertTrue(said.contains("[bob] You are asked to a card battle."), said);
        assertTrue(said.contains("[alex] Your battle request was sent."), said);

        Inventory field = player("alex").getOpenInventory();
        assertInstanceOf(InventoryBattlefield.class, field.getHolder());
        assertSame(field, player("bob").getOpenInventory());
        // Paper put in by Alex shows up in Bob's view, so the field is one inventory.
        run("alex give PAPER 1", "alex click 54");
        assertEquals("PAPER x1", items(player("bob").getOpenInventory()).getFirst());
    }

    @Test
    void requestsAndBattlesRefuseWhatTheyCannotDo() {
        run("join cat", "join dan", "join eve", "join gus", "join fay");
        assertSays("cat /tc battle zed", "[cat] No player of that name is online.");
        assertSays("gus /tc accept", "[gus] Nobody has asked you to a battle.");
        assertSays("gus /tc open", "[gus] You are not in a battle.");

        // Cat now has two requests out, to Dan and to Fay.
        run("cat /tc battle dan", "cat /tc battle fay");
        assertSays("eve /tc battle dan", "[eve] That player has already been asked to a battle.");
        assertSays("dan /tc battle eve", "[dan] Someone has asked you to a battle; answer that first.");

        // Dan accepts, so Cat and Dan are in a battle.
        run("dan /tc accept");
        // Neither side of a battle is taken into a second one.
        assertSays("fay /tc accept", "[fay] That player is already in a battle.");
        // Max accepts Ned, so Ned is in a battle while Lou's request to him is still open.
        run("join lou", "join max", "join ned", "ned /tc battle max", "lou /tc battle ned", "max /tc accept");
        assertSays("ned /tc accept", "[ned] You are already in a battle.");
        assertSays("cat /tc battle eve", "[cat] You are already in a battle.");
        assertSays("eve /tc battle dan", "[eve] That player is already in a battle.");

        // Closing leaves the battle for that player alone; the other can still open it.
        Inventory field = player("dan").getOpenInventory();
        // Gus asks himself and accepts, giving him a battlefield of his own.
        run("gus /tc battle gus", "gus /tc accept", "cat /tc close");
        // Cat closed, so Cat can no longer open the battle.
        assertSays("cat /tc open", "[cat] You are not in a battle.");
        run("dan /tc open");
        assertSame(field, player("dan").getOpenInventory());
        // Gus's battle has a different field from Dan's.
        assertNotSame(field, player("gus").getOpenInventory());
    }

    @Test
    void aRequestNotAcceptedIn7200TicksIsGone() {
        // Hal's request is 7200 ticks old and lapses; Jo's, made 100 ticks later, is 7100 old and
        // still stands.
        run("join hal", "join ivy", "join jo", "join kim", "hal /tc battle ivy", "tick 100", "jo /tc battle kim", "tick 7100");
        assertSays("ivy /tc accept", "[ivy] Nobody has asked you to a battle.");
        // Kim's accept succeeds and prints nothing.
        assertEquals("", run("kim /tc accept"));
    }

    private static void assertSays(String line, String message) {
        String said = run(line);
        assertTrue(said.contains(message), said);
    }
}
