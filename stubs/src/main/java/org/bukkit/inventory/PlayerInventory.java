// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory: 36 slots of live stacks, the held one is slot 0.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];
	private final int heldItemSlot = 0;

	public ItemStack[] getContents() {
		return contents;
	}

	public ItemStack getItem(int index) {
		return contents[index];
	}

	public void setItem(int index, ItemStack item) {
		contents[index] = item;
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	// an empty hand holds AIR
	public ItemStack getItemInHand() {
		if (contents[heldItemSlot] == null) {
			contents[heldItemSlot] = new ItemStack(Material.AIR);
		}
		return contents[heldItemSlot];
	}

	public int first(int id) {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null && contents[i].getTypeId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fills only the first empty or AIR slot; Bukkit also tops up matching stacks and returns
	 * leftovers.
	 */
	public void addItem(ItemStack item) {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] == null || contents[i].getType() == Material.AIR) {
				contents[i] = item;
				return;
			}
		}
	}
}
