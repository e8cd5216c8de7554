// Stand-in for Bukkit's org.bukkit.entity.Arrow.
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Entity {
	/**
	 * Set only by the constructor, unlike Bukkit's Projectile, which has setShooter.
	 */
	private final LivingEntity shooter;

	public Arrow(Location location, LivingEntity shooter) {
		super(EntityType.ARROW, location, null);
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {
		return shooter;
	}
}
