/*
 * Static helpers shared by the command and plugin classes: translating ampersand colour codes,
 * sending the help text, and a check that syncs ToolManager's running flag with the scheduler.
 */
package com.gmail.bionicrm.microtools;

import com.gmail.bionicrm.tools.ToolManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitTask;

public class Utilities {

	public static String toColor(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	public static void showHelp(CommandSender sender) {
		// Sent as one message; the numbers in the tool list match the digit aliases that Commands
		// accepts.
		sender.sendMessage(toColor("&4&nMicroTools help:&r" + 
				"\n \n" + 
				"&e/microtools &7- MicroTool's main command.\n" +
				"&e/microtools none &7- Deselects the current mTool.\n" +
				"&e/microtools stop &7- Stops all MicroTools tasks.\n" +
				"&e/microtools speed &6num &7- Sets search speed for placing blocks.\n" + 
				"&e/microtools &6mTool &7- Enables an mTool: replace &6mTool&7 with any valid mTool.&r" + 
				"\n \n" +
				"&6Valid MicroTools:\n" + 
				"&71. &3replace\n" + 
				"&72. &3fillreplace\n" + 
				"&73. &3airplace\n" + 
				"&74. &3column\n" + 
				"&75. &3platform\n" +
				"&76. &3layer"));
	}
	
	public static void checkRunningTasks(MicroTools plugin) {
		boolean tasksRunning = false;
		// Any pending task owned by this plugin counts as running; this method only ever clears
		// the flag and never sets it.
		for (BukkitTask task : Bukkit.getScheduler().getPendingTasks()) {
			if (task.getOwner().equals(plugin)) {
				tasksRunning = true;
				break;
			}
		}
		
		//Weak way of checking running tasks
		if (!tasksRunning) {
			ToolManager.enableTaskRunning(false);
		}
	}
	
}
