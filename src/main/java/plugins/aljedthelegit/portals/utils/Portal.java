package plugins.aljedthelegit.portals.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

import plugins.aljedthelegit.portals.Main;

// A named portal: the box between two corners, and where it leads.
public class Portal {
	private Location loc1;
	private Location loc2;
	private Location dest;
	private final Main plugin;
	private final String name;

	public Portal(Location loc1, Location loc2, Main plugin, String name) {
		this.loc1 = loc1;
		this.loc2 = loc2;
		this.plugin = plugin;
		this.name = name;
	}

	// The location of every block in the box between the two corners, as they stand now.
	public List<Location> getLocs() {
		List<Location> locs = new ArrayList<Location>();
		for (int x = Math.min(loc1.getBlockX(), loc2.getBlockX()); x <= Math.max(loc1.getBlockX(), loc2.getBlockX()); x++) {
			for (int y = Math.min(loc1.getBlockY(), loc2.getBlockY()); y <= Math.max(loc1.getBlockY(), loc2.getBlockY()); y++) {
				for (int z = Math.min(loc1.getBlockZ(), loc2.getBlockZ()); z <= Math.max(loc1.getBlockZ(), loc2.getBlockZ()); z++) {
					locs.add(new Location(loc1.getWorld(), x, y, z));
				}
			}
		}
		return locs;
	}

	//Getters and setters
	public Location getLoc1() { return loc1; }
	public void setLoc1(Location loc1) { this.loc1 = loc1; }
	public Location getLoc2() { return loc2; }
	public void setLoc2(Location loc2) { this.loc2 = loc2; }
	public Location getDest() { return dest; }
	public void setDest(Location dest) { this.dest = dest; }
	public String getName() { return name; }
}
