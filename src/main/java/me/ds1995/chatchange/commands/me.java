/*
 * Handles the me command: it joins the arguments into one text, fills the "Me" template from
 * plugins/ChatChange/Configuration.yml and broadcasts the result to every player. The file is
 * reread on each call into the static yaml field, so edits to it apply without a reload. Colour
 * codes written with & in the template, prefixes, suffixes and world aliases become § codes
 * through character before insertion. Prefix and suffix come from the PermissionsEx user, falling
 * back to the user's groups.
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

public class me implements CommandExecutor
{
	/**
	 * Shared by all calls and overwritten by yamlload each time the command runs, so it always
	 * holds the most recently loaded file.
	 */
	public static YamlConfiguration yaml;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("me"))
		{
			if (!(sender instanceof Player))
			{
				sender.sendMessage("You can only use this command ingame!");
				return true;
			}
			
			if (args.length > 0)
			{
				yamlload();
				String player = sender.getName();
				String message;
				String msg = null;
				
				// Words are joined with single spaces, so args {"hi", "all"} give msg "hi all".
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
				
				message = yaml.getString("Me");
				// Only the template is colour-converted here; the player's text inserted at
				// {message} keeps any & characters exactly as typed.
				message = character(message);
				
				if (message.contains("{player}"))
				{
					player = character(player);
					message = message.replace("{player}", Bukkit.getPlayer(player).getDisplayName());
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
						
						// A worlds.<name> entry renames the world, e.g. worlds.world_nether set to
						// "&cNether" becomes "§cNether" after character.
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
				// Returning false makes Bukkit send the command's usage text.
				return false;
			}
		}
		return true;
	}
	
	private String suffix(String player)
	{
		String suffix = null;
		// The lookup runs only when chatchange.plugin contains "Pex", case-sensitive; otherwise
		// suffix stays null and an empty string is returned.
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
		// Here the check is equalsIgnoreCase("Pex"); when it fails, prefix stays null and the
		// method returns an empty string.
		if (chatchange.plugin.equalsIgnoreCase("Pex"))
		{
			prefix = PermissionsEx.getPermissionManager().getUser(player).getPrefix();
			// The user's own prefix wins; if it is empty, every group is scanned and the last
			// non-empty one is kept, so groups with "&7", "" and "&a" give "§a".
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
