// Stands in for Bukkit's Material: a few blocks and items, with their legacy ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), OBSIDIAN(49), WOOD_AXE(271), STICK(280), BLAZE_ROD(369);

	private final int id;

	Material(int id) { this.id = id; }

	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}
}
