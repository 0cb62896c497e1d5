// Stands in for Bukkit's Player: it prints what the player is sent and what happens to them.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Player implements CommandSender, Entity {
	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<String>();
	private final PlayerInventory inventory = new PlayerInventory(this);
	private Location location;

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	@Override
	public String getName() { return name; }

	/**
	 * Ops pass every node here, while in Bukkit a permission whose default is false is denied even
	 * to ops.
	 */
	@Override
	public boolean hasPermission(String node) { return op || permissions.contains(node); }

	public void addPermission(String node) { permissions.add(node); }

	@Override
	public void sendMessage(String message) { System.out.println("[" + name + "] " + ChatColor.stripColor(message)); }

	public PlayerInventory getInventory() { return inventory; }
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }
	public Location getEyeLocation() { return location.clone().add(0, 1.62, 0); }

	/** Puts the player somewhere without telling anyone, as a move does before its event. */
	public void setLocation(Location location) { this.location = location.clone(); }

	/**
	 * Always true and fires no teleport event, unlike Bukkit, where a cancelled teleport returns
	 * false.
	 */
	public boolean teleport(Location location) {
		setLocation(location);
		show("is at " + location);
		return true;
	}

	/**
	 * The player does not move; only a line is printed.
	 */
	public void setVelocity(Vector velocity) { show("is pushed " + velocity); }

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		show("hears " + sound + " (volume " + volume + ", pitch " + pitch + ")");
	}

	public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
		if (!Bukkit.getMessenger().isOutgoingChannelRegistered(source, channel))
			throw new IllegalArgumentException("Channel not registered: " + channel);
		StringBuilder text = new StringBuilder();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
			while (in.available() > 0)
				text.append(' ').append(in.readUTF());
		} catch (IOException e) {
			text.append(" (").append(message.length).append(" bytes)");
		}
		show("is sent a plugin message on " + channel + ":" + text);
	}

	public void show(String what) { System.out.println("* " + name + " " + what); }
}
