/*
 * Animates a gathered tree falling over by rotating each block about the broken block a. run()
 * steps the angle alpha down from 90 past -180, and the step grows with each pass. Each pass
 * schedules a task on the server's main thread that moves every block in blocks to its rotated
 * position and then swaps in the list of new positions. A direction picked at random once per run
 * fixes the plane and sign of the rotation. Only run() is used, by a Thread started from
 * TreeListener.
 */
package main;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

class TreeRunnable extends Thread{
	
	ArrayList<Block> blocks;
	int h;
	Block a;
	
	World w;
	/**
	 * Angle in degrees. At 90, cos is 0 and sin is 1, so every block maps onto its own position.
	 */
	float alpha=90;
	/**
	 * Positions collected during one pass; they become blocks for the next pass.
	 */
	ArrayList<Block>blos=new ArrayList<Block>();
	
	public TreeRunnable(ArrayList<Block> blocks,int höhe,Block a,World w){
		this.blocks=blocks;
		this.h=höhe;
		this.a=a;
		this.w=w;
	}
	
	@Override
	public void run(){
		int count=0;
		Random r=new Random();
		// Directions 0 and 1 tip the tree along +z and -z, 2 and 3 along +x and -x, and 4 to 7
		// along x and z together.
		int rich=r.nextInt(8);
		while(alpha>-180){
			// The step grows by 1/h each pass, so taller trees fall more slowly. With h=4, alpha
			// after pass k is about 90-k(k+1)/8, and the loop ends after 47 passes, about 2.35
			// seconds of sleeping.
			float dif=(float)count++/h;
			if(dif==0){
				dif=0.0000001F;
			}
			alpha-=dif;
			// The world is read and changed on the server's main thread alone: each pass runs there as a task.
			TreeListener.getServer().getScheduler().runTask(TreeListener.plugin, () -> {
			// The task reads the field alpha when it runs, not when it is scheduled.
			for(Block b:blocks){
				int x=b.getX();
				int y=b.getY();
				int z=b.getZ();
				int x2 = 0,y2 = 0,z2 = 0;
				switch(rich){
				// The radius is the block's current height above a, taken from its position after
				// the previous pass. For a block 3 above a at alpha 60, (int)2.598 is 2 and
				// (int)1.5 is 1, so the block moves to a.y+2 and a.z+1.
				case 0:
					x2=x;
					y2=a.getY()+(int)((float)Math.sin(alpha*Math.PI/180)*(y-a.getY()));
					z2=a.getZ()+(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					break;
				case 1:
					x2=x;
					y2=a.getY()+(int)((float)Math.sin(alpha*Math.PI/180)*(y-a.getY()));
					z2=a.getZ()-(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					break;
				case 2:
					z2=z;
					y2=a.getY()+(int)((float)Math.sin(alpha*Math.PI/180)*(y-a.getY()));
					x2=a.getX()+(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					break;
				case 3:
					z2=z;
					y2=a.getY()+(int)((float)Math.sin(alpha*Math.PI/180)*(y-a.getY()));
					x2=a.getX()-(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					break;
				case 4:
					x2=a.getX()+(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					y2=a.getY()+(int)((float)Math.sin(alpha*Math.PI/180)*(y-a.getY()));
					z2=a.getZ()+(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					break;
				case 5:
					x2=a.getX()+(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					y2=a.getY()+(int)((float)Math.sin(alpha*Math.PI/180)*(y-a.getY()));
					z2=a.getZ()-(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					break;
				case 6:
					x2=a.getX()-(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					y2=a.getY()+(int)((float)Math.sin(alpha*Math.PI/180)*(y-a.getY()));
					z2=a.getZ()+(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					break;
				case 7:
					x2=a.getX()-(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					y2=a.getY()+(int)((float)Math.sin(alpha*Math.PI/180)*(y-a.getY()));
					z2=a.getZ()-(int)((float)Math.cos(alpha*Math.PI/180)*(y-a.getY()));
					break;
				}
				// Each coordinate shifts by -1 or +1 with a 1% chance each, which scatters the
				// blocks slightly.
				x2+=ran();
				y2+=ran();
				z2+=ran();
				// A block whose target is not air stays where it is and carries over unchanged to
				// the next pass.
				if(w.getBlockAt(x2, y2, z2).getType()==Material.AIR){
					Material mat=b.getType();
					// Keeps the wood variant; adding 4 (lying along x) or 8 (along z) turns a LOG
					// sideways once alpha is below 45.
					int data=b.getData()%4;
					// mat and data are read before the old spot is cleared, because clearing
					// changes b's type.
					w.getBlockAt(x, y, z).setType(Material.AIR);
					b=w.getBlockAt(x2, y2, z2);
					b.setType(mat);
					if(alpha<45&&mat==Material.LOG){
						int by=0;
						switch(rich){
						case 0:
							by=8;
							break;
						case 1:
							by=8;
							break;
						case 2:
							by=4;
							break;
						case 3:
							by=4;
							break;
						case 4:
							by=r.nextBoolean()?4:8;
							break;
						case 5:
							by=r.nextBoolean()?4:8;
							break;
						case 6:
							by=r.nextBoolean()?4:8;
							break;
						case 7:
							by=r.nextBoolean()?4:8;
							break;
						}
						b.setData((byte) (by+data), false);
					}
				}
				// blos gets either the moved block or the unmoved one, so the list keeps its size
				// from pass to pass.
				blos.add(b);
			}
			blocks=blos;
			blos=new ArrayList<Block>();
			});
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// The message goes to the player of the latest break in TreeListener, who may not
				// be the one who felled this tree; the loop then carries on.
				TreeListener.player.sendMessage(e.getMessage());
			}
		}
	}
	static Random r=new Random();
	/**
	 * Returns -1 for a roll of 0, 1 for a roll of 99, and 0 otherwise.
	 */
	public int ran(){
		int x=r.nextInt(100);
		if(x<1){
			x=-1;
		}else if(x>98){
			x=1;
		}else{
			x=0;
		}
		return x;
	}
}
