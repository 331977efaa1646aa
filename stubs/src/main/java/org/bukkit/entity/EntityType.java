// Stand-in for Bukkit's EntityType: a player, and a mob to hit with.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE
}
