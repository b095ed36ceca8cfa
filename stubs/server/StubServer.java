// Stand-in for a Bukkit server, which is not rebuilt here: it loads, enables and disables the plug-in,
// holds one world of blocks and delivers a player's block break to the listeners. Like a real server it takes block
// changes from its main thread alone, which runs the scheduled tasks. main() is the README's example.
package server;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StubServer implements Server, PluginManager, World, BukkitScheduler{
	final Map<List<Integer>, Material> types=new ConcurrentHashMap<List<Integer>, Material>();
	final Map<List<Integer>, Byte> data=new ConcurrentHashMap<List<Integer>, Byte>();
	final List<Object[]> handlers=new CopyOnWriteArrayList<Object[]>();
	final BlockingQueue<Runnable> tasks=new LinkedBlockingQueue<Runnable>();
	final Thread mainThread=Thread.currentThread();
	JavaPlugin plugin;

	/** Creates the class that plugin.yml's main names, hands it this server and enables it. */
	public void enable() throws Exception{
		String main=null;
		Scanner s=new Scanner(getClass().getResourceAsStream("/plugin.yml"), "UTF-8");
		while(s.hasNextLine()){
			String l=s.nextLine();
			if(l.startsWith("main:")){
				main=l.substring(5).trim();
			}
		}
		plugin=(JavaPlugin)Class.forName(main).newInstance();
		plugin.init(this);
		plugin.onEnable();
	}

	public void disable(){
		plugin.onDisable();
		tasks.clear();
	}

	public PluginManager getPluginManager(){
		return this;
	}

	public BukkitScheduler getScheduler(){
		return this;
	}

	public BukkitTask runTask(Plugin p, Runnable r){
		tasks.add(r);
		return new BukkitTask(){};
	}

	/** The main thread's loop: runs the scheduled tasks while t lives or any is left. */
	public void runTasks(Thread t) throws InterruptedException{
		while(t.isAlive()||!tasks.isEmpty()){
			Runnable r=tasks.poll(10, TimeUnit.MILLISECONDS);
			if(r!=null){
				r.run();
			}
		}
	}

	public void registerEvents(Listener l, Plugin p){
		for(Method m:l.getClass().getMethods()){
			if(m.isAnnotationPresent(EventHandler.class)&&m.getParameterTypes().length==1){
				m.setAccessible(true);
				handlers.add(new Object[]{l, m});
			}
		}
	}

	public void callEvent(Event e){
		for(EventPriority p:EventPriority.values()){
			for(Object[] h:handlers){
				Method m=(Method)h[1];
				EventHandler a=m.getAnnotation(EventHandler.class);
				boolean skip=a.ignoreCancelled()&&((BlockBreakEvent)e).isCancelled();
				if(a.priority()==p&&!skip&&m.getParameterTypes()[0].isInstance(e)){
					try{
						m.invoke(h[0], e);
					}catch(Exception x){
						throw new RuntimeException(x);
					}
				}
			}
		}
	}

	/** A player's break: the listeners hear it first, then the block turns to air unless one cancelled it. */
	public void breakBlock(Player p, Block b){
		BlockBreakEvent e=new BlockBreakEvent(b, p);
		callEvent(e);
		if(!e.isCancelled()){
			b.setType(Material.AIR);
		}
	}

	public Block getBlockAt(int x, int y, int z){
		return new Place(Arrays.asList(x, y, z));
	}

	/** Every block of the world that is neither air nor ground, one a line. */
	public String blocks(){
		StringBuilder s=new StringBuilder();
		for(List<Integer> k:types.keySet()){
			Block b=new Place(k);
			if(b.getType()!=Material.AIR&&b.getType()!=Material.DIRT){
				s.append(b.getType()+" at "+k+" data "+b.getData()+"\n");
			}
		}
		return s.toString();
	}

	class Place implements Block{
		final List<Integer> k;

		Place(List<Integer> k){
			this.k=k;
		}

		public int getX(){
			return k.get(0);
		}

		public int getY(){
			return k.get(1);
		}

		public int getZ(){
			return k.get(2);
		}

		public World getWorld(){
			return StubServer.this;
		}

		public Material getType(){
			Material m=types.get(k);
			return m==null?Material.AIR:m;
		}

		public void setType(Material m){
			if(Thread.currentThread()!=mainThread){
				throw new IllegalStateException("block changed off the main thread");
			}
			types.put(k, m);
			data.remove(k);
		}

		public byte getData(){
			Byte d=data.get(k);
			return d==null?0:d;
		}

		public void setData(byte d, boolean physics){
			data.put(k, d);
		}

		public boolean equals(Object o){
			return o instanceof Place&&((Place)o).k.equals(k);
		}

		public int hashCode(){
			return k.hashCode();
		}
	}

	public static class Gamer implements Player{
		public boolean sneaking;
		public final List<String> got=new CopyOnWriteArrayList<String>();

		public boolean isSneaking(){
			return sneaking;
		}

		public void sendMessage(String m){
			got.add(m);
			System.out.println("to the player: "+m);
		}
	}

	/** Ground of DIRT, and on it a trunk of four LOG with LEAVES on top, at x=0, z=0. */
	public void tree(){
		for(int x=-8;x<=8;x++){
			for(int z=-8;z<=8;z++){
				getBlockAt(x, 0, z).setType(Material.DIRT);
			}
		}
		for(int y=1;y<=4;y++){
			getBlockAt(0, y, 0).setType(Material.LOG);
		}
		getBlockAt(0, 5, 0).setType(Material.LEAVES);
	}

	public static void main(String[] args) throws Exception{
		StubServer s=new StubServer();
		s.tree();
		System.out.print("before:\n"+s.blocks());
		s.enable();
		s.breakBlock(new Gamer(), s.getBlockAt(0, 1, 0));
		for(Thread t:Thread.getAllStackTraces().keySet()){
			if(t!=Thread.currentThread()&&!t.isDaemon()){
				s.runTasks(t);
			}
		}
		System.out.print("after:\n"+s.blocks());
		s.disable();
	}
}
