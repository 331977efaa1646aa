// Stand-in for Bukkit's MaterialData: a material with its data byte.
package org.bukkit.material;

import java.util.Objects;

import org.bukkit.Material;

public class MaterialData {

	private final Material type;
	private final byte data;

	public MaterialData(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public Material getItemType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MaterialData m && type == m.type && data == m.data;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, data);
	}

	@Override
	public String toString() {
		// Prints type:data, while Bukkit's MaterialData prints type(data).
		return type + ":" + data;
	}
}
