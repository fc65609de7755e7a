/* Stand-in for a PermissionsEx user (stubs/permissionsex), read from users.<name>: groups in order. */
package ru.tehkode.permissions;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Groups come only from users.<name>.groups; a missing or non-list value gives no groups, not
 * PermissionsEx's default group.
 */
public class PermissionUser extends PermissionEntity {
	public PermissionUser(YamlConfiguration permissions, String name) {
		super(permissions, "users." + name);
	}

	public String[] getGroupsNames() {
		Object groups = permissions.get(path + ".groups");
		return groups instanceof List ? ((List<?>) groups).stream().map(String::valueOf).toArray(String[]::new) : new String[0];
	}

	public PermissionGroup[] getGroups() {
		String[] names = getGroupsNames();
		PermissionGroup[] groups = new PermissionGroup[names.length];
		for (int i = 0; i < names.length; i++) {
			groups[i] = new PermissionGroup(permissions, names[i]);
		}
		return groups;
	}
}
