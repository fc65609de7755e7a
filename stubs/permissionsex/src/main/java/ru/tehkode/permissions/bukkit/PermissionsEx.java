/*
 * Stand-in for the PermissionsEx plug-in (stubs/permissionsex), not the real one: at enable it reads
 * users and groups from plugins/PermissionsEx/permissions.yml.
 */
package ru.tehkode.permissions.bukkit;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx extends JavaPlugin {
	private static PermissionManager manager;

	@Override
	public void onEnable() {
		manager = new PermissionManager(YamlConfiguration.loadConfiguration(new File("plugins/PermissionsEx/permissions.yml")));
	}

	public static PermissionManager getPermissionManager() {
		return manager;
	}
}
