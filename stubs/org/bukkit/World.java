// Stands in for Bukkit's World: a name and the blocks set in it; every other block is air.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<Location, Block> blocks = new HashMap<Location, Block>();

	public World(String name) { this.name = name; }

	public String getName() { return name; }

	public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }

	public Block getBlockAt(int x, int y, int z) {
		Location location = new Location(this, x, y, z);
		Block block = blocks.get(location);
		if (block == null)
			blocks.put(location, block = new Block(location));
		return block;
	}
}
