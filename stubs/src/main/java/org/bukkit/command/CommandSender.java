// Stand-in for the Paper server API: who runs a command and reads messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();
}
