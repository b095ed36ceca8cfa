/*
 * Detects a player breaking the base of a tree and hands the tree to a falling animation. On each
 * break that is not cancelled and not made while sneaking, it walks up the column of log or leaf
 * blocks and gathers nearby wood into the blocks list with circleWood. It then starts a thread
 * running TreeRunnable with that list, the column height and the broken block. Started threads are
 * kept in the static threads list so main_2 can stop them when the plugin is disabled.
 */
package main;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class TreeListener implements Listener{
	/**
	 * Static so that TreeRunnable can reach the scheduler through getServer and pass this plugin
	 * when scheduling tasks.
	 */
	static main_2 plugin;
	ArrayList<Block>blocks=new ArrayList<Block>();
	/**
	 * Player of the most recent break, shared by all trees; TreeRunnable sends interrupt messages
	 * to this player.
	 */
	static Player player;
	public TreeListener(main_2 plugin) {
		TreeListener.plugin=plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onBlockBreak(BlockBreakEvent event){
		player=event.getPlayer();
		World w=event.getBlock().getWorld();
		Block a=event.getBlock();
		// A break made while sneaking goes ahead as usual, with no felling.
		if(player.isSneaking()){
			return;
		}
		// Felling starts only when a log or leaf block sits directly above the broken block.
		if(!isLog(w.getBlockAt(a.getX(), a.getY()+1, a.getZ()))){
			return;
		}
		int h=0;
		// Counts up from the broken block; each ring is scanned from the tested block, so the block
		// right above the broken one falls too; three stacked logs end with h=4.
		while(isLog(w.getBlockAt(a.getX(), a.getY()+h++, a.getZ()))){
			circleWood(w, a.getX(), a.getY()+h-1, a.getZ(), 0);
		}
		// TreeRunnable is used here only as a Runnable; h sets how fast the tree falls.
		Thread t=new Thread(new TreeRunnable(blocks, h, a, w));
		t.start();
		// Finished threads are dropped before the new one is added, so the list does not grow with
		// dead threads.
		threads.removeIf(x->!x.isAlive());
		threads.add(t);
		// the running thread owns the collected blocks; start fresh for the next tree
		blocks=new ArrayList<Block>();
	}
	
	/**
	 * Removing before adding keeps one entry for equal blocks and moves a block that is reached
	 * again to the end of the list.
	 */
	void addBlock(Block b){
		blocks.remove(b);
		blocks.add(b);
	}
	
	/**
	 * Recurses at most five levels deep. Each call adds the block above (x, y+1, z) without
	 * checking its type and climbs on from there. For each of the eight horizontal neighbours
	 * whose upper block is log or leaves, it adds that neighbour at the current height and
	 * recurses from it. On a straight trunk, a call with num 0 at height y adds y+1 through y+5.
	 */
	void circleWood(World w,int x,int y,int z,int num){
		if(num<5){
			num++;
			if(isLog(w.getBlockAt(x+1, y+1, z))){
				addBlock(w.getBlockAt(x+1, y, z));
				circleWood(w, x+1, y, z, num);
			}
			if(isLog(w.getBlockAt(x-1, y+1, z))){
				addBlock(w.getBlockAt(x-1, y, z));
				circleWood(w, x-1, y, z, num);
			}
			if(isLog(w.getBlockAt(x, y+1, z+1))){
				addBlock(w.getBlockAt(x, y, z+1));
				circleWood(w, x, y, z+1, num);
			}
			if(isLog(w.getBlockAt(x, y+1, z-1))){
				addBlock(w.getBlockAt(x, y, z-1));
				circleWood(w, x, y, z-1, num);
			}
			if(isLog(w.getBlockAt(x+1, y+1, z+1))){
				addBlock(w.getBlockAt(x+1, y, z+1));
				circleWood(w, x+1, y, z+1, num);
			}
			if(isLog(w.getBlockAt(x+1, y+1, z-1))){
				addBlock(w.getBlockAt(x+1, y, z-1));
				circleWood(w, x+1, y, z-1, num);
			}
			if(isLog(w.getBlockAt(x-1, y+1, z+1))){
				addBlock(w.getBlockAt(x-1, y, z+1));
				circleWood(w, x-1, y, z+1, num);
			}
			if(isLog(w.getBlockAt(x-1, y+1, z-1))){
				addBlock(w.getBlockAt(x-1, y, z-1));
				circleWood(w, x-1, y, z-1, num);
			}
			addBlock(w.getBlockAt(x, y+1, z));
			circleWood(w, x, y+1, z, num);
		}
	}
	
	/**
	 * Leaves count as well as both log kinds, so canopy blocks are gathered and moved with the
	 * trunk.
	 */
	boolean isLog(Block b){
		if(b.getType()==Material.LOG||b.getType()==Material.LOG_2||b.getType()==Material.LEAVES||b.getType()==Material.LEAVES_2){
			return true;
		}
		return false;
	}
	
	/**
	 * main_2 stops every thread in this list when the plugin is disabled.
	 */
	static ArrayList<Thread>threads=new ArrayList<Thread>();

	public static Server getServer() {
		return plugin.getServer();
	}
}
