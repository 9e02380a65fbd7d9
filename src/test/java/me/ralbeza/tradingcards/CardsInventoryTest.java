/*
 * Checks card albums: the /tc album book opens a 54-slot album held by a CardsInventory, which
 * takes cards and refuses other items with a message. The album belongs to its owner, so opening
 * it again shows the same inventory. Albums are written to data.yml on a 3600-tick timer and when
 * the plug-in is disabled, and read back when it is enabled.
 */
package me.ralbeza.tradingcards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CardsInventoryTest extends ServerTest {

    @Test
    void anAlbumTakesCardsAndRefusesEverythingElse() {
        run("join alex", "alex /tc album");
        player("alex").getInventory().addItem(card("creeper", true));
        // Clicks 55 and 56 are past the album's 54 slots, in the player's own inventory: the card
        // moves to album slot 0, and the diamond is refused and stays in slot 2.
        String said = run("alex give DIAMOND 1", "alex use", "alex click 55", "alex click 56");

        Inventory album = player("alex").getOpenInventory();
        assertInstanceOf(CardsInventory.class, album.getHolder());
        assertEquals(54, album.getSize());
        assertEquals("creeper", tag(album.getItem(0), "card-id"));
        assertNull(album.getItem(1));
        assertTrue(said.contains("[alex] Only trading cards can go in an album."), said);
        assertEquals(Material.DIAMOND, player("alex").getInventory().getItem(2).getType());

        // The album is the owner's: opening it again gives the same one.
        run("alex use");
        // The same instance, since one album per owner is kept in the map.
        assertSame(album, player("alex").getOpenInventory());
    }

    @Test
    void albumsAreSavedOnTheTimerAndOnDisableAndLoadedOnEnable() throws Exception {
        run("join bob", "bob /tc album", "bob use");
        ItemStack ghast = card("ghast", true);
        player("bob").getOpenInventory().setItem(7, ghast);
        // At 3599 ticks nothing has been saved yet; the next tick reaches the 3600-tick timer.
        run("tick 3599");
        assertNull(YamlConfiguration.loadConfiguration(file("data.yml")).getItemStack("inventories.bob.items.7"));
        run("tick 1");
        assertEquals(ghast, YamlConfiguration.loadConfiguration(file("data.yml")).getItemStack("inventories.bob.items.7"));

        ItemStack blaze = card("blaze", true);
        player("bob").getOpenInventory().setItem(8, blaze);
        // The blaze was added after the timer's save, so only the save on disable keeps it.
        restart();
        run("bob use");
        assertEquals(ghast, player("bob").getOpenInventory().getItem(7));
        assertEquals(blaze, player("bob").getOpenInventory().getItem(8));
    }
}
