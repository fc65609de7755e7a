/*
 * Stand-in for Bukkit's static entry point (stubs/bukkit), not the real API: every call is handed on
 * to the running stand-in Server.
 */
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	static Server server;

	public static PluginManager getPluginManager() {
		return server;
	}

	/** The online player with the shortest name that starts with the text, ignoring case, or null. */
	public static Player getPlayer(String name) {
		Player found = null;
		for (Player p : server.online.values()) {
			if (p.getName().toLowerCase().startsWith(name.toLowerCase())
					&& (found == null || p.getName().length() < found.getName().length())) {
				found = p;
			}
		}
		return found;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		Player p = server.online.get(name.toLowerCase());
		return p != null ? p : () -> false;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.online.values();
	}

	public static void broadcastMessage(String message) {
		server.broadcast(message);
	}

	public static Logger getLogger() {
		return Logger.getLogger("Server");
	}
}
