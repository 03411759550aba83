// Stand-in for the Bukkit server API, which no registry serves: only the colours UserReputation uses.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GOLD('6'), RED('c'), GREEN('a'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	//The chat colour code: the section sign and the colour's character
	public String toString() {
		return "\u00a7" + code;
	}
}
