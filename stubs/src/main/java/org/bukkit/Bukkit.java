// Stand-in for the Bukkit API: the static way to the one running server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	public static Player getPlayer(String name) {
		return server.players.get(name);
	}
}
