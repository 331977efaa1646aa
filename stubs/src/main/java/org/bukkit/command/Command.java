// Stand-in for Bukkit's plug-in command: a name from plugin.yml, its plug-in and its executor.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {

	public final String name;
	public final JavaPlugin plugin;
	public CommandExecutor executor;

	public Command(String name, JavaPlugin plugin) {
		this.name = name;
		this.plugin = plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
