// Stand-in for Bukkit's PluginDescriptionFile: name, main class, version and commands read from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	public final String name;
	public final String main;
	private final String version;
	public final Set<String> commands;

	/**
	 * Missing name, main or version pass unchecked; Bukkit throws InvalidDescriptionException for
	 * them.
	 */
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> yml = new Yaml().load(in);
		name = (String) yml.get("name");
		main = (String) yml.get("main");
		version = String.valueOf(yml.get("version"));
		Object commands = yml.get("commands");
		this.commands = commands instanceof Map<?, ?> map ? (Set<String>) map.keySet() : Set.of();
	}

	public String getVersion() {
		return version;
	}
}
