// Stand-in for the Bukkit server API, which no registry serves: only what UserReputation calls.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

	public PluginManager getPluginManager() {
		return plugins::get;
	}
}
