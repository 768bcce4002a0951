// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	public final Material type;
	public final int amount;
	public final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
	public String name;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	/**
	 * Checks only the level range, not whether the enchantment suits the item type, as Bukkit
	 * does.
	 */
	public void addEnchantment(Enchantment e, int level) {
		if (level < 1 || level > e.max)
			throw new IllegalArgumentException(e + " level " + level + " is not between 1 and " + e.max);
		addUnsafeEnchantment(e, level);
	}

	public void addUnsafeEnchantment(Enchantment e, int level) {
		enchantments.put(e, level);
	}

	public ItemMeta getItemMeta() {
		ItemMeta m = new ItemMeta();
		m.name = name;
		return m;
	}

	public void setItemMeta(ItemMeta m) {
		name = m.name;
	}

	public String toString() {
		return amount + " " + type + (name == null ? "" : " " + ChatColor.stripColor(name)) + " " + enchantments;
	}
}
