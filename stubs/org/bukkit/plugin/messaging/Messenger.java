// Stands in for Bukkit's Messenger: the channels a plugin may send plugin messages on.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {
	private final Set<String> outgoing = new HashSet<String>();

	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) { outgoing.add(plugin.getDescription().getName() + ":" + channel); }

	public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) { return outgoing.contains(plugin.getDescription().getName() + ":" + channel); }
}
