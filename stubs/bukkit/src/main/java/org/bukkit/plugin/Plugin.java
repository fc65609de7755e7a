/* Stand-in for Bukkit's Plugin (stubs/bukkit): a loaded plug-in. */
package org.bukkit.plugin;

public interface Plugin {
}
