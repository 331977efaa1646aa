// Stand-in for Bukkit's static entry point: hands on to the one running stand-in Server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(server.players.values());
	}

	/**
	 * This is an exact, case-sensitive lookup here; Bukkit also matches a name prefix, ignoring
	 * case.
	 */
	public static Player getPlayer(String name) {
		return server.players.get(name);
	}

	public static World getWorld(String name) {
		return server.worlds.get(name);
	}
}
