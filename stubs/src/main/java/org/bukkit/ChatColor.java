// Stand-in for the Bukkit API: chat colour codes.
package org.bukkit;

public class ChatColor {
	public static String translateAlternateColorCodes(char c, String s) {
		return s.replaceAll(c + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
	}

	public static String stripColor(String s) {
		return s.replaceAll("\u00a7.", "");
	}
}
