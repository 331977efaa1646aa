/*
 * Stores the positions of placed protection blocks in the plugin's block data file and stops
 * player-versus-player damage near them. Placing a block of the configured type, with the placing
 * permission, takes the next id from a counter in the main config and writes world, coordinates
 * and type under that id. Breaking a block at a stored position deletes that entry. Each hit reads
 * the same entries again, so a placement or removal takes effect on the next hit.
 */
package com.gmail.bionicrm.pvpblock;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.util.Vector;

public class Listeners implements Listener {

	private PvPBlock plugin;

	/**
	 * Registering here means that creating the object is enough for it to start receiving events.
	 */
	public Listeners(PvPBlock plugin) {
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent e) {
		Entity defender = e.getEntity();
		Entity attacker = e.getDamager();
		if (e.getEntityType() != EntityType.PLAYER
				|| attacker.getType() != EntityType.PLAYER)
			return;
		// Entries whose saved type differs from the current main block, or whose world differs
		// from the attacker's, are skipped. The first remaining entry within the radius of the
		// defender cancels the hit.
		for (String key : plugin.getCustomConfig().getKeys(false)) {
			String world = plugin.getCustomConfig().getString(key + ".world");
			Vector coordinates = plugin.getCustomConfig().getVector(
					key + ".coordinates");
			Material blockType = Material.getMaterial(plugin
					.getCustomConfig().getString(key + ".blockType"));
			if (blockType != plugin.blockType)
				continue;
			Location location = coordinates.toLocation(Bukkit.getWorld(world));
			if (attacker.getWorld() != location.getWorld())
				continue;
			// Squared distances are compared: with radius 5 the limit is 25, so a defender offset
			// 3 and 4 blocks (25) is still protected.
			if (defender.getLocation().distanceSquared(location) > Math.pow(
					plugin.radius, 2))
				continue;
			e.setCancelled(true);
			break;
		}
	}

	/**
	 * MONITOR with ignoreCancelled means only placements that no other listener cancelled get
	 * recorded.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent e) {
		if (e.getBlock().getType() != plugin.blockType
				|| !e.getPlayer().hasPermission("pvpblock.canplace"))
			return;
		Location location = e.getBlock().getLocation();
		// A missing counter reads as -1, so the first id is 0; otherwise the stored value is
		// incremented, so 4 becomes 5.
		int id = plugin.getConfig().getInt("DONT-TOUCH", -1);
		if (id == -1) {
			plugin.getConfig().set("DONT-TOUCH", 0);
			id = 0;
		} else {
			plugin.getConfig().set("DONT-TOUCH", ++id);
		}
		// The counter is saved before the entry is written, so the next placement reads the
		// advanced value.
		plugin.saveConfig();
		plugin.getCustomConfig().set(id + ".world", location.getWorld().getName());
		plugin.getCustomConfig().set(id + ".coordinates", location.toVector());
		plugin.getCustomConfig().set(id + ".blockType",
				e.getBlock().getType().name());
		plugin.saveCustomConfig();
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent e) {
		Location location = e.getBlock().getLocation();
		for (String key : plugin.getCustomConfig().getKeys(false)) {
			String world = plugin.getCustomConfig().getString(key + ".world");
			Vector coordinates = plugin.getCustomConfig().getVector(
					key + ".coordinates");
			// This matches on the exact world and block coordinates, and only the first matching
			// entry is removed.
			if (location.equals(coordinates.toLocation(Bukkit.getWorld(world)))) {
				plugin.getCustomConfig().set(key, null);
				plugin.saveCustomConfig();
				break;
			}
		}
	}
}
