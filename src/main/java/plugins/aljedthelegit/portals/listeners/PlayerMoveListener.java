/*
 * Handles portal entry on every player movement. For each portal in the plugin's portal map, the
 * player's current block is checked against that portal's block locations. On a match, the
 * settings Use-Permissions, BungeeCord and Throw decide whether the player is sent to another
 * server, moved to the portal's destination, or pushed back. Per-player name lists act as
 * cooldowns: a name is added when a message or action fires and a delayed scheduler task removes
 * it, so repeated move events inside a portal don't repeat it. The static thrown list is shared
 * with other classes through its getter.
 */
package plugins.aljedthelegit.portals.listeners;

import static plugins.aljedthelegit.portals.Main.getPlugin;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

import plugins.aljedthelegit.portals.utils.Portal;

// The move listener.
public class PlayerMoveListener implements Listener {
	// List of players that have been thrown back from a portal.
	private static List<String> thrownPlayers = new ArrayList<String>();

	/**
	 * Returns the live list itself, so callers see and change the same names this listener adds;
	 * this class only ever adds to it.
	 */
	public static List<String> getThrownPlayers() {
		return thrownPlayers;
	}

	// List to manage delay.
	private List<String> playerToBeThrown = new ArrayList<String>();

	// Spam stuff.
	private List<String> delay = new ArrayList<String>();
	/**
	 * Holds names that were just told a portal has no destination; each entry expires 40 ticks
	 * (two seconds at the normal 20 ticks per second) later. The delay list above does the same
	 * for the no-permission message.
	 */
	private List<String> noSpam = new ArrayList<String>();

	// Sound delay.
	private List<String> soundDelay = new ArrayList<String>();

	// Message delay.
	private List<String> entryMessageDelay = new ArrayList<String>();

