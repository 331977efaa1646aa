/*
 * Handles the /microtools command by branching on the argument count and the first argument. No
 * arguments or help shows the help text, one argument reloads settings, stops tasks or selects a
 * tool, and two arguments set the search speed. Each branch checks its own microtools.* permission
 * before acting and sends the configured permission message otherwise. Tool selection needs a
 * Player sender because ToolManager stores the choice by sender name. Every path returns true, and
 * any input that no branch matches, including an unknown single word, ends at the
 * invalid-arguments message.
 */
package com.gmail.bionicrm.microtools;

import com.gmail.bionicrm.tools.Tool;
import com.gmail.bionicrm.tools.ToolManager;
import com.gmail.bionicrm.tools.ToolMethods;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	/**
	 * Supplies the configured messages and search speed, and is the object the reload and speed
	 * branches reload and save through.
	 */
	private MicroTools plugin;
	
	public Commands(MicroTools plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	
		// Read for every sender, but passed to ToolManager only after the Player check, so console
		// names never get a tool.
		String playerName = sender.getName();
	
		if (args.length == 0) {
			if (sender.hasPermission("microtools.help")) {
				Utilities.showHelp(sender);
				return true;
			} else {
				displayPermissionMessage(sender);
				return true;
			}
		} else if (args.length == 1) {
			// Each single-word subcommand accepts a word, matched ignoring case, or a short alias;
			// the tool aliases are the digits 0 to 6, matching the numbered list in the help text.
			if (args[0].equalsIgnoreCase("help") || args[0].equals("?")) {
				if (sender.hasPermission("microtools.help")) {
					Utilities.showHelp(sender);
					return true;
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("r")) {
				if (sender.hasPermission("microtools.reload")) {
					// The file is re-read first so setupConfiguration sees the new values; the
					// speed is then pushed into ToolMethods, which holds its own copy and would
					// otherwise keep the old speed.
					plugin.reloadConfig();
					plugin.setupConfiguration();

					ToolMethods.setSearchSpeed(plugin.getSearchSpeed());
					
					sender.sendMessage(Utilities.toColor("&aReloaded MicroTool's configuration."));
					return true;
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("stop") || args[0].equalsIgnoreCase("x")) {
				if (sender.hasPermission("microtools.stop")) {
					// Clears the running flag when the scheduler holds no task of this plugin, so
					// a stale flag gives the "no running tasks" reply instead of a stop.
					Utilities.checkRunningTasks(plugin);
					if (ToolManager.isTaskRunning()) {
						ToolManager.enableTaskRunning(false);
						sender.sendMessage(Utilities.toColor("&cStopped all MicroTools tasks."));
						return true;
					} else {
						sender.sendMessage(Utilities.toColor("&cThere are no running MicroTools tasks."));
						return true;
					}
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("none") || args[0].equals("0")) {
				if (sender.hasPermission("microtools.none")) {
					if (sender instanceof Player) {
						// Selecting NONE clears the player's tool, and this branch sends no
						// confirmation message.
						ToolManager.selectTool(playerName, Tool.NONE);
						return true;
					} else {
						sender.sendMessage(plugin.getNotPlayerMessage());
						return true;
					}
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("replace") || args[0].equals("1")) {
				if (sender.hasPermission("microtools.replace")) {
					if (sender instanceof Player) {
						ToolManager.selectTool(playerName, Tool.REPLACE);
						return true;
					} else {
						sender.sendMessage(plugin.getNotPlayerMessage());
						return true;
					}
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("fillreplace") || args[0].equals("2")) {
				if (sender.hasPermission("microtools.fillreplace")) {
					if (sender instanceof Player) {
						ToolManager.selectTool(playerName, Tool.FILL_REPLACE);
						return true;
					} else {
						sender.sendMessage(plugin.getNotPlayerMessage());
						return true;
					}
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("airplace") || args[0].equals("3")) {
				if (sender.hasPermission("microtools.airplace")) {
					if (sender instanceof Player) {
						ToolManager.selectTool(playerName, Tool.AIR_PLACE);
						return true;
					} else {
						sender.sendMessage(plugin.getNotPlayerMessage());
						return true;
					}
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("column") || args[0].equals("4")) {
				if (sender.hasPermission("microtools.column")) {
					if (sender instanceof Player) {
						ToolManager.selectTool(playerName, Tool.COLUMN);
						return true;
					} else {
						sender.sendMessage(plugin.getNotPlayerMessage());
						return true;
					}
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("platform") || args[0].equals("5")) {
				if (sender.hasPermission("microtools.platform")) {
					if (sender instanceof Player) {
						ToolManager.selectTool(playerName, Tool.PLATFORM);
						return true;
					} else {
						sender.sendMessage(plugin.getNotPlayerMessage());
						return true;
					}
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("layer") || args[0].equals("6")) {
				if (sender.hasPermission("microtools.layer")) {
					if (sender instanceof Player) {
						ToolManager.selectTool(playerName, Tool.LAYER);
						return true;
					} else {
						sender.sendMessage(plugin.getNotPlayerMessage());
						return true;
					}
				} else {
					displayPermissionMessage(sender);
					return true;
				}	
			}
		}
		
		// A one-word input that matched nothing above skips this check and reaches the
		// invalid-arguments reply.
		if (args.length == 2) {
			if (args[0].equalsIgnoreCase("speed") || args[0].equals("s")) {
				if (sender.hasPermission("microtools.speed")) {
					final String invSpeedMsg = Utilities.toColor("&cSpeed must be an integer greater than or equal to 1.");
					
					long searchSpeed;
					
					//Check speed
					try {
						// For example "20" sets 20, while "0" or "-3" fail the range check and
						// "abc" or "1.5" throw NumberFormatException; both cases get the same
						// message.
						searchSpeed = Long.parseLong(args[1]);
						
						if (searchSpeed < 1) {
							sender.sendMessage(invSpeedMsg);
							return true;
						}
					} catch (NumberFormatException e) {
						sender.sendMessage(invSpeedMsg);
						return true;
					}
					
					// Applied to the running search at once and also written to search_speed, so
					// it survives a restart or reload.
					ToolMethods.setSearchSpeed(searchSpeed);
					plugin.getConfig().set("search_speed", searchSpeed);
					plugin.saveConfig();
					
					sender.sendMessage(Utilities.toColor(String.format("&aSet speed to &2%s&a.", searchSpeed)));
					return true;
				} else {
					displayPermissionMessage(sender);
					return true;
				}
			}
		}
		
		sender.sendMessage(plugin.getInvalidArgumentsMessage());
		return true;
	}

	public void displayPermissionMessage(CommandSender sender) {
		sender.sendMessage(plugin.getPermissionMessage());
	}
	
}
