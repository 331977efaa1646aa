// Stand-in for Bukkit's YamlConfiguration: reads and writes a FileConfiguration as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.util.Vector;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		// Here any read error silently gives an empty configuration, and bad YAML throws. Bukkit
		// logs both and still returns the configuration, staying silent only for a missing file.
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		if (new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8)) instanceof Map<?, ?> map) {
			config.root = (Map<String, Object>) convert(map);
		}
		return config;
	}

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(convert(root));
	}

	// Section keys become strings (YAML reads 0: as a number); a Vector is written as its x, y and z.
	private static Object convert(Object value) {
		if (value instanceof Vector v) {
			Map<String, Object> xyz = new LinkedHashMap<>();
			xyz.put("x", v.getX());
			xyz.put("y", v.getY());
			xyz.put("z", v.getZ());
			return xyz;
		}
		if (value instanceof Map<?, ?> map) {
			Map<String, Object> copy = new LinkedHashMap<>();
			map.forEach((key, child) -> copy.put(String.valueOf(key), convert(child)));
			return copy;
		}
		return value;
	}
}
