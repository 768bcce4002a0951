// Stand-in for the Bukkit API: an online player, driven from the stand-in server's console.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends CommandSender {
	final String name;
	Location location;
	public GameMode mode = GameMode.SURVIVAL;
	public double health = 20;
	public int food = 20;
	public boolean op;
	public Player killer;
	public final PlayerInventory inventory = new PlayerInventory();
	public final Set<Player> hidden = new LinkedHashSet<>();
	public final List<String> messages = new ArrayList<>();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Player getKiller() {
		return killer;
	}

	public Location getLocation() {
		return location;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Keeps the colour-stripped text in a list instead of sending it to a client.
	 */
	public void sendMessage(String m) {
		m = ChatColor.stripColor(m);
		messages.add(m);
		System.out.println("[" + name + "] " + m);
	}

	public boolean performCommand(String line) {
		String[] w = line.split(" ");
		if (w[0].equals("spawn"))
			return teleport(Bukkit.getServer().spawn);
		JavaPlugin p = Bukkit.getServer().commands.get(w[0]);
		if (p == null) {
			sendMessage("Unknown command.");
			return false;
		}
		return p.onCommand(this, new Command(w[0]), w[0], Arrays.copyOfRange(w, 1, w.length));
	}

	/**
	 * Always succeeds and fires no teleport event, unlike Bukkit.
	 */
	public boolean teleport(Location l) {
		location = l;
		return true;
	}

	public void setGameMode(GameMode m) {
		mode = m;
	}

	public void setHealth(double h) {
		health = h;
	}

	public void setFoodLevel(int f) {
		food = f;
	}

	public void hidePlayer(Player p) {
		if (p != this)
			hidden.add(p);
	}

	public void showPlayer(Player p) {
		hidden.remove(p);
	}

	/**
	 * Any permission name gives just the op flag, unlike Bukkit, which checks the named
	 * permission.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public String toString() {
		return name;
	}

	public String look() {
		return name + " at " + location + " " + mode + " health " + health + " food " + food + " items "
				+ inventory + " cannot see " + hidden;
	}
}
