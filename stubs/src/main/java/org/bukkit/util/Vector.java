// Stand-in for Bukkit's org.bukkit.util.Vector.
package org.bukkit.util;

public class Vector {
	private double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector normalize() {
		double length = Math.sqrt(x * x + y * y + z * z);
		return multiply(1 / length);
	}

	public Vector multiply(double factor) {
		x *= factor;
		y *= factor;
		z *= factor;
		return this;
	}

	@Override
	public String toString() {
		return String.format("(%.2f, %.2f, %.2f)", x + 0.0, y + 0.0, z + 0.0); // + 0.0 turns -0.0 into 0.0
	}
}
