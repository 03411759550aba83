// Stand-in for the Bukkit server API, which no registry serves: only what UserReputation calls.
package org.bukkit.plugin;

public interface PluginManager {
	//The loaded plugin registered under that name, or null
	Plugin getPlugin(String name);
}
