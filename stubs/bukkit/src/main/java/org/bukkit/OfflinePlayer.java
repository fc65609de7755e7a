/* Stand-in for Bukkit's OfflinePlayer (stubs/bukkit): a player who may or may not be online. */
package org.bukkit;

public interface OfflinePlayer {
	boolean isOnline();
}