	// Handler for moving.
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerMove(PlayerMoveEvent event) {
		// Declared final so the anonymous Runnables scheduled below can use it.
		final Player player = event.getPlayer();
		// Loop all portals...
		for (String pName : getPlugin().portals.keySet()) {
			// No break follows a match, so every remaining portal is still checked after one has
			// redirected the player. The test below uses getBlock().getLocation(), which snaps the
			// position to whole block coordinates, e.g. (10.7, 64.0, -3.2) becomes (10, 64, -4),
			// so it can match stored block locations.
			final Portal portal = getPlugin().portals.get(pName);
			// If player is inside a portal, teleport them to the designated portal destination.
			if (portal.getLocs().contains(player.getLocation().getBlock().getLocation())) {
				// With Use-Permissions on, entry requires portal.use.<portal name>; with it off,
				// the branch further down runs the same destination logic for everyone.
				if (getPlugin().getSettings().getBoolean("Use-Permissions")) {
					if (player.hasPermission("portal.use." + portal.getName())) {
						if (getPlugin().getSettings().getBoolean("BungeeCord")) {
							// Because && binds tighter than ||, this is true when the destination
							// is null or lies at exactly x=0, y=0, z=0 in any world; such a portal
							// sends the player to the BungeeCord server named after the portal
							// instead of teleporting.
							if (portal.getDest() == null || portal.getDest().getX() == 0 && portal.getDest().getY() == 0 && portal.getDest().getZ() == 0) {
								try {
									// Builds the BungeeCord plugin message: the Connect subcommand
									// followed by the target server name, each written with
									// writeUTF's length prefix. Any exception is discarded,
									// leaving the player where they are.
									ByteArrayDataOutput out = ByteStreams.newDataOutput();
									out.writeUTF("Connect");
									out.writeUTF(portal.getName());
									player.sendPluginMessage(getPlugin(), "BungeeCord", out.toByteArray());
								}
								catch (Exception e) {}
							} else {
								// Teleport player to destination.
								// Checking if the portal destination isn't null...
								if (portal.getDest() != null) {
									try {
										// Changing the event's destination moves the player as
										// part of this move; if that throws, an explicit teleport
										// is used instead.
										event.setTo(portal.getDest());
									}
									catch (Exception excep) {
										player.teleport(portal.getDest());
									}
									// The setting is read as a string and compared
									// case-insensitively, so true, TRUE or True all enable the
									// entry message.
									if (getPlugin().getMessages().getString("Portal." + portal.getName() + ".Messages.Entry-Message-Enabled").equalsIgnoreCase("true")) {
										if (!entryMessageDelay.contains(player.getName())) {
											// Blocks repeats for 40 ticks until the task below
											// removes the name again, so standing in the portal
											// across many move events sends the message at most
											// once per two seconds.
											entryMessageDelay.add(player.getName());
											Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
												public void run() {
													if (entryMessageDelay.contains(player.getName())) {
														entryMessageDelay.remove(player.getName());
													}
												}
											}, 40);
											// Inform player.
											player.sendMessage(ChatColor.translateAlternateColorCodes('&', getPlugin().getMessages().getString("Portal." + portal.getName() + ".Messages.Entry-Message").replace("#player", player.getName()).replace("#portal", portal.getName())));
										}
									}
									if (getPlugin().getSettings().getBoolean("SoundManager.Enable-Sounds")) {
										// The name is added without a contains check, so each
										// teleport adds one entry; each task scheduled 3 ticks
										// later removes one entry and plays the sound, giving one
										// sound per teleport.
										soundDelay.add(player.getName());
										Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
											public void run() {
												if (soundDelay.contains(player.getName())) {
													soundDelay.remove(player.getName());
													try {
														// The configured Pitch1 and Pitch2 values are passed
														// as playSound's volume and pitch arguments, in that
														// order.
														player.playSound(player.getLocation(), Sound.valueOf(getPlugin().getSettings().getString("SoundManager.Sound")), Float.valueOf(getPlugin().getSettings().getString("SoundManager.Pitch1")), Float.valueOf(getPlugin().getSettings().getString("SoundManager.Pitch2")));
													} catch (Exception e) {
														// Reached when the configured name is not a Sound
														// constant or either number fails Float.valueOf;
														// print adds no newline after the text.
														System.out.print("[Portal]: Invalid sound: " + getPlugin().getSettings().getString("SoundManager.Sound"));
													}
												}
											}
										}, 3L);
									}
								}
							}
						} else {
							// Without BungeeCord, a null destination is the only case that skips
							// teleporting; a destination at 0, 0, 0 is used as given.
							if (portal.getDest() != null) {
								try {
									event.setTo(portal.getDest());
								}
								catch (Exception excep) {
									player.teleport(portal.getDest());
								}
								if (getPlugin().getMessages().getString("Portal." + portal.getName() + ".Messages.Entry-Message-Enabled").equalsIgnoreCase("true")) {
									if (!entryMessageDelay.contains(player.getName())) {
										entryMessageDelay.add(player.getName());
										Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
											public void run() {
												if (entryMessageDelay.contains(player.getName())) {
													entryMessageDelay.remove(player.getName());
												}
											}
										}, 40);
										// Inform player.
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', getPlugin().getMessages().getString("Portal." + portal.getName() + ".Messages.Entry-Message").replace("#player", player.getName()).replace("#portal", portal.getName())));
									}
								}
								if (getPlugin().getSettings().getBoolean("SoundManager.Enable-Sounds")) {
									soundDelay.add(player.getName());
									Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
										public void run() {
											if (soundDelay.contains(player.getName())) {
												soundDelay.remove(player.getName());
												try {
													player.playSound(player.getLocation(), Sound.valueOf(getPlugin().getSettings().getString("SoundManager.Sound")), Float.valueOf(getPlugin().getSettings().getString("SoundManager.Pitch1")), Float.valueOf(getPlugin().getSettings().getString("SoundManager.Pitch2")));
												} catch (Exception e) {
													System.out.print("[Portal]: Invalid sound: " + getPlugin().getSettings().getString("SoundManager.Sound"));
												}
											}
										}
									}, 3L);
								}
							} else {
								// Tell the player once every two seconds at most.
								if (!noSpam.contains(player.getName())) {
									// Only the permission-checked path rate-limits this error; the
									// name is cleared 40 ticks later by the task below.
									noSpam.add(player.getName());
									player.sendMessage("§4Error: §cThat portal doesn't have a destination.");
									Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
										public void run() {
											if (noSpam.contains(player.getName())) {
												noSpam.remove(player.getName());
											}
										}
									}, 40);
								}
							}
						}
					} else {
						// Throw pushes a player without permission out of the portal; with it off,
						// only the no-permission message is sent.
						if (getPlugin().getSettings().getBoolean("Throw")) {
							// Kept free of duplicates, unlike the other lists in this class.
							if (!thrownPlayers.contains(player.getName())) {
								thrownPlayers.add(player.getName());
							}
							// Throw player backwards.
							if (player.getLocation().add(0, 1, 0).getBlock().getType() == Material.AIR) {
								//Set the velocity upwards so the player isn't stuck in a portal and gets inside a block that he can never get out of...
								player.setVelocity(new Vector(0, 1.5, 0));
							} else {
								// Throw player away from portal.
								player.setVelocity(player.getEyeLocation().getDirection().multiply(-1));
								// Teleportation delay.
								if (playerToBeThrown.contains(player.getName())) {
									// When the block above the feet is not air, the push goes
									// backward along the eye direction instead of straight up at
									// 1.5. Removing one pending entry here cancels the follow-up
									// of one earlier scheduled push, since each task only acts
									// while an entry remains.
									playerToBeThrown.remove(player.getName());
								}
							}

							// The message keys here use the lowercased portal name, while the
							// entry message keys use the name as stored; #player is the only
							// placeholder replaced.
							if (getPlugin().getMessages().getString("Portal." + portal.getName().toLowerCase() + ".Messages.No-Permission-Message-Enabled").equalsIgnoreCase("true")) {
								if (!delay.contains(player.getName())) {
									delay.add(player.getName());
									Bukkit.getScheduler().scheduleSyncDelayedTask (getPlugin(), new Runnable() {
										public void run() {
											if (delay.contains(player.getName())) {
												delay.remove(player.getName());
											}
										}
									}, 40);
									// Inform player that he/she has no permission.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', getPlugin().getMessages().getString("Portal." + portal.getName().toLowerCase() + ".Messages.No-Permission-Message").replace("#player", player.getName())));
								}
							}
							// Throw the player back again after a short delay.
							playerToBeThrown.add(player.getName());
							// Runs 20 ticks later and, if an entry remains, pushes again opposite
							// the eye direction: facing along +X, direction (1, 0, 0) times -1
							// gives velocity (-1, 0, 0).
							Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
								public void run() {
									if (playerToBeThrown.contains(player.getName())) {
										playerToBeThrown.remove(player.getName());
										player.setVelocity(player.getEyeLocation().getDirection().multiply(-1));
									}
								}
							}, 20);
						} else {
							// Same rate-limited no-permission message as above, without any push.
							if (getPlugin().getMessages().getString("Portal." + portal.getName().toLowerCase() + ".Messages.No-Permission-Message-Enabled").equalsIgnoreCase("true")) {
								if (!delay.contains(player.getName())) {
									delay.add(player.getName());
									Bukkit.getScheduler().scheduleSyncDelayedTask (getPlugin(), new Runnable() {
										public void run() {
											if (delay.contains(player.getName())) {
												delay.remove(player.getName());
											}
										}
									}, 40);
									// Inform player that he/she has no permission.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', getPlugin().getMessages().getString("Portal." + portal.getName().toLowerCase() + ".Messages.No-Permission-Message").replace("#player", player.getName())));
								}
							}
						}
					}
				} else {
					// Permissions are off, so the same BungeeCord choice applies to every player
					// entering the portal.
					if (getPlugin().getSettings().getBoolean("BungeeCord")) {
						if (portal.getDest() == null || portal.getDest().getX() == 0 && portal.getDest().getY() == 0 && portal.getDest().getZ() == 0) {
							try {
								ByteArrayDataOutput out = ByteStreams.newDataOutput();
								out.writeUTF("Connect");
								out.writeUTF(portal.getName());
								player.sendPluginMessage(getPlugin(), "BungeeCord", out.toByteArray());
							}
							catch (Exception e) {}
						} else {
							// Teleport player to destination.
							try {
								// The destination cannot be null here, because a null destination
								// took the Connect branch above.
								event.setTo(portal.getDest());
							}
							catch (Exception excep) {
								player.teleport(portal.getDest());
							}
							if (getPlugin().getMessages().getString("Portal." + portal.getName() + ".Messages.Entry-Message-Enabled").equalsIgnoreCase("true")) {
								if (!entryMessageDelay.contains(player.getName())) {
									entryMessageDelay.add(player.getName());
									Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
										public void run() {
											if (entryMessageDelay.contains(player.getName())) {
												entryMessageDelay.remove(player.getName());
											}
										}
									}, 40);
									// Inform player.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', getPlugin().getMessages().getString("Portal." + portal.getName() + ".Messages.Entry-Message").replace("#player", player.getName()).replace("#portal", portal.getName())));
								}
							}
							if (getPlugin().getSettings().getBoolean("SoundManager.Enable-Sounds")) {
								soundDelay.add(player.getName());
								Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
									public void run() {
										if (soundDelay.contains(player.getName())) {
											soundDelay.remove(player.getName());
											try {
												player.playSound(player.getLocation(), Sound.valueOf(getPlugin().getSettings().getString("SoundManager.Sound")), Float.valueOf(getPlugin().getSettings().getString("SoundManager.Pitch1")), Float.valueOf(getPlugin().getSettings().getString("SoundManager.Pitch2")));
											} catch (Exception e) {
												System.out.print("[Portal]: Invalid sound: " + getPlugin().getSettings().getString("SoundManager.Sound"));
											}
										}
									}
								}, 3L);
							}
						}
					} else {
						// Without BungeeCord, a null destination just reports an error.
						if (portal.getDest() != null) {
							try {
								event.setTo(portal.getDest());
							}
							catch (Exception excep) {
								player.teleport(portal.getDest());
							}
							if (getPlugin().getMessages().getString("Portal." + portal.getName() + ".Messages.Entry-Message-Enabled").equalsIgnoreCase("true")) {
								if (!entryMessageDelay.contains(player.getName())) {
									entryMessageDelay.add(player.getName());
									Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
										public void run() {
											if (entryMessageDelay.contains(player.getName())) {
												entryMessageDelay.remove(player.getName());
											}
										}
									}, 40);
									// Inform player.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', getPlugin().getMessages().getString("Portal." + portal.getName() + ".Messages.Entry-Message").replace("#player", player.getName()).replace("#portal", portal.getName())));
								}
							}
							if (getPlugin().getSettings().getBoolean("SoundManager.Enable-Sounds")) {
								soundDelay.add(player.getName());
								Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable() {
									public void run() {
										if (soundDelay.contains(player.getName())) {
											soundDelay.remove(player.getName());
											try {
												player.playSound(player.getLocation(), Sound.valueOf(getPlugin().getSettings().getString("SoundManager.Sound")), Float.valueOf(getPlugin().getSettings().getString("SoundManager.Pitch1")), Float.valueOf(getPlugin().getSettings().getString("SoundManager.Pitch2")));
											} catch (Exception e) {
												System.out.print("[Portal]: Invalid sound: " + getPlugin().getSettings().getString("SoundManager.Sound"));
											}
										}
									}
								}, 3L);
							}
						} else {
							// No noSpam entry is kept on this path, so the error is sent on each
							// move event while the player stands in the portal.
							player.sendMessage("§4Error: §cThat portal doesn't have a destination.");
						}
					}
				}
			}
		}
	}
}
