/*
 * Runs the portal plugin's lifecycle and persistence. On enable it copies any missing default
 * files into the data folder, loads them, registers the two commands and four listeners, rebuilds
 * the portals map from portals.yml, and starts two tasks that re-read the settings and messages
 * files every second. On disable the portals map is written back to portals.yml. Other classes
 * reach this shared state (the portals map, the loaded configurations and the files) through the
 * static instance that getPlugin returns.
 */
package plugins.aljedthelegit.portals;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

import plugins.aljedthelegit.portals.commands.PWandCommand;
import plugins.aljedthelegit.portals.commands.PortalCommand;
import plugins.aljedthelegit.portals.listeners.EntityDamageListener;
import plugins.aljedthelegit.portals.listeners.PlayerInteractListener;
import plugins.aljedthelegit.portals.listeners.PlayerJoinListener;
import plugins.aljedthelegit.portals.listeners.PlayerMoveListener;
import plugins.aljedthelegit.portals.utils.Portal;
import plugins.aljedthelegit.portals.utils.UpdateChecker;

public class Main extends JavaPlugin {
	
	/**
	 * Portals keyed by their name. loadConfiguration fills it from portals.yml, and
	 * saveConfiguration writes every entry back under "portals.<name>".
	 */
	public Map<String,Portal> portals = new HashMap<String, Portal>();
	public Map<String, Location> loc1 = new HashMap<String, Location>();
	public Map<String, Location> loc2 = new HashMap<String, Location>();
	public File portalsFile;
	public File settingsFile;
	public File messagesFile;
	public File soundsFile;
	private FileConfiguration config;
	private FileConfiguration settings;
	private FileConfiguration messages;
	private static Main plugin;
	public String portalToBeDeleted;
	/**
	 * Compared with the "Settings-Version" key on enable. A file whose value differs, or that
	 * lacks the key and so reads as 0, is renamed aside and replaced with the bundled default.
	 */
	public static int SETTINGS_VERSION = 3;
	
	public UpdateChecker updateChecker;
	
