// Stand-in for Bukkit's Block: one position in a world, read and written through the world.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

public class Block {

	final World world;
	final int x;
	final int y;
	final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getY() {
		return y;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(int dx, int dy, int dz) {
		return new Block(world, x + dx, y + dy, z + dz);
	}

	public Material getType() {
		return world.get(x, y, z).getItemType();
	}

	/**
	 * No physics here, so sand set over air stays put; Bukkit's setType applies physics by
	 * default.
	 */
	public void setType(Material type) {
		world.set(x, y, z, new MaterialData(type, (byte) 0));
	}

	public boolean isEmpty() {
		return getType() == Material.AIR;
	}

	public BlockState getState() {
		return new BlockState(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Block b && world == b.world && x == b.x && y == b.y && z == b.z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}
}
