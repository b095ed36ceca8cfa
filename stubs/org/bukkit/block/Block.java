// Stand-in for the Bukkit API of 1.8 to 1.12: only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public interface Block{
	int getX();

	int getY();

	int getZ();

	World getWorld();

	Material getType();

	void setType(Material type);

	byte getData();

	void setData(byte data, boolean applyPhysics);
}
