/*
 * Serves as the plugin entry point: it holds the main block type and protection radius read from
 * config.yml, plus a separate blocks.yml in the data folder that stores placed block entries. On
 * enable it reads the settings, prunes stored entries whose block no longer matches, then
 * registers the listeners. The listeners read the public fields and the block file. The block file
 * is loaded on first access and written back after each change.
 */
package com.gmail.bionicrm.pvpblock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class PvPBlock extends JavaPlugin {

	public Material blockType;
	public double radius;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		saveConfig();
		saveCustomConfig();

		try {
			// The block name is upper-cased to match enum constants, and an unknown name falls
			// back to sponge.
			blockType = Material.valueOf(getConfig().getString("block")
					.toUpperCase());
		} catch (IllegalArgumentException e) {
			blockType = Material.SPONGE;
		}

		getLogger().log(Level.INFO,
				String.format("Using %s as the main block.", blockType));
		radius = getConfig().getDouble("radius");
		getLogger().log(Level.INFO,
				String.format("Using a radius of %s.", radius));

		// Entries whose block is no longer the main block are dropped at startup, including ones
		// saved under an older block type. Entries in a world that isn't loaded are kept.
		for (String key : getCustomConfig().getKeys(false)) {
			String world = getCustomConfig().getString(key + ".world");
			if (Bukkit.getWorld(world) == null)
				continue;
			Vector coordinates = getCustomConfig().getVector(
					key + ".coordinates");
			Block block = coordinates.toLocation(Bukkit.getWorld(world))
					.getBlock();
			if (block.getType() != blockType) {
				getCustomConfig().set(key, null);
				saveCustomConfig();
			}
		}

		// Registration comes after pruning, so damage checks only see entries that survived it.
		new Listeners(this);
	}

	private FileConfiguration data = null;
	private File dataFile = null;

	/**
	 * This re-reads blocks.yml from disk and replaces the in-memory copy; a blocks.yml bundled in
	 * the jar, if present, supplies defaults for missing keys.
	 */
	public void reloadCustomConfig() {
		if (dataFile == null) {
			dataFile = new File(getDataFolder(), "blocks.yml");
		}
		data = YamlConfiguration.loadConfiguration(dataFile);

		// Look for defaults in the jar
		InputStream defConfigStream = getResource("blocks.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration
					.loadConfiguration(defConfigStream);
			data.setDefaults(defConfig);
		}
	}

	/**
	 * The file is loaded on the first call, so callers never need an explicit reload.
	 */
	public FileConfiguration getCustomConfig() {
		if (data == null) {
			reloadCustomConfig();
		}
		return data;
	}

	public void saveCustomConfig() {
		// Nothing is written until the file has been loaded, and a failed write is logged while
		// the in-memory data is kept.
		if (data == null || dataFile == null) {
			return;
		}
		try {
			getCustomConfig().save(dataFile);
		} catch (IOException ex) {
			getLogger().log(Level.SEVERE,
					"Could not save blocks config to " + dataFile, ex);
		}
	}
}
