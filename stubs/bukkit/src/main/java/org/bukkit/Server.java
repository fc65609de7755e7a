/*
 * Stand-in for the Minecraft server, the host program that loads this plug-in (stubs/bukkit); it is
 * no game server. Started in a server folder (java -jar bukkit-server.jar) it makes plugins/, loads
 * every jar there by its plugin.yml, enables the plug-ins (soft dependencies first) and reads console
 * lines until "stop" or the end of input. Every message is printed as "[receiver] text".
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager {
	static final String HELP = "Console lines: join <name> [world], quit <name>, op <name>, <name>: <text or /command>, /<command>, list, stop";

	static {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
	}

	/** Online players by lower-case name, in the order they joined. */
	final Map<String, Player> online = new LinkedHashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, List<String>> softdepends = new HashMap<>();
	private final Set<String> enabled = new HashSet<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final PrintStream out;
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print("CONSOLE", message);
		}
	};

	private record Handler(Listener listener, Method method) {
	}

	public Server(PrintStream out) {
		this.out = out;
		// Each new Server silently replaces the one Bukkit hands calls to, which a stop and second
		// start in one test rely on; Bukkit's own setServer throws when a server is already set.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws IOException {
		File folder = new File("plugins");
		folder.mkdirs();
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		Server server = new Server(System.out);
		server.load(jars);
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.handle(line)) {
		}
		server.stop();
	}

	/** Loads plug-ins (jars, or folders holding a plugin.yml) through one class loader. */
	@SuppressWarnings("unchecked")
	public void load(File... files) throws IOException {
		URL[] urls = new URL[files.length];
		for (int i = 0; i < files.length; i++) {
			urls[i] = files[i].toURI().toURL();
		}
		URLClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
		for (File file : files) {
			URL yml = file.isDirectory() ? new File(file, "plugin.yml").toURI().toURL()
					: new URL("jar:" + file.toURI() + "!/plugin.yml");
			Map<String, Object> description;
			try (InputStream in = yml.openStream()) {
				description = new Yaml().load(in);
			}
			String name = (String) description.get("name");
			Map<String, PluginCommand> own = new HashMap<>();
			Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description
					.getOrDefault("commands", Map.of());
			declared.forEach((command, values) -> {
				Object usage = values == null ? null : values.get("usage");
				// Only name and usage are read, so plugin.yml aliases and permissions are ignored
				// here, unlike Bukkit, where an alias also dispatches the command.
				PluginCommand c = new PluginCommand(command, usage == null ? "" : usage.toString());
				own.put(command, c);
				commands.put(command.toLowerCase(), c);
			});
			try {
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
						.getDeclaredConstructor().newInstance();
				plugin.init(name, own);
				plugins.put(name, plugin);
			} catch (ReflectiveOperationException e) {
				throw new IOException("Could not load " + file, e);
			}
			softdepends.put(name, (List<String>) description.getOrDefault("softdepend", List.of()));
		}
	}

	public void enable() {
		plugins.keySet().forEach(this::enable);
	}

	private void enable(String name) {
		if (plugins.containsKey(name) && enabled.add(name)) {
			softdepends.get(name).forEach(this::enable);
			Bukkit.getLogger().info("Enabling " + name);
			try {
				plugins.get(name).onEnable();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		plugins.values().forEach(JavaPlugin::onDisable);
	}

	/** Runs one console line; false for "stop". */
	public boolean handle(String line) {
		int colon = line.indexOf(": ");
		if (line.startsWith("/")) {
			dispatch(console, line.substring(1));
		} else if (colon > 0) {
			Player p = find(line.substring(0, colon));
			String text = line.substring(colon + 2);
			if (p != null && text.startsWith("/")) {
				dispatch(p, text.substring(1));
			} else if (p != null) {
				chat(p, text);
			}
		} else {
			String[] words = line.trim().split("\\s+");
			switch (words[0] + " " + words.length) {
			case "join 2", "join 3" -> join(words[1], words.length > 2 ? words[2] : "world");
			case "quit 2" -> quit(words[1]);
			case "op 2" -> {
				ops.add(words[1].toLowerCase());
				print("CONSOLE", "Made " + words[1] + " a server operator");
			}
			case "list 1" -> online.values().forEach(p -> print("CONSOLE", p.getName() + " | "
					+ p.getDisplayName() + " | " + p.getPlayerListName() + " | " + p.getWorld().getName()));
			case "stop 1" -> {
				return false;
			}
			default -> print("CONSOLE", HELP);
			}
		}
		return true;
	}

	private Player find(String name) {
		Player p = online.get(name.toLowerCase());
		if (p == null) {
			print("CONSOLE", name + " is not online");
		}
		return p;
	}

	private void join(String name, String world) {
		if (online.containsKey(name.toLowerCase())) {
			print("CONSOLE", name + " is already online");
			return;
		}
		Player p = new Player(this, name, new World(world));
		online.put(name.toLowerCase(), p);
		PlayerJoinEvent e = new PlayerJoinEvent(p, name + " joined the game");
		call(e);
		if (e.getJoinMessage() != null) {
			broadcast(e.getJoinMessage());
		}
	}

	private void quit(String name) {
		Player p = find(name);
		if (p != null) {
			// The player stays online, and findable, while the event runs.
			PlayerQuitEvent e = new PlayerQuitEvent(p, name + " left the game");
			call(e);
			online.remove(name.toLowerCase());
			if (e.getQuitMessage() != null) {
				broadcast(e.getQuitMessage());
			}
		}
	}

	private void chat(Player p, String text) {
		AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
		call(e);
		broadcast(String.format(e.getFormat(), p.getDisplayName(), e.getMessage()));
	}

	private void dispatch(CommandSender sender, String text) {
		String[] words = text.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	private void call(Object event) {
		for (Handler h : handlers) {
			// Handlers run in registration order with no EventPriority sorting, unlike Bukkit's
			// plugin manager.
			if (h.method.getParameterTypes()[0].isInstance(event)) {
				try {
					h.method.invoke(h.listener, event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Sends a message to every online player and the console. */
	void broadcast(String message) {
		online.values().forEach(p -> p.sendMessage(message));
		console.sendMessage(message);
	}

	public void print(String receiver, String message) {
		out.println("[" + receiver + "] " + message);
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// getMethods finds only public methods, while Bukkit also registers @EventHandler methods
		// that the listener class declares non-public.
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
				handlers.add(new Handler(listener, m));
			}
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}
}
