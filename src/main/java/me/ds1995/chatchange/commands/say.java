/*
 * Handles the say command: the joined arguments are placed into the "Say" template from the config
 * and broadcast to every player. Unlike me, any sender may use it; for a console sender {player}
 * becomes the text Console and {world} becomes empty. The config is reloaded per call into the
 * static yaml field, & codes become § codes through character, and prefix and suffix come from the
 * PermissionsEx user or its groups.
 */
package me.ds1995.chatchange.commands;

import java.io.File;

import me.ds1995.chatchange.chatchange;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class say implements CommandExecutor
{
	/**
	 * Overwritten by yamlload on every call; it holds the file as last read.
	 */
	public static YamlConfiguration yaml;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("say"))
		{
			if (args.length > 0)
			{
				yamlload();
				String player = sender.getName();
				String message;
				String msg = null;
				
				// Arguments are joined with single spaces, e.g. {"server", "restart"} becomes
				// "server restart".
				for (String m : args)
				{
					if (msg == null)
					{
						msg = m;
					}
					else
					{
						msg = msg + " " + m;
					}
				}
				
				message = yaml.getString("Say");
				
				// Only the template is colour-converted; the typed text keeps & characters
				// literally.
				message = character(message);
				
				if (message.contains("{player}"))
				{
					player = character(player);
					if (sender instanceof Player)
					{
						message = message.replace("{player}", Bukkit.getPlayer(player).getDisplayName());
					}
					
					else
					{
						message = message.replace("{player}", "Console");
					}
				}
				
				if (message.contains("{prefix}"))
				{
					message = message.replace("{prefix}", prefix(player));
				}
				
				if (message.contains("{suffix}"))
				{
					message = message.replace("{suffix}", suffix(player));
				}
				
				if (message.contains("{world}"))
				{
					String w = "";
					if (sender instanceof Player)
					{
						Player p = (Player) sender;
						w = p.getWorld().getName();
						
						// A worlds.<name> entry replaces the raw world name before & conversion.
						if (yaml.contains("worlds." + w))
						{
							w = yaml.getString("worlds." + w);
						}
					}
					
					w = character(w);
					message = message.replace("{world}", w);
				}
				
				// {message} is filled last, so tokens inside the typed text are shown as typed.
				if (message.contains("{message}"))
				{
					message = message.replace("{message}", msg);
				}
				
				Bukkit.broadcastMessage(message);
			}
			
			else
			{
				// Returning false makes Bukkit reply with the command's usage text.
				return false;
			}
		}
		return true;
	}
	
	private String suffix(String player)
	{
		String suffix = null;
		// Runs only when chatchange.plugin contains "Pex", case-sensitive; otherwise suffix stays
		// null and an empty string is returned.
		if (chatchange.plugin.contains("Pex"))
		{
			suffix = PermissionsEx.getPermissionManager().getUser(player).getSuffix();
			if (suffix.isEmpty())
			{
				for (PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups())
				{
					String suffix2 = pg.getSuffix();
					if (!suffix2.isEmpty())
					{
						suffix = suffix2;
					}
				}
			}
		}
		
		if (suffix != null)
		{
			if (suffix.contains("&"))
			{
				suffix = suffix.replace("&", "§");
			}
		}
		
		else
		{
			suffix = "";
		}
		
		return suffix;
	}
	
	private String prefix(String player)
	{
		String prefix = null;
		// Runs only when chatchange.plugin equals "Pex" ignoring case; an empty user prefix falls
		// back to the last group with a non-empty one.
		if (chatchange.plugin.equalsIgnoreCase("Pex"))
		{
			prefix = PermissionsEx.getPermissionManager().getUser(player).getPrefix();
			if (prefix.isEmpty())
			{
				for (PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups())
				{
					String prefix2 = pg.getPrefix();
					if (!prefix2.isEmpty())
					{
						prefix = prefix2;
					}
				}
			}
		}
		if (prefix != null)
		{
			if (prefix.contains("&"))
			{
				prefix = prefix.replace("&", "§");
			}
		}
		
		else
		{
			prefix = "";
		}
		
		return prefix;
	}
	
	private void yamlload()
	{
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}
	
	private String character(String msg)
	{
		msg = msg.replace("&", "§");
		return msg;
	}
	
}
