// Stand-in for Bukkit's org.bukkit.entity.Entity: a thing at a place in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
	private static int count = 0;
	private final EntityType type;
	private final Location location;
	private final String name;

	public Entity(EntityType type, Location location, String name) {
		this.type = type;
		this.location = location;
		this.name = name != null ? name : type + "#" + ++count;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Only prints the velocity and nothing moves, unlike Bukkit.
	 */
	public void setVelocity(Vector velocity) {
		System.out.println(this + " velocity " + velocity);
	}

	@Override
	public String toString() {
		return name;
	}
}
