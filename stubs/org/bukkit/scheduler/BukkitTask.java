// Stand-in for the Bukkit API of 1.8 to 1.12: only what the plug-in calls.
package org.bukkit.scheduler;

public interface BukkitTask{
}
