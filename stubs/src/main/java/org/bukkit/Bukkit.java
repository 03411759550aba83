// Stand-in for the Bukkit server API, which no registry serves: only what UserReputation calls.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	//The stand-in server sets itself here when it starts
	public static void setServer(Server server) {
		Bukkit.server = server;
	}
}
