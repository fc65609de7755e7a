/*
 * Sets up the plugin. On enable it makes sure the ChatChange folder and its three YAML files
 * exist, loads them into static fields and fills in any missing chat formats and tab colours. It
 * then records whether PermissionsEx is installed and registers the listener and the command
 * executors. The static fields are shared state that listen reads (name and plugin), so config()
 * and plugin() run before the listener is registered.
 */
package me.ds1995.chatchange;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import me.ds1995.chatchange.commands.me;
import me.ds1995.chatchange.commands.msg;
import me.ds1995.chatchange.commands.reload;
import me.ds1995.chatchange.commands.rename;
import me.ds1995.chatchange.commands.reply;
import me.ds1995.chatchange.commands.say;
import me.ds1995.chatchange.commands.tell;
import me.ds1995.chatchange.tabcolor.tabcolor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class chatchange extends JavaPlugin {

	/**
	 * Main configuration from Configuration.yml; holds the message templates with placeholders
	 * such as {player} and {message}.
	 */
	public static YamlConfiguration yaml;
	/**
	 * Tab colours from Tabcolor.yml, keyed as Group.<name> and Player.<name> with colour codes
	 * such as "&C".
	 */
	public static YamlConfiguration tab;
	/**
	 * Display names from Playernames.yml, keyed by player name; listen applies them when a player
	 * joins.
	 */
	public static YamlConfiguration name;
	public static File namefile;
	/**
	 * Stays empty unless PermissionsEx is found; listen checks it for "Pex" before asking
	 * PermissionsEx for prefixes and suffixes.
	 */
	public static String plugin = "";
	/**
	 * Created only at the end of onEnable, so it is still null while the earlier setup steps run.
	 */
	public static HashMap<String, String> reply;

	@Override
	public void onEnable() {
		// Runs first because it loads the YAML fields that the listener registered below reads.
		config();
		plugin();
		new tabcolor();
		Bukkit.getPluginManager().registerEvents(new listen(), this);
		getCommand("msg").setExecutor(new msg());
		getCommand("tell").setExecutor(new tell());
		getCommand("say").setExecutor(new say());
		getCommand("me").setExecutor(new me());
		getCommand("chatchange").setExecutor(new reload(this));
		getCommand("rename").setExecutor(new rename());
		getCommand("r").setExecutor(new reply());
		getCommand("reply").setExecutor(new reply());
		reply = new HashMap<String, String>();
	} 

	/**
	 * PermissionsEx is the only permission plugin detected; when it is absent, plugin keeps its
	 * empty value.
	 */
	private void plugin() {
		if (Bukkit.getPluginManager().getPlugin("PermissionsEx") != null) {
			plugin = "Pex";
		}

	}

	public void config() {
		// These paths are relative to the server's working directory, not to the plugin's data
		// folder.
		File m = new File("plugins/ChatChange");
		File f = new File("plugins/ChatChange/Configuration.yml");
		final File tabfile = new File("plugins/ChatChange/Tabcolor.yml");
		namefile = new File("plugins/ChatChange/Playernames.yml");

		// mkdir creates only the last folder, so this relies on plugins/ already existing.
		if (!m.exists()) {
			m.mkdir();
		}

		// A failure to create a file is only logged, and setup carries on to the next file.
		if (!f.exists()) {
			try {
				f.createNewFile();
				this.getLogger().info("Configurationfile created!");
			} catch (IOException e) {
				e.printStackTrace();
				this.getLogger()
						.info("Could not create configurationfile! Contact the developer!");
			}
		}

		if (!tabfile.exists()) {
			try {
				tabfile.createNewFile();
				this.getLogger().info("Tabcolor configuration create");
			} catch (IOException e) {
				e.printStackTrace();
				this.getLogger()
						.info("Could not create tabcolor configuration file! Contact the developer!");
			}
		}

		if (!namefile.exists()) {
			try {
				namefile.createNewFile();
				this.getLogger().info("Playernames configuration created!");
				// The Notch entry is saved at once, so it is kept when name is reloaded further down.
				name = YamlConfiguration.loadConfiguration(namefile);
				name.set("Notch", "Developer");
				name.save(namefile);
			} catch (IOException e) {
				e.printStackTrace();
				this.getLogger()
						.info("Could not create playernames configuration file! Contact the developer!");
			}
		}

		// The files are loaded only after they have been created, so a first start gets empty
		// configurations that the defaults below fill.
		yaml = YamlConfiguration.loadConfiguration(f);
		tab = YamlConfiguration.loadConfiguration(tabfile);
		name = YamlConfiguration.loadConfiguration(namefile);

		// Each key is set only when it is absent, so values a server owner has edited survive
		// restarts. The save that follows writes any new keys to disk.
		if (!yaml.contains("Global chat")) {
			yaml.set("Global chat", "{world} {prefix}{player}{suffix}: {message}");
		}
		if (!yaml.contains("Msg sender")) {
			yaml.set("Msg sender",
					"To {prefix_target}{targetplayer}{suffix_target}: {message}");
		}
		if (!yaml.contains("Msg target")) {
			yaml.set("Msg target",
					"From {prefix_player}{player}{suffix_player}: {message}");
		}
		if (!yaml.contains("Tell sender")) {
			yaml.set("Tell sender",
					"To {prefix_target}{targetplayer}{suffix_target}: {message}");
		}
		if (!yaml.contains("Tell target")) {
			yaml.set("Tell target",
					"From {prefix_player}{player}{suffix_player}: {message}");
		}
		if (!yaml.contains("Reply sender")) {
			yaml.set("Reply sender",
					"To {prefix_target}{targetplayer}{suffix_target}: {message}");
		}
		if (!yaml.contains("Reply target")) {
			yaml.set("Reply target",
					"From {prefix_player}{player}{suffix_player}: {message}");
		}
		if (!yaml.contains("Say")) {
			yaml.set("Say", "ATTENTION! {prefix}{player}{suffix}: {message}");
		}
		if (!yaml.contains("Join")) {
			yaml.set("Join", "{prefix}{player}{suffix} join the game");
		}
		if (!yaml.contains("Quit")) {
			yaml.set("Quit", "{prefix}{player}{suffix} leaved the game");
		}
		if (!yaml.contains("Me")) {
			yaml.set("Me", "{prefix}{player}{suffix} {message}");
		}
		// A failed save only prints the stack trace; the defaults still stay in the in-memory
		// yaml.
		try {
			yaml.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The sample entries are written only when the whole section is missing. If an owner
		// deletes one sample, it does not come back while the other remains.
		if (!tab.contains("Group")) {
			tab.set("Group.owner", "&C");
			tab.set("Group.spammer", "&1");
		}

		if (!tab.contains("Player")) {
			tab.set("Player.notch", "&6");
			tab.set("Player.herobrine", "&3");
		}

		try {
			tab.save(tabfile);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
