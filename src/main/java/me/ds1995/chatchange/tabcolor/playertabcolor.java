/*
 * Colours a player's tab-list name using Group.<group> or Player.<name> entries from
 * chatchange.tab; the constructor does all the work.
 */
package me.ds1995.chatchange.tabcolor;

import me.ds1995.chatchange.chatchange;

import org.bukkit.entity.Player;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class playertabcolor {
	public playertabcolor(Player p)
	{
		String group = group(p);
		String player = p.getName();
		String color = null;
		if (group != null)
		{
			if (chatchange.tab.contains("Group." + group))
				color = chatchange.tab.getString("Group." + group);
		}
		// Read after the group entry, so a per-player colour overrides the group one.
		if (chatchange.tab.contains("Player." + player))
			color = chatchange.tab.getString("Player." + player);
		
		if (color != null)
		{
			if (color.contains("&"))
				color = color.replace("&", "§");
			String total = color + p.getDisplayName();
			// The colour is applied only if the total fits in 16 characters; for example §a plus
			// Steve is 7. Longer results fall back to the plain display name.
			if (total.length() <= 16)
				p.setPlayerListName(color + p.getDisplayName());
			else
				p.setPlayerListName(p.getDisplayName());
		}
		else
			p.setPlayerListName(p.getDisplayName());
	}
	
	/**
	 * Returns the last name in the user's PermissionsEx group list, or null when Pex isn't the
	 * selected plugin.
	 */
	@SuppressWarnings("deprecation")
	private String group(Player p)
	{
		String group = null;
		if (chatchange.plugin.equalsIgnoreCase("Pex"))
		{
			if (PermissionsEx.getPermissionManager().getUser(p) != null)
			{
				if (PermissionsEx.getPermissionManager().getUser(p).getGroups() != null)
				{
					for (String g : PermissionsEx.getPermissionManager().getUser(p).getGroupsNames())
					{
						group = g;
					}
					return group;
				}
			}
		}
		return group;
	}
}
