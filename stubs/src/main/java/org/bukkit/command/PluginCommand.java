// Stand-in for the Paper server API: a plug-in's command and its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; when it returns false the sender gets the usage, as a server sends it. */
    public void execute(CommandSender sender, String label, String[] args) {
        // Checks no permission and sends even an empty usage, where Bukkit sends only a non-empty
        // one.
        if (executor != null && !executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
    }
}
