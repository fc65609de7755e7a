/*
 * Handles the chatchange command: "/chatchange reload" reloads the plugin's files through the plugin
 * instance it was built with and colours the tab list again. Any other use returns false, so Bukkit
 * prints the usage.
 */
package me.ds1995.chatchange.commands;

import me.ds1995.chatchange.chatchange;
import me.ds1995.chatchange.tabcolor.tabcolor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class reload implements CommandExecutor
{
	private chatchange plugin;
	
	public reload(chatchange plugin)
	{
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (args.length == 1 && args[0].equalsIgnoreCase("reload"))
		{
			plugin.config();
			new tabcolor();
			sender.sendMessage("ChatChange reloaded!");
			return true;
		}
		return false;
	}
}
