/*
 * Plugin entry point that loads configuration, wires up ToolMethods, the event listeners and the
 * command executor, and holds the configured messages and search speed that the other classes read
 * through getters. setupConfiguration must run before ToolMethods is created, because the speed
 * passed to ToolMethods comes from that call.
 */
package com.gmail.bionicrm.microtools;

import com.gmail.bionicrm.tools.Tool;
import com.gmail.bionicrm.tools.ToolManager;
import com.gmail.bionicrm.tools.ToolMethods;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MicroTools extends JavaPlugin {

	private String permissionMessage;
	private String invalidArgumentsMessage;
	private String notPlayerMessage;
	private long searchSpeed;
	
	@Override
	public void onEnable() {
		//Setup config.
		this.saveDefaultConfig();
		setupConfiguration();
		
		new ToolMethods(this, searchSpeed);
		
		new Listeners(this);
		
		//Make sure that players have no tool active
		for (Player player : Bukkit.getOnlinePlayers()) {
			String playerName = player.getName();
			
			if (ToolManager.getSelectedTool(playerName) != null) {
				ToolManager.setSelectedTool(playerName, Tool.NONE);
			}
		}
		
		getCommand("microtools").setExecutor(new Commands(this));
		
		// The update check is off unless the config sets check_for_updates to true.
		if (getConfig().getBoolean("check_for_updates", false)) {
			new Updater(70987, this);
		}
	}

	@Override
	public void onDisable() {
		ToolManager.enableTaskRunning(false);
	}

	public void setupConfiguration() {
		int searchSpeed = getConfig().getInt("search_speed", 1);
		
		// Values below 1 are clamped and saved back; for example, a configured 0 becomes 1 both in
		// memory and in the file.
		if (searchSpeed < 1) {
			searchSpeed = 1;
			getConfig().set("search_speed", 1);
			this.saveConfig();
		}
		
		this.searchSpeed = searchSpeed;
		
		// Messages are colour-translated once here, so the getters return ready-to-send text.
		this.permissionMessage = Utilities.toColor(this.getConfig().getString("permission_message", "&cYou don't have permission to use that command."));
		this.invalidArgumentsMessage = Utilities.toColor(this.getConfig().getString("invalid_arguments_message", "&cInvalid arguments."));
		this.notPlayerMessage = Utilities.toColor(this.getConfig().getString("must_be_player_message" ,"&cYou must be a player to perform that command."));
	}
	
	public long getSearchSpeed() {
		return this.searchSpeed;
	}
	
	public String getPermissionMessage() {
		return this.permissionMessage;
	}
	
	public String getInvalidArgumentsMessage() {
		return this.invalidArgumentsMessage;
	}
	
	public String getNotPlayerMessage() {
		return this.notPlayerMessage;
	}
	
}
