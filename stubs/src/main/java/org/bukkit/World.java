// Stand-in for a Bukkit world: blocks by coordinates, air until set, 256 high.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.material.MaterialData;

public class World {

	private static final MaterialData AIR = new MaterialData(Material.AIR, (byte) 0);
	private final String name;
	private final Map<List<Integer>, MaterialData> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMaxHeight() {
		return 256;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public MaterialData get(int x, int y, int z) {
		// Blocks never set read as air, unlike Bukkit worlds with generated terrain.
		return blocks.getOrDefault(List.of(x, y, z), AIR);
	}

	public void set(int x, int y, int z, MaterialData data) {
		if (data.getItemType() == Material.AIR) {
			blocks.remove(List.of(x, y, z));
		} else {
			blocks.put(List.of(x, y, z), data);
		}
	}
}
