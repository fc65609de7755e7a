/* Stand-in for Bukkit's PluginCommand (stubs/bukkit): a command of a plugin.yml with its usage. */
package org.bukkit.command;

public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false the sender gets the usage, <command> as typed. */
	public void execute(CommandSender sender, String label, String[] args) {
		if (!executor.onCommand(sender, this, label, args) && !usage.isEmpty()) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}
}
