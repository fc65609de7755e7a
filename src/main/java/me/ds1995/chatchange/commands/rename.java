/*
 * Handles the rename command: the first argument names an online player, the remaining words joined
 * with single spaces become that player's display name. The name is stored under the player's name in
 * chatchange.name and saved to Playernames.yml, so the listener applies it again on the next join.
 */
package me.ds1995.chatchange.commands;

import java.io.IOException;

import me.ds1995.chatchange.chatchange;
import me.ds1995.chatchange.tabcolor.playertabcolor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class rename implements CommandExecutor
{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// The player name plus one word is the minimum; fewer returns false so Bukkit prints usage.
		if (args.length > 1)
		{
			Player targetp = Bukkit.getPlayer(args[0]);
			if (targetp == null)
			{
				sender.sendMessage("Player not found!");
				return false;
			}
			
			String name = args[1];
			for (int i = 2; i < args.length; i++)
			{
				name = name + " " + args[i];
			}
			
			targetp.setDisplayName(name);
			chatchange.name.set(targetp.getName(), name);
			try
			{
				chatchange.name.save(chatchange.namefile);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			new playertabcolor(targetp);
			sender.sendMessage(targetp.getName() + " is now called " + name);
			return true;
		}
		return false;
	}
}
