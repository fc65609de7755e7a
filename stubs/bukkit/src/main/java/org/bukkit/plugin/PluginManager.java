/* Stand-in for Bukkit's PluginManager (stubs/bukkit), served by the stand-in Server. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);

	/** The loaded plug-in of that name, or null. */
	Plugin getPlugin(String name);
}
