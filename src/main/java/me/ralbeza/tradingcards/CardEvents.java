package me.ralbeza.tradingcards;

import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles opening albums and packs, keeps albums card-only, and forwards mob deaths to CardDrop.
 */
public class CardEvents implements Listener {
    /**
     * Set by each handler and read later by getSeed, so getSeed only sees the item of the current
     * interaction.
     */
    private PersistentDataContainer dataContainer;

    public CardEvents() {
        PluginTradingCards.info(3, "<CardEvents> (constructor) CardEvents constructed");
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!event.getAction().isRightClick()) {
            return;
        }

        PluginTradingCards.info(3, "<CardEvents> (onPlayerInteract) Event action: " + event.getAction());
        PluginTradingCards.info(3, "<CardEvents> (onPlayerInteract) Event hand: " + event.getHand());

        Player player = event.getPlayer();
        // Always reads the main hand, even when the event fired for the off hand.
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        ItemMeta itemInHandMeta = itemInHand.getItemMeta();

        if (itemInHandMeta == null) {
            return;
        }

        dataContainer = itemInHandMeta.getPersistentDataContainer();

        // Retrieve the card album owner or pack ID from the item's NBT data
        String cardAlbumOwner = getDataKey(dataContainer, "card-album");
        // An album tag wins over a pack tag when an item carries both.
        if (cardAlbumOwner != null) {
            // The item has the "card-album" tag, so handle it as a card album item
            handleAlbum(player, cardAlbumOwner);
            // Cancelling stops the held item's normal right-click use.
            event.setCancelled(true);
            return;
        }

        String cardPackId = getDataKey(dataContainer, "card-pack");
        if (cardPackId != null) {
            // The item has the "card-pack" tag, so handle it as a card pack item
            handlePack(player, cardPackId);
            event.setCancelled(true);
            return;
        }

        PluginTradingCards.info(3, "<CardEvents> (onPlayerInteract) Player has finished interacting with right-click");
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only album inventories are restricted; every other inventory is left alone.
        if (!(event.getInventory().getHolder() instanceof CardsInventory)) return;

        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType().isAir()) return;

        // Extract the data container of the clicked item
        dataContainer = clickedItem.getItemMeta().getPersistentDataContainer();

        // Check if the clicked item has trading card data
        if (hasDataKey(dataContainer, "card-id")) return;

        // Cancel the event
        event.getWhoClicked().sendMessage(ConfigManager.message("trading-cards-only"));
        event.setCancelled(true);
    }

    // Listen to entity deaths
    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (ConfigManager.hasFeature("drop-loot")) CardDrop.drop(event.getEntity());
    }

    /**
     * Albums are shared per owner value, so everyone opening the same owner's album sees one
     * inventory.
     */
    private void handleAlbum(Player player, String cardAlbumOwner) {
        // Logic to handle opening a card album
        // Check if the album already exists for the player, or create a new one
        CardsInventory playerInventory = CardsInventory.map.get(cardAlbumOwner);
        if (playerInventory == null) {
            // The album doesn't exist yet for the player, so create a new one
            PluginTradingCards.info(3, "<CardEvents> (handleAlbum) creating new album");
            // 54 slots is a six-row chest inventory.
            playerInventory = new CardsInventory(54, cardAlbumOwner);
            CardsInventory.map.put(cardAlbumOwner, playerInventory);
        }

        // Open the inventory for the player
        PluginTradingCards.info(3, "<CardEvents> (handleAlbum) albumOwner: " + cardAlbumOwner);
        player.openInventory(playerInventory.getInventory());
    }

    private void handlePack(Player player, String cardPackId) {
        // Removes the held stack before reading the seed; getSeed uses the data container already
        // captured, not the hand.
        removeHeldItem(player);

        // Logic to handle opening a card pack
        PluginTradingCards.info(3, "<CardEvents> (handlePack) " + player.getName() + " is opening a " + cardPackId);

        // Generate the cards in the pack and add each card to the player's inventory
        List<ItemStack> cards = CardPack.unpack(cardPackId, getSeed());
        for (ItemStack card : cards) {
            player.getInventory().addItem(card);
        }

        PluginTradingCards.info(3, "<CardEvents> (handlePack) cardPackId: " + cardPackId);
    }

    private String getDataKey(PersistentDataContainer dataContainer, String key) {
        return dataContainer.get(new NamespacedKey(PluginTradingCards.getInstance(), key), PersistentDataType.STRING);
    }

    private boolean hasDataKey(PersistentDataContainer dataContainer, String key) {
        return dataContainer.has(new NamespacedKey(PluginTradingCards.getInstance(), key), PersistentDataType.STRING);
    }

    private void removeHeldItem(Player player) {
        // removeItem removes as many matching items as the held stack holds, which may be more
        // than one pack.
        player.getInventory().removeItem(player.getInventory().getItemInMainHand());
    }

    private long getSeed() {
        // The seed is stored as unsigned hex, so values above Long.MAX_VALUE parse back to
        // negative longs. A pack without a seed fails here.
        return Long.parseUnsignedLong(getDataKey(dataContainer, "card-pack-seed"), 16);
    }
}
