// Stands in for Bukkit: the static door to the running server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	/**
	 * Reassigning works here, where Bukkit throws once a server is set.
	 */
	public static void setServer(Server server) { Bukkit.server = server; }
	public static Server getServer() { return server; }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static Messenger getMessenger() { return server.getMessenger(); }
	public static World getWorld(String name) { return server.getWorld(name); }
}
