// Stand-in for the Bukkit API of 1.8 to 1.12: only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler{
	BukkitTask runTask(Plugin plugin, Runnable task);
}
