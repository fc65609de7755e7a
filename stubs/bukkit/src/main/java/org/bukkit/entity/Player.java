/*
 * Stand-in for Bukkit's Player (stubs/bukkit): an online player of the stand-in Server. An op has
 * every permission, anyone else none, as with Bukkit's defaults.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, OfflinePlayer {
	private final Server server;
	private final String name;
	private final World world;
	private String displayName;
	private String listName;

	public Player(Server server, String name, World world) {
		this.server = server;
		this.name = name;
		this.world = world;
		displayName = name;
		listName = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String getPlayerListName() {
		return listName;
	}

	public void setPlayerListName(String name) {
		listName = name;
	}

	public World getWorld() {
		return world;
	}

	public boolean isOnline() {
		return Bukkit.getOfflinePlayer(name) == this;
	}

	public boolean hasPermission(String permission) {
		return server.isOp(name);
	}

	public void sendMessage(String message) {
		server.print(name, message);
	}
}
