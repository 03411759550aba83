// Stand-in for the Bukkit server API, which no registry serves: whoever types a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
}
