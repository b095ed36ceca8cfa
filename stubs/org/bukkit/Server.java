// Stand-in for the Bukkit API of 1.8 to 1.12: only what the plug-in calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server{
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();
}
