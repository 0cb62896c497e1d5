/*
 * Tells players about an available plugin update when they join. This happens only when the
 * Updater setting is on, the plugin's shared update checker reports UPDATE_AVAILABLE, and the
 * player has portal.update. Each line from the plugin's updateMessage() is then sent to the player
 * in order.
 */
package plugins.aljedthelegit.portals.listeners;

import static plugins.aljedthelegit.portals.Main.getPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import plugins.aljedthelegit.portals.utils.UpdateChecker;

//The join listener.
public class PlayerJoinListener implements Listener {
	// On player join...
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Update checker
		Player player = event.getPlayer();
		if (getPlugin().getSettings().getBoolean("Updater")) {
			if (getPlugin().updateChecker.getResult() == UpdateChecker.UpdateCheckerResult.UPDATE_AVAILABLE) {
				if (player.hasPermission("portal.update")) {
					for (String updateMessage : getPlugin().updateMessage()) {
						player.sendMessage(updateMessage);
					}
				}
			}
		}
	}
}
