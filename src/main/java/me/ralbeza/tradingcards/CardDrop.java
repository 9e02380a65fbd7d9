/*
 * Spawns loot when a living entity killed by a player dies. drop() picks a drop-table key for the
 * entity type, either directly or through a configured group. It refuses a second drop at the same
 * block location until a scheduled task frees that location. It then rolls the table with
 * CardLoot, using one class-wide Random seeded at class load. All state is static and shared
 * between calls: hasDropLoot leaves its choice in dropSelector for drop() to read straight after,
 * and group member lists are cached in lowercase on first lookup.
 */
package me.ralbeza.tradingcards;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class CardDrop {

    /**
     * Read once in the static initializer when the class loads; either section may be null, which
     * hasDropLoot checks.
     */
    private static final ConfigurationSection dropTables;
    private static final ConfigurationSection dropGroupsConfig;
    /**
     * Holds only the choice for the entity currently being handled; hasDropLoot resets it to null
     * before each lookup.
     */
    private static String dropSelector;
    /**
     * Block-aligned locations that dropped loot within the delay window.
     */
    private static final Set<Location> dropLocations = new HashSet<>();
    /**
     * Filled once per group name and never refreshed, so each group keeps the member list it had
     * at its first lookup.
     */
    private static final Map<String, Set<String>> groupMembersCache = new HashMap<>();
    private static final Random random = new Random(PluginTradingCards.getTimeSeed());

    static {
        // Config should have been loaded before this
        ConfigurationSection dropsConfig = ConfigManager.getConfig("drops");
        dropTables = dropsConfig.getConfigurationSection("drop");
        dropGroupsConfig = dropsConfig.getConfigurationSection("group");
    }

    public static void drop(LivingEntity entity) {
        String entityType = entity.getType().toString().toLowerCase();
        PluginTradingCards.info(3, "<CardDrop> (drop) entity.type = " + entityType);
        // Snapped to the block position, so every kill inside the same block shares one key in
        // dropLocations.
        Location entityLocation = entity.getLocation().getBlock().getLocation();
        PluginTradingCards.info(3, "<CardDrop> (drop) entity.location = " + entityLocation);

        // Null-check the killer before trying to access it through entity.getKiller()
        if (entity.getKiller() == null) return;

        // Abort if no drop config for the mob
        if (!hasDropLoot(entityType)) return;
        PluginTradingCards.info(3, "<CardDrop> (drop) dropSelector: " + dropSelector);

        // Anti-farm: check if already at location
        boolean addedToLocationSet = dropLocations.add(entityLocation);
        PluginTradingCards.info(3, "<CardDrop> (drop) addedToLocationSet: " + addedToLocationSet);
        PluginTradingCards.info(3, "<CardDrop> (drop) dropLocations: " + dropLocations);
        // A location already in the set means a drop happened there within the delay window, so
        // nothing drops.
        if (!addedToLocationSet) return;
        PluginTradingCards.info(4, "<CardDrop> (drop) !addedToLocationSet = false");

        // Allow this place to drop loot again after a specified duration
        long removeFromLocationSetDelay = ConfigManager.getSetting().getInt("drop-location-delay-minutes", 60)*20L*60L;
        Bukkit.getScheduler().runTaskLater(PluginTradingCards.getInstance(), () -> dropLocations.remove(entityLocation), removeFromLocationSetDelay);
        PluginTradingCards.info(3, "<CardDrop> (drop) removeFromLocationSetDelay: " + removeFromLocationSetDelay);

        // Create the drop
        ConfigurationSection mobDropLootConfig = dropTables.getConfigurationSection(dropSelector);
        // If the selected key has no section, the result is an empty list and nothing is spawned.
        List<ItemStack> dropLoot = (mobDropLootConfig != null) ? CardLoot.rand(random).loot(mobDropLootConfig) : Collections.emptyList();

        // Spawn the drop
        for (ItemStack item : dropLoot) {
            entityLocation.getWorld().dropItemNaturally(entityLocation, item);
        }
    }

    /**
     * An exact entity-type key wins over groups. Otherwise groups are scanned in config key order,
     * and the first group that lists the type and also has its own drop table is chosen.
     */
    private static boolean hasDropLoot(String entityType) {
        // Forget the selector of the previous entity
        dropSelector = null;

        if (dropTables == null) return false;

        if (dropTables.contains(entityType)) {
            dropSelector = entityType;
            return true;
        }

        if (dropGroupsConfig == null) return false;

        for (String group : dropGroupsConfig.getKeys(false)) {
            Set<String> groupMembers = groupMembersCache.computeIfAbsent(group, _group -> {
                Set<String> lowercaseGroupMembers = new HashSet<>();

                for (String member : dropGroupsConfig.getStringList(_group)) {
                    lowercaseGroupMembers.add(member.toLowerCase()); // Just in case.
                }

                return lowercaseGroupMembers;
            });

            // Check for conditions
            if (groupMembers.contains(entityType) && dropTables.contains(group)) {
                dropSelector = group;
                break;
            }
        }

        // Return whether a drop chance table selector was found
        return dropSelector != null;
    }
}
