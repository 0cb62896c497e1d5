// Stands in for Bukkit's JavaPlugin: its plugin.yml, its commands and its data folder, plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public JavaPlugin() {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		dataFolder = new File("plugins", description.getName());
		for (String name : description.getCommands().keySet())
			commands.put(name, new PluginCommand(name));
	}

	public void onEnable() {}
	public void onDisable() {}

	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }

	protected File getFile() {
		try {
			return new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public PluginCommand getCommand(String name) {
		// Exact names only; Bukkit lowercases the name and also accepts the plugin:name form.
		return commands.get(name);
	}

	/** Copies a resource of the plugin into its data folder, but over an existing file only if replace is true. */
	public void saveResource(String path, boolean replace) {
		File out = new File(dataFolder, path);
		// Returns silently, where Bukkit logs a warning that the file already exists.
		if (out.exists() && !replace)
			return;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			if (in == null)
				throw new IllegalArgumentException("No resource " + path + " in the plugin");
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
