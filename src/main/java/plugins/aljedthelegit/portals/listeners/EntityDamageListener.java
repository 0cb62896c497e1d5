package plugins.aljedthelegit.portals.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

// The damage listener.
public class EntityDamageListener implements Listener {
	// A player thrown back from a portal takes no damage from the fall that follows.
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		if (event.getCause() == DamageCause.FALL && event.getEntity() instanceof Player) {
			// remove both checks and clears the mark, so only the first fall after a throw is
			// cancelled.
			if (PlayerMoveListener.getThrownPlayers().remove(((Player) event.getEntity()).getName())) {
				event.setCancelled(true);
			}
		}
	}
}
