/* Stand-in for a PermissionsEx user or group (stubs/permissionsex): its prefix and suffix, "" when unset. */
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;

public abstract class PermissionEntity {
	protected final YamlConfiguration permissions;
	protected final String path;

	protected PermissionEntity(YamlConfiguration permissions, String path) {
		this.permissions = permissions;
		this.path = path;
	}

	public String getPrefix() {
		return value("prefix");
	}

	public String getSuffix() {
		return value("suffix");
	}

	private String value(String key) {
		String value = permissions.getString(path + "." + key);
		return value == null ? "" : value;
	}
}
