// Stand-in for Bukkit's FileConfiguration: values under dotted paths, with defaults, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.util.Vector;

public abstract class FileConfiguration {

	protected Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;

	public abstract String saveToString();

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString());
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public Object get(String path) {
		Object value = get(path, null);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public Object get(String path, Object def) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map<?, ?> map) || (node = map.get(key)) == null) {
				return def;
			}
		}
		return node;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = map.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) {
					return;
				}
				child = new LinkedHashMap<String, Object>();
				map.put(keys[i], child);
			}
			map = (Map<String, Object>) child;
		}
		if (value == null) {
			map.remove(keys[keys.length - 1]);
		} else {
			map.put(keys[keys.length - 1], value);
		}
	}

	public Set<String> getKeys(boolean deep) {
		// Asking for deep keys throws here; Bukkit also returns nested paths such as a.b.
		if (deep) {
			throw new UnsupportedOperationException("only the top-level keys are kept by this stand-in");
		}
		return new LinkedHashSet<>(root.keySet());
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public String getString(String path, String def) {
		Object value = get(path, def);
		return value == null ? null : value.toString();
	}

	public int getInt(String path, int def) {
		return get(path, def) instanceof Number n ? n.intValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path, def) instanceof Boolean b ? b : def;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number n ? n.doubleValue() : 0;
	}

	/**
	 * Any section with numeric x, y and z reads as a Vector here. Bukkit yields a Vector only for
	 * a stored Vector, saved with its ==: Vector marker, and otherwise gives null or a Vector
	 * default.
	 */
	public Vector getVector(String path) {
		Object value = get(path);
		if (value instanceof Map<?, ?> map && map.get("x") instanceof Number x && map.get("y") instanceof Number y
				&& map.get("z") instanceof Number z) {
			return new Vector(x.doubleValue(), y.doubleValue(), z.doubleValue());
		}
		return value instanceof Vector vector ? vector : null;
	}
}
