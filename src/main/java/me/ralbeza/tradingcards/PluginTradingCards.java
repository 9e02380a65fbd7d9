package me.ralbeza.tradingcards;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The main class of the TradingCards plugin for Minecraft.
 * <p>
 * This class extends {@link JavaPlugin} and manages the plugin's lifecycle,
 * configuration, command handling, and event registration.
 *
 */
public final class PluginTradingCards extends JavaPlugin {
    /**
     * Volatile because the asynchronous save task may read it off the main thread.
     */
    public static volatile PluginTradingCards instance;
    private static volatile int debug = 0;
    private static Logger logger;
    /**
     * In ticks at 20 per second: the first save runs after three minutes and then every ten
     * minutes.
     */
    private static final int SAVE_DELAY = 3600;
    private static final int SAVE_PERIOD = 12000;

    /**
     * Called when the plugin is enabled.
     * Initializes configurations, registers commands and events, loads card indexes,
     * and schedules configuration saving tasks.
     */
    @Override
    public void onEnable() {
        // Set the singleton instance of the plugin
        PluginTradingCards.instance = this;

        // Initialize the logger for the plugin
        logger = this.getLogger();

        // Initialize other components
        ConfigManager.initialize(this);
        // Must run after ConfigManager.initialize, because it reads the "config" file, and before
        // the level 3 info calls so they are filtered correctly.
        this.resetDebugLevel();
        info(3,"<PluginTradingCards> (setupMainCommand) Default config loaded: " + ConfigManager.getConfig("config").getString("load-confirm", "Roger"));
        this.setupMainCommand();
        getServer().getPluginManager().registerEvents(new CardEvents(), this);
        TradingCard.indexLoad();
        CardPack.listLoad(ConfigManager.getConfig("packs"));
        CardsInventory.loadMap();
        // Schedule the task to save the player card inventories every 12000 ticks
        this.scheduleConfigSaving();
        info(0, "TradingCards enabled!");
    }

    /**
     * Called when the plugin is disabled.
     * Saves the current state of the player card inventories and logs the plugin's disabled status.
     */
    @Override
    public void onDisable() {
        PluginTradingCards.instance = null;
        CardsInventory.saveMap();
        info(0, "TradingCards disabled!");
    }

    /**
     * Logs information based on the specified debug level.
     *
     * @param level   the debug level (0 = info, 1 = severe, 2 = warning, 3 = debug)
     * @param message the message to log
     */
    public static void info(int level, String message) {
        // A message is logged only when its level is at most the configured debug level. Level 0
        // is always logged, and the default debug of 0 logs nothing else.
        if (level > debug) {
            return;
        }
        switch (level) {
            case 1 -> logger.severe(message);
            case 2 -> logger.warning(message);
            default -> logger.info(message);
        }
    }

    /**
     * Generates a seed based on the current time.
     *
     * @return a seed for random number generation
     */
    public static long getTimeSeed() {
        // The mask clears the sign bit so the seed is never negative.
        return (System.currentTimeMillis() ^ System.nanoTime()) & 0x7FFFFFFFFFFFFFFFL;
    }

    /**
     * Resets the debug level from the configuration.
     */
    public void resetDebugLevel() {
        PluginTradingCards.debug = ConfigManager.getConfig("config").getInt("debug", 0);
    }

    /**
     * Retrieves the singleton instance of the plugin.
     *
     * @return the instance of {@link PluginTradingCards}
     */
    public static PluginTradingCards getInstance() {
        return PluginTradingCards.instance;
    }

    /**
     * Sets up the main command executor for the plugin.
     * <p>
     * This method retrieves the plugin command for "/trading-cards" and assigns
     * the {@link CommandManager} as the command executor.
     */
    private void setupMainCommand() {
        PluginCommand mainCommand = this.getCommand("trading-cards");
        if (mainCommand == null) {
            return; // Exit if the command is not found
        }
        mainCommand.setExecutor(new CommandManager());
        info(3, "<PluginTradingCards> (setupMainCommand) Main command '/trading-cards'|'/tc' loaded");
    }

    /**
     * Schedules a task to periodically save the player card inventories to the configuration file.
     */
    private void scheduleConfigSaving() {
        // saveMap runs on a scheduler thread rather than the server's main thread.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, CardsInventory::saveMap, SAVE_DELAY, SAVE_PERIOD);
        info(3, "ConfigSavingTask Class loaded and running every " + SAVE_PERIOD + " ticks");
    }
}
