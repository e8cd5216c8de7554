/*
 * Drops an item at a location through that location's world: once, a set number of times, or each
 * time with a percent chance.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Misc {
	
	public static void dropItem(Location location, ItemStack item) {
		location.getWorld().dropItemNaturally(location, item);
	}
	
	public static void dropItems(Location location, ItemStack item, int quantity) {
		for (int i = 0; i < quantity; i++) {
			dropItem(location, item);
		}
	}
	
	public static void randomDropItem(Location location, ItemStack item, double chance) { // chance in percent
		// The roll lies in [0, 100), so a chance of 100 always drops and a chance of 0 never does.
		if (Math.random() * 100 < chance) {
			dropItem(location, item);
		}
	}
	
	public static void randomDropItems(Location location, ItemStack item, int chance, int quantity) {
		for (int i = 0; i < quantity; i++) {
			randomDropItem(location, item, chance);
		}
	}
	
}
