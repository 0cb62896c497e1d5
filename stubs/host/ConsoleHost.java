// Stands in for a Bukkit server run from the console. It loads the plug-in that plugin.yml names,
// enables it, then plays each line of standard input as the players or the console; the Bukkit
// stand-in prints what they are sent and what happens to them. `stop` or the end of input disables it.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleHost {
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender() {
		public String getName() { return "console"; }
		public boolean hasPermission(String node) { return true; }
		public void sendMessage(String message) { System.out.println("[console] " + ChatColor.stripColor(message)); }
	};
	private final Server server = new Server();
	private final World world = server.getWorld("world");
	private JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		new ConsoleHost().run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	public void run(BufferedReader in) throws Exception {
		Bukkit.setServer(server);
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		// Only onEnable is called here. A Bukkit server calls onLoad before it, so work a plugin
		// does in onLoad never runs under this host.
		plugin.onEnable();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			System.out.println("> " + line);
			try {
				play(line.trim().split("\\s+"));
			} catch (Exception e) {
				System.out.println("[host] " + e);
			}
		}
		plugin.onDisable();
	}

	private void play(String[] w) throws Exception {
		switch (w[0]) {
		case "":
			break;
		case "join":
			Player joined = new Player(w[1], w.length > 2 && w[2].equals("op"), world.getSpawnLocation());
			players.put(w[1], joined);
			Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(joined));
			break;
		case "perm":
			player(w[1]).addPermission(w[2]);
			break;
		case "click":
			Action action = w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			PlayerInteractEvent click = new PlayerInteractEvent(player(w[1]), action, world.getBlockAt(integer(w[3]), integer(w[4]), integer(w[5])));
			Bukkit.getPluginManager().callEvent(click);
			if (click.isCancelled())
				click.getPlayer().show("has the click cancelled");
			break;
		case "move":
			Player mover = player(w[1]);
			Location from = mover.getLocation();
			Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
					w.length > 6 ? Float.parseFloat(w[5]) : from.getYaw(), w.length > 6 ? Float.parseFloat(w[6]) : from.getPitch());
			mover.setLocation(to);
			PlayerMoveEvent move = new PlayerMoveEvent(mover, from, to);
			Bukkit.getPluginManager().callEvent(move);
			mover.teleport(move.isCancelled() ? from : move.getTo());
			break;
		case "block":
			world.getBlockAt(integer(w[1]), integer(w[2]), integer(w[3])).setType(Material.valueOf(w[4].toUpperCase()));
			break;
		case "fall":
			EntityDamageEvent fall = new EntityDamageEvent(player(w[1]), EntityDamageEvent.DamageCause.FALL, Double.parseDouble(w[2]));
			Bukkit.getPluginManager().callEvent(fall);
			player(w[1]).show(fall.isCancelled() ? "falls, and the fall damage is cancelled" : "takes " + fall.getDamage() + " fall damage");
			break;
		case "tick":
			// The scheduler advances only on tick lines, one step per tick, whereas on a Bukkit
			// server ticks pass in real time, about twenty a second.
			for (int i = integer(w[1]); i > 0; i--)
				Bukkit.getScheduler().tick();
			break;
		default:
			if (w.length < 2 || !w[1].startsWith("/"))
				throw new IllegalArgumentException("not a line the host knows");
			CommandSender sender = w[0].equals("console") ? console : player(w[0]);
			String label = w[1].substring(1).toLowerCase();
			PluginCommand command = plugin.getCommand(label);
			if (command == null)
				sender.sendMessage("Unknown command /" + label + ".");
			else
				command.execute(sender, label, Arrays.copyOfRange(w, 2, w.length));
		}
	}

	private Player player(String name) {
		if (!players.containsKey(name))
			throw new IllegalArgumentException(name + " has not joined");
		return players.get(name);
	}

	private static int integer(String text) { return Integer.parseInt(text); }
}
