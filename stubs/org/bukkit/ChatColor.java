// Stands in for Bukkit's ChatColor: colour codes are § and one character.
package org.bukkit;

public final class ChatColor {
	private ChatColor() {}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", "§$1");
	}

	public static String stripColor(String text) { return text.replaceAll("(?i)§[0-9a-fk-or]", ""); }
}
