package com.norterix.UserReputation;

import org.bukkit.Bukkit;

public class API {
	UserReputation plugin;
	
	/**
	 * Reads whichever plugin is registered as "UserReputation" and lowercases the name to match
	 * stored keys. A blank name, an unloaded plugin or a missing entry all give 0.
	 */
	public static int getReputation(String userName) {
		//Make sure the name isn't blank
		if (userName.equals("")) {
			return 0;
		}
		
		//Set the name to lower case
		userName = userName.toLowerCase();
		
		//Make sure the plugin is loaded
		if(Bukkit.getServer().getPluginManager().getPlugin("UserReputation") == null) {
			return 0;
		} else {
			
			//Make sure they exist in the file
			if(Bukkit.getServer().getPluginManager().getPlugin("UserReputation").getConfig().isSet("reputation.user." + userName)) {
				
				//Grab their current reputation amount
				int repAmt = Bukkit.getServer().getPluginManager().getPlugin("UserReputation").getConfig().getInt("reputation.user." + userName);
				
				//Return their reputation
				return repAmt;			
			} else {
				return 0;
			}
		}
	}

}
