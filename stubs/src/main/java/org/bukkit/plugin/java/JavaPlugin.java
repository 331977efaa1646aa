// Stand-in for Bukkit's JavaPlugin: the plug-in's description, data folder, config.yml, resources and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

	private PluginDescriptionFile description;
	private File dataFolder;
	private URLClassLoader loader;
	private Logger logger;
	private FileConfiguration config;

	public void init(PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
		this.description = description;
		this.dataFolder = dataFolder;
		this.loader = loader;
		this.logger = new Logger(description.name, null) {
			@Override
			public void log(LogRecord record) {
				// Each record goes straight to the server's stream with its level and plug-in
				// name, bypassing handlers; Bukkit's PluginLogger passes records on to the server
				// logger.
				Bukkit.getServer().out.println(record.getLevel() + " [" + getName() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(Bukkit.getServer().out);
				}
			}
		};
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public Command getCommand(String name) {
		// The name is used as given; Bukkit lower-cases it and also tries the plugin:command form.
		Command command = Bukkit.getServer().commands.get(name);
		return command != null && command.plugin == this ? command : null;
	}

	public InputStream getResource(String name) {
		URL url = loader.findResource(name);
		try {
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			return;
		}
		try (InputStream in = getResource("config.yml")) {
			dataFolder.mkdirs();
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}
}
