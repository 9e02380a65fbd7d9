// Stand-in for the Paper server API: a root section held in memory only.
package org.bukkit.configuration;

public class MemoryConfiguration extends ConfigurationSection {
    public MemoryConfiguration() {
        super("");
    }
}
