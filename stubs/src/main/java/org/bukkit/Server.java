// Stand-in for a Minecraft server running Bukkit: its worlds, online players, commands, scheduler and events.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	public final PrintStream out;
	public final Map<String, World> worlds = new HashMap<>();
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final Map<String, Command> commands = new HashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();

	public Server(PrintStream out) {
		this.out = out;
		world("world");
		// Silently replaces any earlier server here; Bukkit's setServer throws once a server is
		// set.
		Bukkit.server = this;
	}

	public World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
