// Stand-in for the Bukkit API.
package org.bukkit;

public class Location {
	final World world;
	final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/**
	 * Prints a space-separated world name and coordinates, unlike Bukkit's labelled Location{...}
	 * form.
	 */
	public String toString() {
		return world.name + " " + x + " " + y + " " + z;
	}
}
