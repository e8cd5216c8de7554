// Stand-in for Bukkit's org.bukkit.World: keeps the blocks set in it (AIR elsewhere), 256 high; a block read below
// 0 or above 255 is BEDROCK, as the server of that time wrapped the height onto the bedrock layer.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Map<String, Material> types = new HashMap<String, Material>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(int x, int y, int z) {
		if (y < 0 || y > 255) {
			return Material.BEDROCK;
		}
		return types.getOrDefault(x + "," + y + "," + z, Material.AIR);
	}

	public void setType(int x, int y, int z, Material type) {
		types.put(x + "," + y + "," + z, type);
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		System.out.println("drop " + item + " at " + location);
		return new Item(location, item);
	}

	@Override
	public String toString() {
		return name;
	}
}
