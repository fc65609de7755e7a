/*
 * Colours the tab-list name of every online player through playertabcolor; the constructor does all
 * the work. It runs at enable and after a reload.
 */
package me.ds1995.chatchange.tabcolor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class tabcolor {
	public tabcolor()
	{
		for (Player p : Bukkit.getOnlinePlayers())
		{
			new playertabcolor(p);
		}
	}
}
