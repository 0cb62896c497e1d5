package plugins.aljedthelegit.portals.listeners;

import static plugins.aljedthelegit.portals.Main.getPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

// The interact listener.
public class PlayerInteractListener implements Listener {
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// If the player is holding the wand item...
		if (player.getItemInHand().getType() == Material.getMaterial(getPlugin().getSettings().getInt("Wand-Item"))) {
			// If the player doesn't have permission to create portals, stop.
			if (player.hasPermission("portal.create")) {
				// If first location...
				if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
					// Keyed by player name, so a new left-click replaces that player's earlier
					// first corner. A block location has whole-number coordinates, so the message
					// reads like (10.0, 64.0, -3.0).
					getPlugin().loc1.put(player.getName(), event.getClickedBlock().getLocation());
					// Set the event cancelled so the player isn't breaking the block that s/he wanted to click.
					event.setCancelled(true);
					// Inform the player that the first location has been set.
					player.sendMessage("§7[§bPortal§7]: §bFirst position set to (§f" + event.getClickedBlock().getLocation().getX() + "§b, §f" + event.getClickedBlock().getLocation().getY() + "§b, §f" + event.getClickedBlock().getLocation().getZ() + "§b).");
				} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
					// Right-click sets the second corner the same way, replacing any earlier one
					// for this player name.
					getPlugin().loc2.put(player.getName(), event.getClickedBlock().getLocation());
					// Set the event cancelled so the player isn't using the block that s/he wanted to click.
					event.setCancelled(true);
					// Inform the player that the second location has been set.
					player.sendMessage("§7[§bPortal§7]: §bSecond position set to (§f" + event.getClickedBlock().getLocation().getX() + "§b, §f" + event.getClickedBlock().getLocation().getY() + "§b, §f" + event.getClickedBlock().getLocation().getZ() + "§b).");
				}
			}
		}
	}
}
