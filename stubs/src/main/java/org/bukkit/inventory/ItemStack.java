// Stand-in for Bukkit's ItemStack: the held item's material and data.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {

	private final MaterialData data;

	public ItemStack(MaterialData data) {
		this.data = data;
	}

	public Material getType() {
		return data.getItemType();
	}

	public MaterialData getData() {
		return data;
	}
}
