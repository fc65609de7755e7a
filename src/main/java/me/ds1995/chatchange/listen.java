/*
 * Formats join, quit and chat messages by filling placeholders in the templates from
 * Configuration.yml, turning & into colour codes. Each handler first reloads that file into the
 * static yaml field, so edits apply on the next event. Join and quit build their text through
 * joinchat, which fills {suffix}, then {prefix}, then {player} and {world}. Chat builds its format
 * in the shared static msgo through chatchange, chatprefix and chatsuffix, inside a lock on the
 * class because chat events arrive on async threads. Prefixes and suffixes come from PermissionsEx
 * only when chatchange.plugin holds "Pex"; otherwise those placeholders are removed.
 */
package me.ds1995.chatchange;

import java.io.File;

import me.ds1995.chatchange.tabcolor.playertabcolor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class listen implements Listener {

	public static YamlConfiguration yaml;
	/**
	 * The chat format under construction; every chat event shares it, so it is only written inside
	 * the synchronized block in onAsyncPlayerChat.
	 */
	private static String msgo;

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		final String player = e.getPlayer().getName();
		yamlload();
		String message = yaml.getString("Quit");

		message = joinchat(player, message);
		message = character(message);

		e.setQuitMessage(message);
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		String player = e.getPlayer().getName();
		yamlload();

		// A saved name from Playernames.yml replaces the display name before the join text is
		// built, so {player} shows it.
		if (chatchange.name.contains(player)) {
			e.getPlayer().setDisplayName(chatchange.name.getString(player));
		}

		String message = yaml.getString("Join");

		message = joinchat(player, message);
		message = character(message);

		e.setJoinMessage(message);
		new playertabcolor(e.getPlayer());
	}

	/**
	 * Prefix and suffix go in before {player} and {world}, so a prefix or suffix that contains
	 * those placeholders gets them filled too.
	 */
	private String joinchat(String player, String message) {
		message = joinsuffix(message, player);
		message = joinprefix(message, player);
		message = joinchatchange(message, player);

		return message;

	}

	private String joinchatchange(String message, String player) {
		if (message.contains("{player}")) {
			Player p = Bukkit.getPlayer(player);
			String playername = p.getDisplayName();
			message = message.replace("{player}", playername);
		}

		if (message.contains("{world}")) {
			// A world listed under worlds.<name> is replaced by its alias; for example,
			// worlds.world_nether: Nether shows "Nether". Any & codes in the alias are converted
			// later, when character() runs on the whole message.
			String w = Bukkit.getPlayer(player).getWorld().getName();
			if (yaml.contains("worlds." + w)) {
				w = yaml.getString("worlds." + w);
			}
			message = message.replace("{world}", w);
		}
		return message;
	}

	private String joinprefix(String message, String player) {
		String prefix = null;

		if (chatchange.plugin.contains("Pex")) {
			prefix = PermissionsEx.getPermissionManager().getUser(player)
					.getPrefix();
			// The user's own prefix wins. Only when it is empty are the groups scanned, and the
			// last group with a non-empty prefix is used; if all are empty, {prefix} is replaced
			// with "".
			if (prefix.isEmpty()) {
				for (PermissionGroup pg : PermissionsEx.getPermissionManager()
						.getUser(player).getGroups()) {
					String prefix2 = pg.getPrefix();
					if (!prefix2.isEmpty()) {
						prefix = prefix2;
					}
				}
			}
		}

		// null here means PermissionsEx is absent, and the placeholder is simply dropped.
		if (prefix != null) {
			if (prefix.contains("&")) {
				prefix = prefix.replace("&", "§");
			}
			if (message.contains("{prefix}")) {
				message = message.replace("{prefix}", prefix);
			}
		} else {
			if (message.contains("{prefix}")) {
				message = message.replace("{prefix}", "");
			}
		}
		return message;
	}

	/**
	 * Same lookup as joinprefix, applied to suffixes and {suffix}.
	 */
	private String joinsuffix(String message, String player) {
		String suffix = null;

		if (chatchange.plugin.contains("Pex")) {
			suffix = PermissionsEx.getPermissionManager().getUser(player)
					.getSuffix();
			if (suffix.isEmpty()) {
				for (PermissionGroup pg : PermissionsEx.getPermissionManager()
						.getUser(player).getGroups()) {
					String suffix2 = pg.getSuffix();
					if (!suffix2.isEmpty()) {
						suffix = suffix2;
					}
				}
			}
		}

		if (suffix != null) {
			if (suffix.contains("&")) {
				suffix = suffix.replace("&", "§");
			}
			if (message.contains("{suffix}")) {
				message = message.replace("{suffix}", suffix);
			}
		} else {
			if (message.contains("{suffix}")) {
				message = message.replace("{suffix}", "");
			}
		}
		return message;
	}

	@EventHandler
	public void onAsyncPlayerChat(AsyncPlayerChatEvent e) {
		String msg = e.getMessage();
		final String player = e.getPlayer().getName();
		yamlload();

		// Colour codes in chat need the chatcolor permission. Turning "§ " back into "& " keeps a
		// lone ampersand: "rock & roll" becomes "rock § roll" and then "rock & roll" again.
		if (msg.contains("&")
				&& e.getPlayer().hasPermission("chatchange.chatcolor")) {
			msg = msg.replace("&", "§");
			msg = msg.replace("§ ", "& ");
		}

		// The text ends up inside the event format, which is used as a format string, so a literal
		// % must be doubled to print once.
		msg = msg.replace("%", "%%");

		// msgo is static and chat events can run on several threads at once; the lock keeps
		// another event from overwriting it before setFormat reads it.
		synchronized (listen.class) {
			chatchange(e.getPlayer());
			chatprefix(player);
			chatsuffix(player);
			// Filled last, so {prefix}, {suffix} or {world} typed in chat is shown as typed.
			msgo = msgo.replace("{message}", msg);
			e.setFormat(msgo);
		}
	}

	private void chatsuffix(String player) {
		String suffix = null;

		if (chatchange.plugin.contains("Pex")) {
			suffix = PermissionsEx.getPermissionManager().getUser(player)
					.getSuffix();
			if (suffix.isEmpty()) {
				for (PermissionGroup pg : PermissionsEx.getPermissionManager()
						.getUser(player).getGroups()) {
					String suffix2 = pg.getSuffix();
					if (!suffix2.isEmpty()) {
						suffix = suffix2;
					}
				}
			}
		}

		// Unlike joinsuffix, an empty suffix is treated like a missing one, and {suffix} is just
		// removed.
		if (suffix != null && !suffix.isEmpty()) {
			if (suffix.contains("&")) {
				suffix = suffix.replace("&", "§");
			}
			if (msgo.contains("{suffix}")) {
				msgo = msgo.replace("{suffix}", suffix);
			}
		} else {
			if (msgo.contains("{suffix}")) {
				msgo = msgo.replace("{suffix}", "");
			}
		}
	}

	private void chatprefix(String player) {
		String prefix = null;

		if (chatchange.plugin.contains("Pex")) {
			prefix = PermissionsEx.getPermissionManager().getUser(player)
					.getPrefix();
			if (prefix.isEmpty()) {
				for (PermissionGroup pg : PermissionsEx.getPermissionManager()
						.getUser(player).getGroups()) {
					String prefix2 = pg.getPrefix();
					if (!prefix2.isEmpty()) {
						prefix = prefix2;
					}
				}
			}
		}

		if (prefix != null && !prefix.isEmpty()) {
			if (prefix.contains("&")) {
				prefix = prefix.replace("&", "§");
			}
			if (msgo.contains("{prefix}")) {
				msgo = msgo.replace("{prefix}", prefix);
			}
		} else {
			if (msgo.contains("{prefix")) {
				msgo = msgo.replace("{prefix}", "");
			}
		}
	}

	/**
	 * Starts a fresh format from the Global chat template. The & codes in the template are
	 * converted before player data is inserted, so an & in a display name is left as is.
	 */
	private void chatchange(final Player player) {
		msgo = yaml.getString("Global chat");
		msgo = character(msgo);

		if (msgo.contains("{player}")) {
			// The display name is placed inside the format string, so its % signs are doubled, the
			// same as the message's.
			String playername = player.getDisplayName().replace("%", "%%");
			msgo = msgo.replace("{player}", playername);
		}
		if (msgo.contains("{world}")) {
			String w = player.getWorld().getName();
			if (yaml.contains("worlds." + w)) {
				w = yaml.getString("worlds." + w);
			}

			// The world name or alias is converted separately because it is inserted after the
			// template's codes were already converted.
			w = character(w);

			msgo = msgo.replace("{world}", w);
		}
	}

	/**
	 * Rereads the file on every event from the fixed path that config() writes to.
	 */
	private void yamlload() {
		File f2 = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(f2);

	}

	/**
	 * Turns every & into the section sign that Minecraft uses for colour codes, so "&C" becomes
	 * "§C".
	 */
	private String character(String msg) {
		msg = msg.replace("&", "§");
		return msg;
	}
}
