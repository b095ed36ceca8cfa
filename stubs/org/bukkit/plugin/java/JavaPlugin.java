// Stand-in for the Bukkit API of 1.8 to 1.12: only what the plug-in calls.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin{
	private Server server;

	/** The stand-in server hands itself in here before enabling the plug-in. */
	public final void init(Server server){
		this.server = server;
	}

	public final Server getServer(){
		return server;
	}

	public void onEnable(){
	}

	public void onDisable(){
	}
}
