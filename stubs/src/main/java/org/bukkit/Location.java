// Stand-in for Bukkit's org.bukkit.Location: a place in a world, with the direction it faces.
package org.bukkit;

import java.util.Objects;

import org.bukkit.util.Vector;

public class Location {
	private final World world;
	private final double x, y, z;
	private final float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public double getY() {
		return y;
	}

	/**
	 * Returns a new Location and leaves this one unchanged, unlike Bukkit, whose add changes this
	 * location and returns it.
	 */
	public Location add(double x, double y, double z) {
		return new Location(world, this.x + x, this.y + y, this.z + z, yaw, pitch);
	}

	public Vector getDirection() {
		double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
		return new Vector(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}

	@Override
	public String toString() {
		return (int) Math.floor(x) + "," + (int) Math.floor(y) + "," + (int) Math.floor(z);
	}
}
