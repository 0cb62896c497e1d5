package plugins.aljedthelegit.portals.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

// Asks the update address for the newest version of a resource, and compares it with the plugin's.
public class UpdateChecker {
	// The system property that points the check at another address, which gives the newest version as plain text.
	public static final String URL_PROPERTY = "lportals.update-url";
	private static final String SPIGOT_URL = "https://api.spigotmc.org/legacy/update.php?resource=";

	public enum UpdateType {
		// Only check; nothing is downloaded.
		NO_DOWNLOAD
	}

	public enum UpdateCheckerResult {
		UPDATE_AVAILABLE, NO_UPDATE, FAILED
	}

	private UpdateCheckerResult result;

	public UpdateChecker(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
		String address = System.getProperty(URL_PROPERTY);
		try {
			URLConnection connection = new URL(address == null ? SPIGOT_URL + id : address).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String newest = in.readLine().trim();
				result = newest.equals(plugin.getDescription().getVersion()) ? UpdateCheckerResult.NO_UPDATE : UpdateCheckerResult.UPDATE_AVAILABLE;
			}
		} catch (Exception e) {
			result = UpdateCheckerResult.FAILED;
			if (announce) {
				System.out.println("[Portal]: The update check failed: " + e);
			}
		}
	}

	public UpdateCheckerResult getResult() { return result; }
}
