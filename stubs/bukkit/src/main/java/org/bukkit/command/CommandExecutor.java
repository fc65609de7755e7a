/* Stand-in for Bukkit's CommandExecutor (stubs/bukkit): false makes the server send the usage. */
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
