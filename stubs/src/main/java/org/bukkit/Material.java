// Stand-in for the Bukkit API: the items 1v1 hands out.
package org.bukkit;

public enum Material {
	IRON_SWORD, FISHING_ROD, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS
}
