// Stand-in for Bukkit's Material: the few materials a server admin would try.
package org.bukkit;

/**
 * Only eleven materials, so getMaterial returns null for other names Bukkit resolves.
 */
public enum Material {
	AIR(true, false), STONE, DIRT, GRASS, SAND(false, true), GRAVEL(false, true), WOOL, GLASS, SPONGE, GLOWSTONE,
	TORCH(true, false);

	private final boolean transparent;
	private final boolean gravity;

	private Material() {
		this(false, false);
	}

	private Material(boolean transparent, boolean gravity) {
		this.transparent = transparent;
		this.gravity = gravity;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public boolean hasGravity() {
		return gravity;
	}

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
