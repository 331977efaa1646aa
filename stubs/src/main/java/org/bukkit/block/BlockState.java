// Stand-in for Bukkit's BlockState: a copy of a block's type and data, written back by update().
package org.bukkit.block;

import org.bukkit.material.MaterialData;

public class BlockState {

	private final Block block;
	private MaterialData data;

	BlockState(Block block) {
		this.block = block;
		this.data = block.world.get(block.x, block.y, block.z);
	}

	public MaterialData getData() {
		return data;
	}

	public void setData(MaterialData data) {
		this.data = data;
	}

	public void update() {
		block.world.set(block.x, block.y, block.z, data);
	}
}