	public void onEnable() {
		
		// Set first so that getPlugin already returns this instance when the commands and
		// listeners created below are used.
		plugin = this;
		
		portalsFile = new File(this.getDataFolder(), "portals.yml");
		settingsFile = new File(this.getDataFolder(), "settings.properties");
		messagesFile = new File(this.getDataFolder(), "messages.yml");
		soundsFile = new File(this.getDataFolder(), "listOfSounds.yml");
		if (!portalsFile.exists())
			saveResource("portals.yml", false);
		if (!settingsFile.exists())
			saveResource("settings.properties", false);
		if (!messagesFile.exists())
			saveResource("messages.yml", false);
		if (!soundsFile.exists())
			saveResource("listOfSounds.yml", false);
		
		config = YamlConfiguration.loadConfiguration(portalsFile);
		settings = YamlConfiguration.loadConfiguration(settingsFile);
		messages = YamlConfiguration.loadConfiguration(messagesFile);
		try {
			messages.load(messagesFile);
		} catch (Exception e) {
		}

		/* Check settings versions */
		if (settings.getInt("Settings-Version", 0) != SETTINGS_VERSION) {
			// The renamed file gets a numbered ".outdated#" suffix, so the saveResource call below
			// finds no settings file and writes a fresh default copy. The already loaded settings
			// object keeps the old values until the one-second reload task reads the new file.
			moveFile(settingsFile);
			saveResource("settings.properties", false);
		
		}
		
		this.getCommand("portal").setExecutor(new PortalCommand());
		this.getCommand("pwand").setExecutor(new PWandCommand());
		Bukkit.getPluginManager().registerEvents(new EntityDamageListener(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerInteractListener(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerMoveListener(), this);
		loadConfiguration();
		
		// Runs with no initial delay and then every 20 ticks, about once a second. Edits to the
		// settings file therefore take effect without a reload, and a deleted file is restored
		// from the jar.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				try {
					if (settingsFile.exists()) {
						settings.load(settingsFile);
					} else {
						saveResource("settings.properties", false);
					}
				} catch (Exception e) {
				}
			}
		}, 0L, 20L);
		
		// Does the same for messages.yml, so message edits apply within about a second.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				try {
					if (messagesFile.exists()) {
						messages.load(messagesFile);
					} else {
						saveResource("messages.yml", false);
					}
				} catch (Exception e) {
				}
			}
		}, 0L, 20L);
		
		/* Register BungeeCord */
		if (settings.getBoolean("BungeeCord")) {
			// Outgoing messages on the BungeeCord channel only work when this registration has
			// happened, which is only while the setting is true at enable time.
			Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		}
		
		/* Register UpdateChecker */
		if (settings.getBoolean("Updater")) {
			this.updateChecker = new UpdateChecker(this, 75748, this.getFile(), UpdateChecker.UpdateType.NO_DOWNLOAD, true);
			if (this.updateChecker.getResult() == UpdateChecker.UpdateCheckerResult.UPDATE_AVAILABLE) {
				// The notice goes to standard output, not to players.
				for (String updateMessage : updateMessage()) {
					System.out.println(updateMessage);
				}
			}
		}
		
	}
	
	public void onDisable() {
		
		saveConfiguration();
		
	}
	
	public void reload() {
		
		// Listeners and scheduled tasks are removed first. The onEnable call below registers them
		// again, so skipping this step would leave each one registered twice.
		HandlerList.unregisterAll(this);
		Bukkit.getScheduler().cancelTasks(this);
		this.onDisable();
		this.onEnable();
		
	}
	
	public void saveConfiguration() {
		
		// loc1 and loc2 are stored as whole block coordinates. dest keeps its exact doubles plus
		// pitch and yaw, so a player arriving there faces a set direction. Portals that are no
		// longer in the map are not removed here. That is what deletePortal does.
		for (String pName : this.portals.keySet()) {
			// Save loc1
			Portal portal = this.portals.get(pName);
			if (portal.getLoc1() != null) {
				String path = "portals." + pName + ".loc1";
				Location loc = portal.getLoc1();
				this.getConfig().set(path + ".X", loc.getBlockX());
				this.getConfig().set(path + ".Y", loc.getBlockY());
				this.getConfig().set(path + ".Z", loc.getBlockZ());
				this.getConfig().set(path + ".World", loc.getWorld().getName());
			}
			// Save loc2
			if (portal.getLoc2() != null) {
				String path = "portals." + pName + ".loc2";
				Location loc = portal.getLoc2();
				this.getConfig().set(path + ".X", loc.getBlockX());
				this.getConfig().set(path + ".Y", loc.getBlockY());
				this.getConfig().set(path + ".Z", loc.getBlockZ());
				this.getConfig().set(path + ".World", loc.getWorld().getName());
			}
			// Save dest
			if (portal.getDest() != null) {
				String path = "portals." + pName + ".dest";
				Location loc = portal.getDest();
				this.getConfig().set(path + ".X", loc.getX());
				this.getConfig().set(path + ".Y", loc.getY());
				this.getConfig().set(path + ".Z", loc.getZ());
				this.getConfig().set(path + ".Pitch", loc.getPitch());
				this.getConfig().set(path + ".Yaw", loc.getYaw());
				this.getConfig().set(path + ".World", loc.getWorld().getName());
			}
		}
		try {
			this.getConfig().save(portalsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void loadConfiguration() {
		
		try {
			// Writes the loaded portal configuration back to portals.yml before it is read.
			config.save(portalsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (getConfig().getConfigurationSection("portals") != null) {
			for (String pName : getConfig().getConfigurationSection("portals").getKeys(false)) {
				Location l1 = null;
				if (getConfig().getConfigurationSection("portals." + pName + ".loc1") != null) {
					String path = "portals." + pName + ".loc1";
					// Bukkit.getWorld is looked up by the stored name, so a world that is not
					// loaded yields a location with no world.
					l1 = new Location(
							Bukkit.getWorld(getConfig().getString(path + ".World")),
							getConfig().getInt(path + ".X"),
							getConfig().getInt(path + ".Y"),
							getConfig().getInt(path + ".Z")
							);
				}
				Location l2 = null;
				if (getConfig().getConfigurationSection("portals." + pName + ".loc2") != null) {
					String path = "portals." + pName + ".loc2";
					l2 = new Location(
							Bukkit.getWorld(getConfig().getString(path + ".World")),
							getConfig().getInt(path + ".X"),
							getConfig().getInt(path + ".Y"),
							getConfig().getInt(path + ".Z")
							);
				}
				Location dest = null;
				if (getConfig().getString("portals." + pName + ".dest") != null) {
					String path = "portals." + pName + ".dest";
					dest = new Location(
							Bukkit.getWorld(getConfig().getString(path + ".World")),
							getConfig().getDouble(path + ".X"),
							getConfig().getDouble(path + ".Y"),
							getConfig().getDouble(path + ".Z"),
							getConfig().getInt(path + ".Yaw"),
							getConfig().getInt(path + ".Pitch")
							);
				}
				// The portal is created even when neither corner is stored. In that case both
				// corners are passed as null, and the destination is applied only when one was
				// found.
				Portal portal = new Portal(l1, l2, this, pName);
				if (dest != null) {
					portal.setDest(dest);
				}
				this.portals.put(pName, portal);
			}
		}
		
	}
	
	public void deletePortal() {
		
		// Uses portalToBeDeleted, so callers must set that field first. Setting the path to null
		// removes the whole "portals.<name>" subtree, and the "Portal.<name>" entry in
		// messages.yml is removed the same way.
		this.getConfig().set("portals." + this.portalToBeDeleted, null);
		try {
			this.getConfig().save(portalsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.getMessages().set("Portal." + this.portalToBeDeleted, null);
		try {
			this.getMessages().save(this.messagesFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the result of renameTo, which is false if the rename fails, for example when the
	 * target cannot be written.
	 */
	public boolean moveFile(File file){
		System.out.println("[Portal]: Moving outdated file " + file.getName());
		String name = file.getName();
		File newFile = new File(this.getDataFolder(), getNextName(name, 0));
		return file.renameTo(newFile);
	}
	
	/**
	 * Tries suffixes #0, #1, #2 in turn. For example, if "settings.properties.outdated#0" already
	 * exists, the result is "settings.properties.outdated#1". Recursion goes one level deeper for
	 * each existing file.
	 */
	public String getNextName(String name, int i) {
		File file = new File(this.getDataFolder(), name + ".outdated#" + i);
		if (!file.exists()) {
			return file.getName();
		} else {
			return getNextName(name, i+1);
		}
	}
	
	public List<String> updateMessage() {
		return Arrays.asList(
				"§bOo-----------------------oOo--------------------oO",
				"§1There is a new update available for lPortals!",
				"§1Get it here:",
				"§9http://plugins.example/portals",
				"§bOo-----------------------oOo--------------------oO ");
	}
	
	//Getters and setters
	public FileConfiguration getConfig() { return config; }
	public static Main getPlugin() { return plugin; }
	public static void setPlugin(Main plugin) { Main.plugin = plugin; }
	public FileConfiguration getSettings() { return settings; }
	public void setSettings(FileConfiguration settings) { this.settings = settings; }
	public FileConfiguration getMessages() { return messages; }
	public void setMessages(FileConfiguration messages) { this.messages = messages; }
	
}
