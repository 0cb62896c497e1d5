/*
 * Handles the /pwand command. A player with the portal.wand permission receives one item whose
 * material is chosen by the numeric "Wand-Item" setting and whose display name is "Portal Wand",
 * followed by a hint about which click sets which position. Other players get a permission error,
 * and senders that are not players, such as the console, get an invalid-sender message.
 */
package plugins.aljedthelegit.portals.commands;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import plugins.aljedthelegit.portals.Main;

public class PWandCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("pwand")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("portal.wand")) {
					// The material is looked up by its numeric id, read from settings on every
					// call, so changing the setting affects the next wand given out.
					ItemStack wand = new ItemStack(Material.getMaterial(Main.getPlugin().getSettings().getInt("Wand-Item")));
					ItemMeta im = wand.getItemMeta();
					im.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b&lPortal Wand"));
					wand.setItemMeta(im);
					player.getInventory().addItem(wand);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&bPortal&7]: &bLeft-click = pos1; Right-click = pos2;"));
				} else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4Error: &cYou are not permitted to use this command."));
				}
			} else {
				sender.sendMessage("Error: Command could not be handled; Invalid sender.");
			}
		}
		
		// Returns true even when permission is denied, so Bukkit never shows the command's usage
		// text.
		return true;
		
	}
	
}
