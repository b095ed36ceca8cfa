/*
 * Registers the tree listener on enable and stops its animation threads on disable.
 */
package main;

import org.bukkit.plugin.java.JavaPlugin;

public class main_2 extends JavaPlugin{
	
	public void onEnable(){
		new TreeListener(this);
	}
	
	public void onDisable(){
		for(Thread t:TreeListener.threads){
			t.stop();
		}
	}
}
