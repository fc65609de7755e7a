/*
 * Sends a private message: the first argument names an online target, the remaining words form the
 * text, and the "Msg sender" and "Msg target" templates from the config are filled separately and
 * delivered to the sender and to the target. Before sending, the pair is stored in
 * chatchange.reply in both directions, which is what the reply command reads to find a partner.
 * The config is reloaded on each call into the static yaml field. Placeholders cover both sides:
 * {player}, {targetplayer}, each side's prefix and suffix, {message} and {world}.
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

public class msg implements CommandExecutor
{
	public static YamlConfiguration yaml;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("msg"))
		{
			// Two arguments are the minimum, the target name plus one word; fewer returns false so
			// Bukkit prints usage.
			if (args.length > 1)
			{
				yamlload();
				String player = sender.getName();
				String player1 = null, message1, message2, msg1 = null;
				Player targetp = null;
				
				for (String m : args)
				{
					// The slot holding the target name is recognised by reference identity with
					// args[0]; every other word is appended with single spaces, so "/msg Target hi
					// there" yields msg1 "hi there".
					if (m == args[0])
					{
						if (Bukkit.getPlayer(args[0]) != null)
						{
							if (Bukkit.getPlayer(args[0]).isOnline())
							{
								targetp = Bukkit.getPlayer(args[0]);
								player1 = targetp.getName();
							}
							
							else
							{
								sender.sendMessage("Player not online!");
								// After the error text, returning false also makes Bukkit print
								// the usage line.
								return false;
							}
						}
						
						else
						{
							sender.sendMessage("Player not found!");
							return false;
						}
					}
					
					else
					{
						if (msg1 == null)
						{
							msg1 = m;
						}
						else
						{
							msg1 = msg1 + " " + m;
						}
					}
				}
				
				message1 = yaml.getString("Msg sender");
				message2 = yaml.getString("Msg target");
				message1 = character(message1);
				message2 = character(message2);
				
				// Storing both directions lets either side answer with reply; a console sender is
				// stored under its sender name.
				chatchange.reply.put(player, player1);
				chatchange.reply.put(player1, player);
				
				if (message1.contains("{player}"))
				{
					player = character(player);
					// A console sender has no Player object, so the literal text Console replaces
					// {player} instead of a display name.
					if (sender instanceof Player)
					{
						message1 = message1.replace("{player}", Bukkit.getPlayer(player).getDisplayName());
					}
					
					else
					{
						message1 = message1.replace("{player}", "Console");
					}
				}
				
				if (message1.contains("{targetplayer}"))
				{
					player1 = character(player1);
					message1 = message1.replace("{targetplayer}", Bukkit.getPlayer(player1).getDisplayName());
				}
				
				if (message1.contains("{prefix_player}"))
				{
					message1 = message1.replace("{prefix_player}", prefix(player));
				}
				
				if (message1.contains("{suffix_player}"))
				{
					message1 = message1.replace("{suffix_player}", suffix(player));
				}
				
				if (message1.contains("{prefix_target}"))
				{
					String m = prefix(player1);
					// The target's prefix is also written to the server log whenever this
					// placeholder is used.
					Bukkit.getLogger().info(m);
					message1 = message1.replace("{prefix_target}", m);
				}
				
				if (message1.contains("{suffix_target}"))
				{
					message1 = message1.replace("{suffix_target}", suffix(player1));
				}
				
				if (message1.contains("{world}"))
				{
					String w = "";
					if (sender instanceof Player)
					{
						Player p = (Player) sender;
						w = p.getWorld().getName();
						
						// A worlds.<name> entry, if present, replaces the raw world name.
						if (yaml.contains("worlds." + w))
						{
							w = yaml.getString("worlds." + w);
						}
					}
					
					w = character(w);
					message1 = message1.replace("{world}", w);
				}
				
				// {message} is filled last, so tokens inside the typed text are shown as typed.
				if (message1.contains("{message}"))
				{
					message1 = message1.replace("{message}", msg1);
				}
				
				// message2 is filled with the same values as message1.
				if (message2.contains("{player}"))
				{
					player = character(player);
					if (sender instanceof Player)
					{
						message2 = message2.replace("{player}", Bukkit.getPlayer(player).getDisplayName());
					}
					
					else
					{
						message2 = message2.replace("{player}", "Console");
					}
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
					// The target's text gets the same worlds.<name> alias; for a console sender it
					// stays empty.
					String w = "";
					if (sender instanceof Player)
					{
						Player p = (Player) sender;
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
					message2 = message2.replace("{message}", msg1);
				}
				
				// The target receives its text first, then the sender gets the confirmation.
				targetp.sendMessage(message2);
				sender.sendMessage(message1);
			}
			
			else
			{
				return false;
			}
		}
		return true;
	}
	
	private void yamlload()
	{
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}
	
	private String suffix(String player)
	{
		String suffix = null;
		// Runs only when chatchange.plugin contains "Pex", case-sensitive; otherwise an empty
		// string is returned.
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
		// Runs only when chatchange.plugin equals "Pex" ignoring case; the user's prefix is used
		// unless empty, in which case the last group with a non-empty prefix is taken.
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
				// Group and user values get the same & to § conversion as the templates, so "&6"
				// becomes "§6".
				prefix = prefix.replace("&", "§");
			}
		}
		
		else
		{
			prefix = "";
		}
		
		return prefix;
	}
	
	private String character(String msg1)
	{
		msg1 = msg1.replace("&", "§");
		return msg1;
	}
}
