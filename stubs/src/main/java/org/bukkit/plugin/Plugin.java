// Stand-in for the Bukkit server API, which no registry serves: only what UserReputation calls.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	FileConfiguration getConfig();
}
