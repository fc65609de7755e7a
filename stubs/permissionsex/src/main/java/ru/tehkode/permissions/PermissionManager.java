/* Stand-in for PermissionsEx's PermissionManager (stubs/permissionsex): any name gets a user. */
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Each call builds a new user over the YAML, unlike PermissionsEx, which caches users.
 */
public class PermissionManager {
	private final YamlConfiguration permissions;

	public PermissionManager(YamlConfiguration permissions) {
		this.permissions = permissions;
	}

	public PermissionUser getUser(String name) {
		return new PermissionUser(permissions, name);
	}

	public PermissionUser getUser(Player player) {
		return getUser(player.getName());
	}
}
