/*
 * Handles the tell command: the first argument must name an online player, and the remaining words
 * become a private message. The configuration is reloaded from disk each time, and two templates
 * are read from it: one is echoed to the sender and one is delivered to the target. Placeholders
 * in both are filled with display names, the message, PermissionsEx prefixes and suffixes, and the
 * world name. Sender and target are stored in chatchange.reply as each other's partner before
 * anything is sent.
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

public class tell implements CommandExecutor {
	/**
	 * Holds the most recently loaded configuration; it is static and replaced on every tell
	 * command, so it reflects the file only after yamlload has run.
	 */
	public static YamlConfiguration yaml;
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("tell"))
		{
			// With fewer than two arguments there is no message text, so false is returned and
			// Bukkit shows the command's usage.
			if (args.length > 1)
			{
				// Reloaded on each use, so edits to Configuration.yml take effect without a
				// restart.
				yamlload();
				String player = sender.getName();
				String target = null;
				Player targetp = null;
				String msg = "";
				// the first argument names the target, the rest form the message
				for (String m : args)
				{
					// The identity check picks out the first argument as the target name, and
					// every other word is appended with single spaces; for example args
					// {"Bob","hi","there"} gives target Bob and msg "hi there".
					if (m == args[0])
					{
						if (Bukkit.getPlayer(args[0]) == null)
						{
							sender.sendMessage("Player not found!");
							return false;
						}
						else
						{
							if (!Bukkit.getPlayer(args[0]).isOnline())
							{
								sender.sendMessage("Player not online!");
								return false;
							}
							targetp = Bukkit.getPlayer(args[0]);
							target = targetp.getName();
						}
					}
					else if (msg.isEmpty())
						msg = m;
					else
						msg = msg + " " + m;
				}
				String message1 = yaml.getString("Tell sender");
				String message2 = yaml.getString("Tell target");
				// Colour codes written with & in the templates become § so the client renders
				// them.
				message1 = character(message1);
				message2 = character(message2);
				
				// Both directions are stored so that either party can answer the other through the
				// reply map.
				chatchange.reply.put(player, target);
				chatchange.reply.put(target, player);
				
				if (message1.contains("{player}"))
				{
					player = character(player);
					if (sender instanceof Player)
						message1 = message1.replace("{player}", Bukkit.getPlayer(player).getDisplayName());
					
					else
					{
						// A non-player sender has no display name, so the literal Console is used
						// instead.
						message1 = message1.replace("{player}", "Console");
					}
				}
				if (message1.contains("{targetplayer}"))
				{
					target = character(target);
					message1 = message1.replace("{targetplayer}", Bukkit.getPlayer(target).getDisplayName());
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
					message1 = message1.replace("{prefix_target}", prefix(target));
				}
				if (message1.contains("{suffix_target}"))
				{
					message1 = message1.replace("{suffix_target}", suffix(target));
				}
				if (message1.contains("{world}"))
				{
					// Stays empty for a console sender, which has no world.
					String w = "";
					if (sender instanceof Player)
					{
						Player p = (Player)sender;
						w = p.getWorld().getName();
						if (yaml.contains("worlds." + w))
							w = yaml.getString("worlds." + w);
					}
					w = character(w);
					message1 = message1.replace("{world}", w);
				}
				// {message} is filled last, so tokens inside the typed text are shown as typed.
				if (message1.contains("{message}"))
				{
					message1 = message1.replace("{message}", msg);
				}
				
				if (message2.contains("{player}"))
				{
					player = character(player);
					if (sender instanceof Player)
						message2 = message2.replace("{player}", Bukkit.getPlayer(player).getDisplayName());
				
					else
						message2 = message2.replace("{player}", "Console");
				}
				
				if (message2.contains("{targetplayer}"))
				{
					target = character(target);
					message2 = message2.replace("{targetplayer}", Bukkit.getPlayer(target).getDisplayName());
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
					message2 = message2.replace("{prefix_target}", prefix(target));
				}
				if (message2.contains("{suffix_target}"))
				{
					message2 = message2.replace("{suffix_target}", suffix(target));
				}
				if (message2.contains("{world}"))
				{
					String w = "";
					if (sender instanceof Player)
					{
						Player p = (Player)sender;
						w = p.getWorld().getName();
						// Both copies can show an alias from worlds.<name> in place of the raw
						// world name.
						if (yaml.contains("worlds." + w))
							w = yaml.getString("worlds." + w);
					}
					w = character(w);
					message2 = message2.replace("{world}", w);
				}
				
				if (message2.contains("{message}"))
					message2 = message2.replace("{message}", msg);
				
				// The target receives its template first, then the sender gets the echo.
				targetp.sendMessage(message2);
				sender.sendMessage(message1);
				return true;				
			}
			return false;
		}
		// Commands with other names are reported as handled, with no output.
		return true;
	}
	private void yamlload()
	{
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}
	
	/**
	 * Returns the user's own PermissionsEx suffix, or, if that is empty, the suffix of the last
	 * group that has a non-empty one. Any & is turned into §, and the result is an empty string
	 * when no permission plugin is matched.
	 */
	@SuppressWarnings("deprecation")
	private String suffix(String player)
	{
		String suffix = null;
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
				suffix = suffix.replace("&", "§");
		}
		else
			suffix = "";
		return suffix;
	}
	
	/**
	 * Uses the same lookup as suffix, but for prefixes: the user's own prefix wins, otherwise each
	 * non-empty group prefix overwrites the previous one, so the last in getGroups order is used.
	 */
	@SuppressWarnings("deprecation")
	private String prefix(String player)
	{
		String prefix = null;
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
				prefix = prefix.replace("&", "§");
		}
		else
			prefix = "";
		return prefix;
	}
	
	/**
	 * Converts & colour codes to the § section sign used by Minecraft text formatting.
	 */
	private String character(String msg)
	{
		msg = msg.replace("&", "§");
		return msg;
	}
}
