// Stand-in for Bukkit's org.bukkit.entity.Player: a player the console acts for; messages to it are printed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private boolean op = false;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, Location location) {
		super(EntityType.PLAYER, location, name);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	/**
	 * Does nothing here; Bukkit sends the player's inventory to the client again.
	 */
	public void updateInventory() {
	}
}
