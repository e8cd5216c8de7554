// Stand-in for Bukkit's org.bukkit.block.Block: one place in a world; two blocks at the same place are equal.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return world.getType(x, y, z);
	}

	public void setType(Material type) {
		world.setType(x, y, z, type);
	}

	// the host sets no block data
	public byte getData() {
		return 0;
	}

	public Block getRelative(int dx, int dy, int dz) {
		return new Block(world, x + dx, y + dy, z + dz);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	// drops the block's own material and leaves AIR
	public boolean breakNaturally() {
		if (getType() == Material.AIR) {
			return false;
		}
		world.dropItemNaturally(getLocation(), new ItemStack(getType(), 1, (short) 0, getData()));
		setType(Material.AIR);
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}
}
