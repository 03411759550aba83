package com.norterix.UserReputation;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reputation is kept in config.yml under "reputation.user.<lowercased name>". A sibling list
 * "<name>-givenby" records everyone who has already voted on that user.
 */
public class UserReputation extends JavaPlugin {
	/**
	 * The shared server logger adds no plugin name, so each message here carries its own
	 * "[UserReputation]" prefix.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");

	//This is sent upon the plugin first enabling
	public void onEnable() {
		//Save the config.yml file if it is not an existing file
		saveDefaultConfig();
		
		//Output to console about the plugin
		logger.info("[UserReputation] v1.0 by sampleauthor has been enabled.");
	}

	//This is sent when the plugin disables
	public void onDisable() {
		//Output to console about the plugin
		logger.info("[UserReputation] v1.0 by sampleauthor has been disabled.");
	}

	//Command handling
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		//Check to see if it was the "rep" command
		if (cmd.getName().equalsIgnoreCase("rep")) {

			//Check if the sender is a player
			if (sender instanceof Player) {
				Player player = (Player) sender;	
				
				//Where we store the string of the username
				String username = "";
				
				//If they sent a username then set the username string to it, otherwise set it the users name
				if(args.length  == 1) {
					username = args[0];
				} else {
					// Any argument count other than exactly one, including two or more, falls back
					// to the sender's own name.
					username = player.getName();
				}
				
				//Set the username string to lowercase
				username = username.toLowerCase();
				
				//Make sure they exist in the file
				if(getConfig().isSet("reputation.user." + username)) {
					//Grab their current reputation amount
					int repAmt = getConfig().getInt("reputation.user." + username);
					
					//Tell the player the user's current reputation
					player.sendMessage(ChatColor.AQUA + username + " has: " + ChatColor.GOLD + repAmt + " reputation.");
				} else {
					//Tell the player the user's current reputation
					player.sendMessage(ChatColor.AQUA + username + " has: " + ChatColor.GOLD + "0 reputation.");
				}
			} else{
				//Give the console a message
				logger.info("[UserReputation] Only a player can check user reputations.");
			}

			// Returning true tells Bukkit the command was handled, so the usage text from
			// plugin.yml is never printed, even when the console is refused.
			return true;
		}
		
		//Positive reputation command
		if (cmd.getName().equalsIgnoreCase("posrep")) {
			//Check if the sender is a player
			if (sender instanceof Player) {
				Player player = (Player) sender;	
				
				// Exactly one argument is required; none or several get the usage message.
				if(args.length == 1) {
					//Check if the player has permission
					if(player.hasPermission("UserReputation.positive")) {
						//Set the username and who gave them rep variable to a lowercase string
						String username = args[0].toLowerCase();
						// Both names are lowercased so "Steve" and "steve" share one key and one
						// givenby entry, and the self-vote check below ignores case.
						String givenBy = player.getName().toLowerCase();
						
						// A name containing the config path separator (a dot by default) would be
						// split into nested keys rather than one user entry, and one ending in
						// "-givenby" would name another user's voter list, so both are refused
						// with the usage text.
						if(username.indexOf(getConfig().options().pathSeparator()) != -1 || username.endsWith("-givenby")) {
							player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "Usage: /posrep [Username]");
						} else if(username.equals(givenBy)) {
							player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "Nice try, but you can't give yourself rep.");
						} else {							
							//Build the string for the user reputation amount in yaml file
							String repYamlLoc = "reputation.user." + username;
							
							//Build the string for the user's given by list in yaml file
							String listYamlLoc = "reputation.user." + username + "-givenby";
							
							//If the value doesn't exist
							if(!getConfig().isSet(repYamlLoc)) {
								//Add the new value
								getConfig().set(repYamlLoc, 0);
								
								//This is where we create the new list that is going to reside in the new user's rep area
								List<String> newList = new ArrayList<String>();
								
								//Add a placeholder entry into the list
								newList.add("UserReputationSystemPlaceHolder");
								
								//This is where we set the initial value of the newly generated list
								getConfig().set(listYamlLoc, newList);
								
								//Save the changes to the file
								saveConfig();
							}
							
							//This is where we set the string list to check if the list contains the new giver's username
							List<String> checkList = getConfig().getStringList(listYamlLoc);
							
							//Check to see if the given by list already has the user's name
							if(checkList.contains(givenBy)) {
								// A first vote on an unknown user has just saved a total of 0 and
								// a placeholder-only list. The placeholder has capitals, so it
								// never equals a lowercased giver name. The givenby list is shared
								// with /negrep, so each giver gets one vote per target in total,
								// whatever its sign. Otherwise settings.posrepamount is added:
								// with 5, a total of 10 becomes 15. A missing setting reads as 0,
								// which records the vote but leaves the total unchanged.
								player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "You have already given or taken rep from this user.");
							} else {
								//Grab the configured amount of rep this command gives
								int repAmount = getConfig().getInt("settings.posrepamount");
								
								//Grab the current amount of rep the user currently has
								int currentRep = getConfig().getInt(repYamlLoc);
								
								//This will set a new string list called chgList, which is our currently stored list from the yaml file
								List<String> chgList = getConfig().getStringList(listYamlLoc);
								
								//Add the amount of rep being given to their total rep
								int newRep = currentRep + repAmount;
								
								//Add the player's name that gave rep to the list
								chgList.add(givenBy);
								
								//Set the new rep value into the file
								getConfig().set(repYamlLoc, newRep);
								
								//This is how we add the new user to the list
								getConfig().set(listYamlLoc, chgList);
								
								//Save the config file
								saveConfig();
								
								//Tell the user that it was successful
								player.sendMessage(ChatColor.GREEN + "[UserReputation] " + ChatColor.GOLD + "You have added " + repAmount + " rep to " + username);
							}
						}					
					} else {
						player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "You do not have permission to use this command.");
					}
				} else {
					player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "Usage: /posrep [Username]");
				}
			} else{
				//Give the console a message
				logger.info("[UserReputation] Only a player can rep a user.");
			}

			return true;
		}
		
		//Negative reputation command
		if (cmd.getName().equalsIgnoreCase("negrep")) {
			//Check if the sender is a player
			if (sender instanceof Player) {
				Player player = (Player) sender;	
				
				if(args.length == 1) {
					//Check if the player has permission.
					if(player.hasPermission("UserReputation.negative")) {
						//Set the username and who gave them negative rep variable to a lowercase string
						String username = args[0].toLowerCase();
						String givenBy = player.getName().toLowerCase();
						
						// Same rules as /posrep: names containing the path separator or ending in
						// "-givenby" are refused, and the self-vote check ignores case.
						if(username.indexOf(getConfig().options().pathSeparator()) != -1 || username.endsWith("-givenby")) {
							player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "Usage: /negrep [Username]");
						} else if(username.equals(givenBy)) {
							player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "Nice try, but you can't remove rep from yourself.");
						} else {							
							//Build the string for the user reputation amount in yaml file
							String repYamlLoc = "reputation.user." + username;
							
							//Build the string for the user's given by list in yaml file
							String listYamlLoc = "reputation.user." + username + "-givenby";
							
							//If the value doesn't exist
							if(!getConfig().isSet(repYamlLoc)) {
								//Add the new value
								getConfig().set(repYamlLoc, 0);
								
								//This is where we create the new list that is going to reside in the new user's rep area
								List<String> newList = new ArrayList<String>();
								
								//Add a placeholder entry into the list
								newList.add("UserReputationSystemPlaceHolder");
								
								//This is where we set the initial value of the newly generated list
								getConfig().set(listYamlLoc, newList);
								
								//Save the changes to the file
								saveConfig();
							}
							
							//This is where we set the string list to check if the list contains the new giver's username
							List<String> checkList = getConfig().getStringList(listYamlLoc);
							
							//Check to see if the given by list already has the user's name
							if(checkList.contains(givenBy)) {
								// If the giver is not yet listed, settings.negrepamount is
								// subtracted: with 3, a total of 10 becomes 7. No floor is
								// applied, so totals can fall below zero, and a negative setting
								// would raise the total instead.
								player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "You have already given or taken rep from this user.");
							} else {
								//Grab the configured amount of rep this command removes
								int repAmount = getConfig().getInt("settings.negrepamount");
								
								//Grab the current amount of rep the user currently has
								int currentRep = getConfig().getInt(repYamlLoc);
								
								//This will set a new string list called chgList, which is our currently stored list from the yaml file
								List<String> chgList = getConfig().getStringList(listYamlLoc);
								
								//Subtract the amount of rep being taken from their total rep
								int newRep = currentRep - repAmount;
								
								//Add the player's name that took rep to the list
								chgList.add(givenBy);
								
								//Set the new rep value into the file
								getConfig().set(repYamlLoc, newRep);
								
								//This is how we add the new user to the list
								getConfig().set(listYamlLoc, chgList);
								
								//Save the config file
								saveConfig();
								
								//Tell the user that it was successful
								player.sendMessage(ChatColor.GREEN + "[UserReputation] " + ChatColor.GOLD + "You have removed " + repAmount + " rep from " + username);
							}
						}					
					} else {
						player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "You do not have permission to use this command.");
					}
				} else {
					player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "Usage: /negrep [Username]");
				}
			} else{
				//Give the console a message
				logger.info("[UserReputation] Only a player can rep a user.");
			}

			return true;
		}
		
		//This is where we grab the help for the user
		if (cmd.getName().equalsIgnoreCase("rephelp")) {
			//Check if the sender is a player
			if (sender instanceof Player) {
				Player player = (Player) sender;
				
				//Give the player the help message
				player.sendMessage(ChatColor.AQUA + "[UserReputation Help]");
				player.sendMessage(ChatColor.GRAY + "Commands Available: /rep, /posrep, /negrep, /rephelp, (Admin Only: /repreload)");
			} else{
				//Give the console a message
				logger.info("[UserReputation Help]");
				logger.info("Commands Available: /rep, /posrep, /negrep, /rephelp, (Admin Only: /repreload)");
			}

			return true;
		}
		
		//This is where we reload the config if the user has permission
		if (cmd.getName().equalsIgnoreCase("repreload")) {
			//Check if the sender is a player
			if (sender instanceof Player) {
				// reloadConfig replaces the in-memory config with config.yml. Every vote is saved
				// at once, so no votes are lost and only hand edits to the file take effect.
				Player player = (Player) sender;
				
				//If the player has permission to use this command
				if(player.hasPermission("UserReputation.reload")) {
					//Reload the config file
					reloadConfig();
					
					//Tell the player that it was successful
					player.sendMessage(ChatColor.GREEN + "[UserReputation] " + ChatColor.GOLD + "Your config file has been reloaded.");
				} else {
					player.sendMessage(ChatColor.RED + "[UserReputation] " + ChatColor.GOLD + "You do not have permission to use this command.");
				}
			} else{
				//Reload the config file
				reloadConfig();
				
				//Tell the console that it was successful
				logger.info("[UserReputation] Your config file has been reloaded.");
			}

			return true;
		}
		
		//This is where we get the information about the plugin
		if (cmd.getName().equalsIgnoreCase("repabout")) {
			//Check if the sender is a player
			if (sender instanceof Player) {
				Player player = (Player) sender;
				
				//Give them the information about the plugin
				player.sendMessage(ChatColor.AQUA + "[UserReputation]");
				player.sendMessage(ChatColor.GOLD + "Version: 1.0");
				player.sendMessage(ChatColor.GOLD + "Author: sampleauthor");
			} else{
				//Give the console the information about the plugin
				logger.info("[UserReputation]");
				logger.info("Version: 1.0");
				logger.info("Author: sampleauthor");
			}

			return true;
		}

		//Return false if the above are all false
		return false; 
	}

}
