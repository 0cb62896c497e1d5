/*
 * Handles the /portal command by picking a sub-command from the first argument, ignoring case:
 * help, create, setdest, list, delete, redefine or reload. Any other word gets an error reply.
 * Each branch reads or changes shared state on the plugin object from Main.getPlugin(). That state
 * is the portals map keyed by lowercased name, plus the loc1 and loc2 selection maps keyed by
 * player name. Create needs both selection corners to be set first, while setdest, delete and
 * redefine need the named portal to exist. When the BungeeCord setting is on, create also writes
 * the portal's corners and a placeholder destination to the main config, then reloads the plugin.
 */
package plugins.aljedthelegit.portals.commands;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import plugins.aljedthelegit.portals.Main;
import plugins.aljedthelegit.portals.utils.Portal;

/**
 * Keeps no fields of its own, so all state lives on the plugin object and every call works on the
 * same maps.
 */
public class PortalCommand implements CommandExecutor
{
	
	/**
	 * Every path returns true, so Bukkit never adds the command's usage text to the replies sent
	 * here.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, 
			String[] args )
	{
		// With no arguments, only the plugin version from its description is shown; args[0] is
		// read only in the later branches, so an empty array never reaches them.
		if(args.length == 0)
		{
			sender.sendMessage("§b§lPortal - SampleMaker §9Version: " + Main.getPlugin().getDescription().getVersion());
			sender.sendMessage("§bType /portal help for help!");
		}
		else if(args[0].equalsIgnoreCase("help"))
		{
			// Help lines are written with '&' colour codes, which are turned into section-sign
			// codes before sending.
			for(String helpMessage : getHelpMessage())
			{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', helpMessage));
			}	
			return true;
		}
		else if(args[0].equalsIgnoreCase("create"))
		{
			// create, setdest and redefine need a Player because they read that sender's selection
			// or current location; the console gets a plain error instead.
			if(sender instanceof Player)
			{
				Player player = (Player)sender;
				if(player.hasPermission("portal.create"))
				{
					// Needs exactly two arguments, so "/portal create a b" gets the usage message.
					if(args.length == 2)
					{
						// Names are lowercased for every lookup and key, so "Gate" and "gate" name
						// the same portal.
						if(!Main.getPlugin().portals.containsKey(args[1].toLowerCase()))
						{
							// Both corners must be non-null in the selection maps under this
							// player's name; if only one is set, the error below is sent.
							if(Main.getPlugin().loc1.get(player.getName()) != 
									null && Main.getPlugin().loc2.get(player.getName()) != null)
							{
								// The portal is built from the two stored corners alone; its
								// destination is set later by the setdest sub-command.
								Portal portal = new Portal(Main.getPlugin().loc1.get(player.getName()), 
										Main.getPlugin().loc2.get(player.getName()), Main.getPlugin(), args[1].toLowerCase());
								Main.getPlugin().portals.put(args[1].toLowerCase(), portal);
								player.sendMessage("§7[§bPortal§7]: §bYou succesfully created a new portal called §f" +
										args[1] + "§b.");
								player.sendMessage("§7[§bPortal§7]: §bSet the destination of the portal by doing §f/portal setdest <portalname>§b.");
								// Writes four default message keys under Portal.<name>.Messages;
								// the enabled flags are stored as the string "true", not a
								// boolean.
								Main.getPlugin().getMessages().set("Portal." + args[1].toLowerCase() + ".Messages.No-Permission-Message-Enabled", "true");
								Main.getPlugin().getMessages().set("Portal." + args[1].toLowerCase() + ".Messages.No-Permission-Message", "&4Sorry &c#player&4, but, you are not allowed to enter this portal.");
								Main.getPlugin().getMessages().set("Portal." + args[1].toLowerCase() + ".Messages.Entry-Message-Enabled", "true");
								Main.getPlugin().getMessages().set("Portal." + args[1].toLowerCase() + ".Messages.Entry-Message", "&f#player &byou just went into the &f#portal &bportal! :o");
								try 
								{
									// Saving and then loading the messages file puts the new
									// defaults on disk and reads them back into memory; failures
									// in either step are swallowed, and the portal stays created.
									Main.getPlugin().getMessages().save(Main.getPlugin().messagesFile);
								} 
								catch (IOException e) {}
								try 
								{
									Main.getPlugin().getMessages().load(Main.getPlugin().messagesFile);
								} 
								catch (Exception e) {}
								// Only with BungeeCord on are the corners written under
								// portals.<name>.loc1 and .loc2, as block coordinates plus world
								// name.
								if(Main.getPlugin().getSettings().getBoolean("BungeeCord"))
								{
									String path = "portals." + args[1].toLowerCase() + ".loc1";
									Location loc = portal.getLoc1();
									// getBlockX rounds down to a whole block, so an X of 10.7 is
									// stored as 10 and -0.5 as -1.
									Main.getPlugin().getConfig().set(path + ".X", loc.getBlockX());
									Main.getPlugin().getConfig().set(path + ".Y", loc.getBlockY());
									Main.getPlugin().getConfig().set(path + ".Z", loc.getBlockZ());
									Main.getPlugin().getConfig().set(path + ".World", loc.getWorld().getName());
									String path2 = "portals." + args[1].toLowerCase() + ".loc2";
									Location loc2 = portal.getLoc2();
									Main.getPlugin().getConfig().set(path2 + ".X", loc2.getBlockX());
									Main.getPlugin().getConfig().set(path2 + ".Y", loc2.getBlockY());
									Main.getPlugin().getConfig().set(path2 + ".Z", loc2.getBlockZ());
									Main.getPlugin().getConfig().set(path2 + ".World", loc2.getWorld().getName());
									// Until setdest is used, the destination is stored as 0, 0, 0
									// with zero pitch and yaw, in the world the player is standing
									// in.
									String path3 = "portals." + args[1].toLowerCase() + ".dest";
									Main.getPlugin().getConfig().set(path3 + ".X", 0);
									Main.getPlugin().getConfig().set(path3 + ".Y", 0);
									Main.getPlugin().getConfig().set(path3 + ".Z", 0);
									Main.getPlugin().getConfig().set(path3 + ".Pitch", 0);
									Main.getPlugin().getConfig().set(path3 + ".Yaw", 0);
									Main.getPlugin().getConfig().set(path3 + ".World", player.getWorld().getName());
									// The config is saved before reload() so that the reload sees
									// the new entries.
									Main.getPlugin().saveConfiguration();
									Main.getPlugin().reload();
									for(String noticeLine : getBungeeCordNotice(args[1].toLowerCase()))
									{
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', noticeLine));
									}
								}
								// Returning here skips the two error lines below, which are
								// reached only when a selection corner is missing.
								return true;
							}
							//Error: Location 1 and Location 2 have not been set.
							player.sendMessage("§4Error: §cPositions has not been set.");
							// The Wand-Item setting is printed exactly as stored in the settings.
							player.sendMessage("§4Tip: §cThe wand is: " + Main.getPlugin().getSettings().getString("Wand-Item") + "§c.");
						}
						else
						{
							player.sendMessage("§4Error: §cThat portal already exists.");
						}
					}
					else
					{
						player.sendMessage("§4Error: §cUsage: /portal create <portalname>.");
					}
				}
				else
				{
					player.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}
			else
			{
				sender.sendMessage("Error: Command could not be handled; invalid sender.");
			}
		}
		else if(args[0].equalsIgnoreCase("setdest"))
		{
			if(sender instanceof Player)
			{
				Player player = (Player)sender;
				if(player.hasPermission("portal.setdest"))
				{
					if(args.length == 2)
					{
						if(Main.getPlugin().portals.containsKey(args[1].toLowerCase()))
						{
							Portal portal = Main.getPlugin().portals.get(args[1].toLowerCase());
							// Takes the player's current location as the destination; nothing is
							// saved or reloaded in this branch.
							portal.setDest(player.getLocation());
							player.sendMessage("§7[§bPortal§7]: §bYou successfully set the destination of the portal §f" +
									args[1] + "§b.");
						}
						else
						{
							player.sendMessage("§4Error: §cThat portal doesn't exist.");
						}
					}
					else
					{
						player.sendMessage("§4Error: §cUsage: /portal setdest <portalname>.");
					}
				}
				else
				{
					player.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}
			else
			{
				sender.sendMessage("Error: Command could not be handled; invalid sender.");
			}
		}
		else if(args[0].equalsIgnoreCase("list"))
		{
			// Any sender with the permission may list, including the console.
			if(sender.hasPermission("portal.list"))
			{
				String list = "§7[§bPortal§7]: §bPortals: §f";
				// Each name is followed by a separator, so the line always ends with one; with no
				// portals, only the header is sent. Names come in the map's keySet iteration
				// order.
				for(String pName : Main.getPlugin().portals.keySet())
				{
					list = list + pName + "§b, §f";
				}
				sender.sendMessage(list);
				return true;
			}
			sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
		}
		else if(args[0].equalsIgnoreCase("delete"))
		{
			// Delete does not need a Player, so the console can remove portals.
			if(sender.hasPermission("portal.delete"))
			{
				if(args.length == 2)
				{
					if(Main.getPlugin().portals.containsKey(args[1].toLowerCase()))
					{
						// The portal leaves the map first; its name then goes through the
						// portalToBeDeleted field, which must be set before deletePortal() is
						// called, because that method takes no argument.
						Main.getPlugin().portals.remove(args[1].toLowerCase());
						Main.getPlugin().portalToBeDeleted = args[1].toLowerCase();
						Main.getPlugin().deletePortal();
						sender.sendMessage("§7[§bPortal§7]: §bYou successfully deleted the portal §f" 
								+ args[1].toLowerCase() + "§b.");
					}
					else
					{
						sender.sendMessage("§4Error: §cThat portal doesn't exist.");
					}
				}
				else
				{
					sender.sendMessage("§4Error: §cUsage: /portals delete <portalname>.");
				}
			}
			else
			{
				sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
			}
		}
		else if(args[0].equalsIgnoreCase("redefine"))
		{
			if(sender instanceof Player)
			{
				Player player = (Player)sender;
				if(player.hasPermission("portal.redefine"))
				{
					if(args.length == 2)
					{
						if(Main.getPlugin().portals.containsKey(args[1].toLowerCase()))
						{
							// Both corners of the current selection are required here, just as for
							// create.
							if(Main.getPlugin().loc1.get(player.getName()) != null && Main.getPlugin().loc2.get(player.getName()) != null)
							{
								Portal portal = Main.getPlugin().portals.get(args[1].toLowerCase());
								// Only the two corners are replaced; the destination set earlier
								// stays as it was.
								portal.setLoc1(Main.getPlugin().loc1.get(player.getName()));
								portal.setLoc2(Main.getPlugin().loc2.get(player.getName()));
								player.sendMessage("§7[§bPortal§7]: §bYou successfully redefine the portal §f" +
										args[1].toLowerCase() + "§b. Reloading lPortals...");
								// The plugin reloads right after the corners change, and a second
								// message confirms when that is done.
								Main.getPlugin().reload();
								player.sendMessage("§7[§bPortal§7]: §blPortals plugin reloaded.");
							}
							else
							{
								player.sendMessage("§4Error: §cPositions has not been set.");
								player.sendMessage("§4Tip: §cThe wand is a " + Main.getPlugin().getSettings().getString("Wand-Item") + "§c.");
							}
						}
						else
						{
							player.sendMessage("§4Error: §cThat portal doesn't exist.");
						}
					}
					else
					{
						player.sendMessage("§4Error: §cUsage: /portal redefine <portalname>.");
					}
				}
				else
				{
					player.sendMessage("§4Error: §cYou are not permitted to use this command.");
				}
			}
			else
			{
				sender.sendMessage("Error: Command could not be handled; Invalid sender.");
			}
		}
		else if(args[0].equalsIgnoreCase("reload"))
		{
			// If reload() throws, the stack trace goes to the console, and the sender sees the
			// "Reloading" line but no success line.
			if(sender.hasPermission("portal.reload"))
			{
				try
				{
					sender.sendMessage("§7[§bPortal§7]: §bReloading lPortals plugin...");
					Main.getPlugin().reload();
					sender.sendMessage("§7[§bPortal§7]: §bYou successfully reloaded the lPortals plugin.");
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				sender.sendMessage("§4Error: §cYou are not permitted to use this command.");
			}
		}
		else
		{
			// Reached for any first argument not matched above, with either no arguments handled
			// earlier or at least one present.
			sender.sendMessage("§cError: §cInvalid sub-command, type /portal help for help.");
		}
		return true;
	}
	
	/**
	 * Returns fixed help text with '&' colour codes; the help branch translates each line as it
	 * sends it.
	 */
	private List<String> getHelpMessage()
	{
		return Arrays.asList(
		"&bOo-----------------------oOo-----------------------oO",
		"&1/Portal Help &9- Get help message.",
		"&1/Portal Create <PortalName> &9- Create a new portal.",
		"&1/Portal SetDest <PortalName> &9- Set the destination for a portal.",
		"&1/Portal List &9- List all portals.",
		"&1/Portal Delete <PortalName> &9- Delete a portal.",
		"&1/Portal Redefine &9- Redefine new locs for a portal.",
		"&1/Portal Reload &9- This will reload the whole lPortals plugin. (RE-ADDED, FIXED)",
		"&1/PWand &9- Receive the portal wand.",
		"&bOo-----------------------oOo-----------------------oO");
	}
	
	/**
	 * Builds the notice fresh on each call, putting the lowercased portal name into the third
	 * line.
	 */
	private List<String> getBungeeCordNotice(String pName)
	{
		return Arrays.asList(
				"&bOo-----------------------oOo-----------------------oO",
				"&1Since 'BungeeCord' is true. This is a notification.",
				"&1If there is a existing server named, &9" + pName + "&1, then do not set it's destination.",
				"&bOo-----------------------oOo-----------------------oO");
	}

}
