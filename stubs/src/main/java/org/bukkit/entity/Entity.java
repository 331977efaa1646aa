// Stand-in for Bukkit's Entity: a type at a location.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

	private final EntityType type;
	/**
	 * Writable here; Bukkit entities expose no such field.
	 */
	public Location location;

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location;
	}

	public EntityType getType() {
		return type;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location.clone();
	}
}
