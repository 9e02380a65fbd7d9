package me.ralbeza.tradingcards;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin for Minecraft Bukkit which adds trading cards
 */
public final class TradingCards extends JavaPlugin {
    public int debug;
    public ConfigManager configManager;
    public final Map<String, CardsInventory> playerCardsInventories = new HashMap<>();

    @Override
    public void onEnable() {
        //Load default config & load files
        configManager = new ConfigManager(this);
        // debug caps which info() calls print; 0 (default) shows only forced messages, 3 shows
        // everything including debug.
        debug = configManager.getConfig("config").getInt("debug", 0);
        // "Roger" is only the fallback when load-confirm is absent.
        info(3, "Default config loaded: " + configManager.getString("config","load-confirm", "Roger"));

        String[] configStrings = new String[]{"messages","games","cards","packs","lists","data"};
        loadConfigs(configStrings);

        //Command and events:
        setupMainCommand();
        getServer().getPluginManager().registerEvents(new CardEvents(this), this);
        //Card indexing
        TradingCard.indexLoad(this.configManager, getLastEditOf("cards"));
        //Load packs
        CardPack.listLoad(configManager.getConfig("packs"));
        //Load card inventories
        loadCardInventories();
        scheduleConfigSaving();
        //Enable complete:
        info(0,"TradingCards enabled!");
    }

    @Override
    public void onDisable() {
        // Saving on disable writes changes made since the last timed save.
        saveCardInventories();
        info(0,"TradingCards disabled!");
    }

    /**
     * @param priority = 0 : forced, \n
     *                 = 1 : severe, \n
     *                 = 2 : warning, \n
     *                 = 3 : debug, \n
     * @param info     Message to be printed
     */
    public void info(int priority, String info) {
        // A message prints only when its priority is at most debug, so priority 0 always prints
        // and 3 needs debug set to 3.
        if(priority > debug) return;

        // INFO STYLES
        if(priority == 1) this.getLogger().severe(info); //severe
        else if(priority == 2) this.getLogger().warning(info); //warning
        else this.getLogger().info(info); //info
    }

    public String message(String messagePath) {
        ConfigurationSection messages = configManager.getConfig("messages");
        // The path itself is returned when no message is set, so a missing entry shows its key
        // instead of null.
        return messages.getString(messagePath, messagePath);
    }

    //Loads each given config file
    private void loadConfigs(String[] configStrings) {
        for(String configString : configStrings) {
            configManager.loadCustomConfig(configString, configString + ".yml");
            info(3, configString + " config loaded: " + configManager.getString(configString,"load-confirm", "Roger"));
        }
    }

    private void setupMainCommand() {
        PluginCommand mainCommand = this.getCommand("trading-cards");
        // With no "trading-cards" command declared, the plugin still enables but has no command
        // executor.
        if (mainCommand == null)
            return;
        CommandManager commandManager = new CommandManager(this);
        mainCommand.setExecutor(commandManager);
        this.info(3,"Main command '/trading-cards'|'/tc' loaded");
    }

    private void loadCardInventories() {
        info(3,"Loading Card Inventories");
        // Clearing first keeps a repeat load from mixing old entries with the ones read from
        // data.yml.
        playerCardsInventories.clear();

        FileConfiguration data = configManager.getConfig("data");
        ConfigurationSection inventoriesSection = data.getConfigurationSection("inventories");
        //If pre-existing inventories section hasn't been made yet
        if(inventoriesSection == null) {
            info(2,"inventoriesSection was null, creating section");
            inventoriesSection = data.createSection("inventories");
        }

        // Only top-level keys are read; each key becomes the map key, so a key that is not a
        // section is skipped with a warning.
        for(String inventoryData : inventoriesSection.getKeys(false)) {
            info(3,"inventoryData: " + inventoryData);
            ConfigurationSection invSection = inventoriesSection.getConfigurationSection(inventoryData);
            if(invSection == null) {
                info(2,"Inventory section '" + inventoryData + "' was null");
                continue;
            }
            // A missing "size" reads as 0.
            CardsInventory cardInv = new CardsInventory( invSection.getInt("size"), invSection.getName(), this);
            cardInv.fromConfig(invSection); //Load cards and items to inventory
            playerCardsInventories.put(inventoryData, cardInv); //Add to playerCardsInventories map
        }
    }

    private void saveCardInventories() {
        this.info(3, "Saving Card Inventories");
        //Write each card inventory to config and save
        FileConfiguration data = configManager.getConfig("data");
        //Clear config section before refilling it with inventories
        data.set("inventories", null);
        ConfigurationSection inventoriesSection = data.createSection("inventories");
        //For every CardsInventory in playerCardsInventories, add the inventory to config section
        playerCardsInventories.forEach((key, cardsInventory) -> {
            inventoriesSection.set(key, cardsInventory.toConfig());
        });
        configManager.saveConfig("data", "data.yml");
    }

    private void scheduleConfigSaving() {
        // Bukkit ticks run at 20 per second: 3600 ticks is 3 minutes before the first save, 12000
        // is every 10 minutes after.
        int taskTimerDelay = 3600; //3m
        int taskTimerPeriod = 12000; //10m
        new Task(this::saveCardInventories).runTaskTimer(this, taskTimerDelay, taskTimerPeriod);
        this.info(3, "ConfigSavingTask Class loaded and running every " + taskTimerPeriod + " ticks");
    }

    //Gives the last modification time of the given config file
    private long getLastEditOf(String file) {
        File f = new File(getDataFolder(), file + ".yml");
        // lastModified gives 0 when the file does not exist.
        return f.lastModified();
    }
}
