// Stand-in for the Bukkit API: the enchantments 1v1 gives, with their highest levels.
package org.bukkit.enchantments;

public enum Enchantment {
	DURABILITY(3), DAMAGE_ALL(5), LURE(3);

	public final int max;

	Enchantment(int max) {
		this.max = max;
	}
}
