/*
 * Tests the plug-in against StubServer: each test builds the stub's tree, enables the plug-in and
 * breaks the bottom log at (0, 1, 0). fell() returns the thread that TreeListener.threads holds
 * after that break. runTasks then runs the queued block changes on the test thread, which created
 * the server and so is the only thread allowed to change blocks.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.Test;

import server.StubServer;
import server.StubServer.Gamer;

public class TreeTest{
	StubServer s=new StubServer();
	Gamer p=new Gamer();
	{
		// The list is static, so clearing it per instance keeps index 0 this test's own thread.
		TreeListener.threads.clear();
	}

	/** The stand-in's tree, and the plug-in enabled. */
	void tree() throws Exception{
		s.tree();
		s.enable();
	}

	Thread fell(){
		s.breakBlock(p, s.getBlockAt(0, 1, 0));
		return TreeListener.threads.get(0);
	}

	void assertFallen(){
		int logs=0,leaves=0,top=0;
		for(int x=-9;x<=9;x++){
			for(int y=1;y<9;y++){
				for(int z=-9;z<=9;z++){
					Material m=s.getBlockAt(x, y, z).getType();
					logs+=m==Material.LOG?1:0;
					leaves+=m==Material.LEAVES?1:0;
					top=m==Material.AIR?top:Math.max(top, y);
				}
			}
		}
		// Four LOG minus the broken one leaves three; the LEAVES, first at y=5, must end below
		// y=5.
		assertEquals(3, logs);
		assertEquals(1, leaves);
		assertTrue(top<5);
	}

	@Test
	public void fells() throws Exception{
		tree();
		s.runTasks(fell());
		assertFallen();
	}

	@Test
	public void ordinaryBreaksLeaveTheWorld() throws Exception{
		tree();
		String before=s.blocks();
		p.sneaking=true;
		s.breakBlock(p, s.getBlockAt(0, 1, 0));
		p.sneaking=false;
		s.breakBlock(p, s.getBlockAt(5, 0, 5));
		s.registerEvents(new Listener(){
			@EventHandler
			public void guard(BlockBreakEvent e){
				e.setCancelled(true);
			}
		}, null);
		s.breakBlock(p, s.getBlockAt(0, 2, 0));
		assertTrue(TreeListener.threads.isEmpty());
		// Only the sneaking break changed anything; the DIRT at (5, 0, 5) is left out of blocks(),
		// and the cancelled break keeps its log.
		assertEquals(before.replace("LOG at [0, 1, 0] data 0\n", ""), s.blocks());
	}

	@Test
	public void disablingStopsTheFall() throws Exception{
		tree();
		Thread t=fell();
		Thread.sleep(300);
		s.disable();
		t.join(1000);
		assertFalse(t.isAlive());
		String after=s.blocks();
		Thread.sleep(200);
		// Nothing changes after disable, which also clears the queued tasks.
		assertEquals(after, s.blocks());
	}

	@Test
	public void interruptTellsThePlayerAndTheFallGoesOn() throws Exception{
		tree();
		Thread t=fell();
		t.interrupt();
		s.runTasks(t);
		assertEquals(Arrays.asList("sleep interrupted"), p.got);
		assertFallen();
	}
}
