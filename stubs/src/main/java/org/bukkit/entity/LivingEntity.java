// Stand-in for Bukkit's org.bukkit.entity.LivingEntity: an entity with health (20 at the start).
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
	/**
	 * Every type starts at 20 here; in Minecraft a pig has only 10.
	 */
	private int health = 20;

	public LivingEntity(EntityType type, Location location, String name) {
		super(type, location, name);
	}

	public int getHealth() {
		return health;
	}

	public void damage(int amount) {
		health = Math.max(0, health - amount);
		System.out.println(this + " takes " + amount + " damage, health " + health);
	}
}
