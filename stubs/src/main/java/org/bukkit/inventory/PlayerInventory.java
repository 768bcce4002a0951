// Stand-in for the Bukkit API: a player's items and armour (boots, leggings, chestplate, helmet).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {
	public final List<ItemStack> items = new ArrayList<>();
	public ItemStack[] armor = new ItemStack[4];

	/**
	 * Empties only the item list and keeps armour, whereas Bukkit's clear also empties the armour
	 * slots.
	 */
	public void clear() {
		items.clear();
	}

	public void setArmorContents(ItemStack[] a) {
		armor = a == null ? new ItemStack[4] : a;
	}

	public void addItem(ItemStack... s) {
		items.addAll(Arrays.asList(s));
	}

	public void setBoots(ItemStack s) {
		armor[0] = s;
	}

	public void setLeggings(ItemStack s) {
		armor[1] = s;
	}

	public void setChestplate(ItemStack s) {
		armor[2] = s;
	}

	public void setHelmet(ItemStack s) {
		armor[3] = s;
	}

	public List<ItemStack> takeAll() {
		List<ItemStack> all = new ArrayList<>(items);
		for (ItemStack s : armor)
			if (s != null)
				all.add(s);
		clear();
		setArmorContents(null);
		return all;
	}

	public String toString() {
		return items + " armour " + Arrays.toString(armor);
	}
}
