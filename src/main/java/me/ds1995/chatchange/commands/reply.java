/*
 * Answers the most recent private-message partner: the sender's name is looked up in
 * chatchange.reply, which both msg and this command fill in both directions, and the joined
 * arguments go through the "Reply sender" and "Reply target" templates. The config is loaded fresh
 * on each call into a local YamlConfiguration returned by yamlload, not into a shared field. Every
 * outcome, errors included, returns true, so Bukkit never prints usage for this command.
 * Placeholders match msg: both players' names, prefixes and suffixes, the text and the world.
 */
package me.ds1995.chatchange.commands;

import java.io.File;

import me.ds1995.chatchange.chatchange;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class reply implements CommandExecutor
{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// With no arguments the sender gets "No message" and nothing is stored or sent.
		if (args.length > 0)
		{
			// Only a player can reply; its name is the key into the partner map.
			if (!(sender instanceof Player))
			{
				sender.sendMessage("You can only use this command ingame!");
				return true;
			}
			Player p = (Player) sender;
			String player = p.getName();
			String player1, message, msg = null;
			
			if (chatchange.reply.containsKey(player))
			{
				player1 = chatchange.reply.get(player);
				// Online state is checked through an OfflinePlayer built from the stored name, so
				// a partner who has logged out gets a notice to the sender instead of a message.
				OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(player1);
				
				if (!offlineTarget.isOnline())
				{
					sender.sendMessage("Player is not online!");
					return true;
				}
				Player targetp = Bukkit.getPlayer(player1);
				for (String arg : args)
				{
					if (msg == null)
					{
						msg = arg;
					}
					else
					{
						msg = msg + " " + arg;
					}
				}
				
				// The file is parsed anew on every reply and used only within this call.
				YamlConfiguration yaml = yamlload();
				message = yaml.getString("Reply sender");
				String message2 = yaml.getString("Reply target");
				message = character(message);
				message2 = character(message2);
				
				// Rewriting both entries repairs the pairing: if A messaged B and B then messaged
				// C, the map holds A to B and B to C; A replying resets B to A, so B's next reply
				// goes to A.
				chatchange.reply.put(player, player1);
				chatchange.reply.put(player1, player);
				
				if (message.contains("{player}"))
				{
					player = character(player);
					// {player} always uses the sender's display name; unlike msg there is no
					// Console text.
					message = message.replace("{player}", Bukkit.getPlayer(player).getDisplayName());
				}
				
				if (message.contains("{targetplayer}"))
				{
					player1 = character(player1);
					message = message.replace("{targetplayer}", Bukkit.getPlayer(player1).getDisplayName());
				}
				
				if (message.contains("{prefix_player}"))
				{
					message = message.replace("{prefix_player}", prefix(player));
				}
				
				if (message.contains("{suffix_player}"))
				{
					message = message.replace("{suffix_player}", suffix(player));
				}
				
				if (message.contains("{prefix_target}"))
				{
					message = message.replace("{prefix_target}", prefix(player1));
				}
				
				if (message.contains("{suffix_target}"))
				{
					message = message.replace("{suffix_target}", suffix(player1));
				}
				
				if (message.contains("{world}"))
				{
					String w = "";
					if (sender instanceof Player)
					{
						w = p.getWorld().getName();
						
						// Both texts apply the worlds.<name> alias when one is configured.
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
				
				if (message2.contains("{player}"))
				{
					player = character(player);
					message2 = message2.replace("{player}", Bukkit.getPlayer(player).getDisplayName());
				}
				
				if (message2.contains("{targetplayer}"))
				{
					player1 = character(player1);
					message2 = message2.replace("{targetplayer}", Bukkit.getPlayer(player1).getDisplayName());
				}
				
				if (message2.contains("{prefix_player}"))
				{
					message2 = message2.replace("{prefix_player}", prefix(player));
				}
				
				if (message2.contains("{suffix_player}"))
				{
					message2 = message2.replace("{suffix_player}", suffix(player));
				}
				
				if (message2.contains("{prefix_target}"))
				{
					message2 = message2.replace("{prefix_target}", prefix(player1));
				}
				
				if (message2.contains("{suffix_target}"))
				{
					message2 = message2.replace("{suffix_target}", suffix(player1));
				}
				
				if (message2.contains("{world}"))
				{
					String w = "";
					// The target's text gets the same alias of the sender's world.
					if (sender instanceof Player)
					{
						w = p.getWorld().getName();
						if (yaml.contains("worlds." + w))
						{
							w = yaml.getString("worlds." + w);
						}
					}
					
					w = character(w);
					message2 = message2.replace("{world}", w);
				}
				
				if (message2.contains("{message}"))
				{
					message2 = message2.replace("{message}", msg);
				}
				
				// The target receives its text before the sender's copy is shown.
				targetp.sendMessage(message2);
				sender.sendMessage(message);
				
			}
			
			else
			{
				sender.sendMessage("No previous message found!");
				return true;
			}
		}
		
		else
		{
			sender.sendMessage("No message");
			return true;
		}
		
		return true;
	}
	
	/**
	 * Returns a new configuration on each call; nothing is cached between calls.
	 */
	public YamlConfiguration yamlload()
	{
		File file = new File("plugins/ChatChange/Configuration.yml");
		return YamlConfiguration.loadConfiguration(file);
	}
	
	private String character(String msg)
	{
		msg = msg.replace("&", "§");
		return msg;
	}
	
	private String prefix(String player)
	{
		String prefix = null;
		
		// Runs only when chatchange.plugin equals "Pex" ignoring case; otherwise prefix stays null
		// and an empty string is returned.
		if (chatchange.plugin.equalsIgnoreCase("Pex"))
		{
			prefix = PermissionsEx.getPermissionManager().getUser(player).getPrefix();
			if (prefix.isEmpty())
			{
				// If the user's own prefix is empty, the last group with a non-empty prefix wins
				// because each match overwrites the previous one.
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
	
	private String suffix(String player)
	{
		String suffix = null;
		
		// Runs only when chatchange.plugin contains "Pex", case-sensitive; groups are scanned the
		// same way as for prefixes.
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
}
