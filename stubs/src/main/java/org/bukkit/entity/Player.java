// Stand-in for the Bukkit server API, which no registry serves: only what UserReputation calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);
}
