/*
 * Runs one-on-one duels as a Bukkit plugin: /duel records an invitation, and /accept teleports
 * both players to two arena positions that /1v1 setpos1 and setpos2 saved in the plugin config,
 * gives them identical gear, freezes them through a five-second countdown and hides all other
 * players. Shared lists of player names carry the state: duel and requests hold pending invites,
 * playing holds active duelists, and freeze holds players that onPlayerMove keeps still. When one
 * duelist kills the other, onPlayerDeath stores the death spot in back for onPlayerRespawn and
 * schedules a cleanup that sends both to spawn, empties their inventories and removes them from
 * playing.
 */
package eu.evdevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
    /**
     * Turns '&' color codes into Minecraft formatting, so "&cNo Permission" becomes red text.
     */
    public static String color(final String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
    
    /**
     * Joins the names with a space in inviter-then-invitee order, so an invite from Alex to Sam is
     * stored as "Alex Sam". Accept rebuilds the key with the named player first, so only the
     * invited player can accept.
     */
    private static String requestKey(String inviter, String invitee) {
        return inviter + " " + invitee;
    }
    
	/**
	 * Holds both duelists from accept until the countdown task removes them at 120 ticks.
	 */
	ArrayList<Player> cooldown = new ArrayList<>();
	/**
	 * Maps a killed duelist to where they died, written by onPlayerDeath and taken once by
	 * onPlayerRespawn.
	 */
	static HashMap<Player,Location> back = new HashMap<>();
	/**
	 * Gets both names for every invite, so a name appears once per invite it belongs to; accept
	 * removes one occurrence per player.
	 */
	List<String> duel = new ArrayList<>();
	List<String> playing = new ArrayList<>();
	List<String> freeze = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();
	String noperm = color("&cNo Permission");
	String prefix = color("&8[&61v1&8] ");
	String no = color(prefix + "&cYou cant do that");
	
	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		Bukkit.getLogger().info("[1vs1]: Loading config");
		saveConfig();
		Bukkit.getLogger().info("[1vs1]: Plugin and Config loaded");
	}
	
	public void onDisable() {
		Bukkit.getLogger().info("[1vs1]: Saving config");
		saveConfig();
		Bukkit.getLogger().info("[1vs1]: Config saved");
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();
		Player k = p.getKiller();
		if(k == null || !playing.contains(p.getName()) || !playing.contains(k.getName())) {
			return;
		}
		p.sendMessage(color(prefix + "&4You killed by " + k.getName()));
		// Stored before respawn, so onPlayerRespawn can return the loser to the arena while
		// playing still lists them.
		back.put(p, p.getLocation());
		k.sendMessage(color(prefix + "&aYou killed " + p.getName()));
		
		// Runs 120 ticks later, about six seconds at 20 ticks per second, so the loser watches
		// from the arena before both leave.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {		
			@Override
			public void run() {	
				p.performCommand("spawn");
				k.performCommand("spawn");
				p.sendMessage(color(prefix + "&7Teleported to &aSpawn"));
				k.sendMessage(color(prefix + "&7Teleported to &aSpawn"));
				p.getInventory().clear();
				p.getInventory().setArmorContents(null);
				k.getInventory().clear();
				k.getInventory().setArmorContents(null);
				for(Player online : Bukkit.getServer().getOnlinePlayers()) {
					p.showPlayer(online);
					k.showPlayer(online);
				}
				// Only the loser is switched back, undoing the creative mode that onPlayerRespawn
				// set.
				p.setGameMode(GameMode.ADVENTURE);
				playing.remove(p.getName());
				playing.remove(k.getName());
			}
		}, 120L);
		
		// Clearing drops keeps the duel gear from landing in the arena.
		e.getDrops().clear();
	}
	
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		// Uses the location stored in back by onPlayerDeath, once, while the duel is still on.
		Location l = back.remove(p);
		if(l == null || !playing.contains(p.getName())) {
			return;
		}
		// The loser comes back at the death spot in creative mode until the cleanup task runs.
		p.teleport(l);
		p.setGameMode(GameMode.CREATIVE);
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		// frozen players are held in place during the countdown
		if(freeze.contains(p.getName())) {
			// Each move event sends the player back to the position they came from, so they stay
			// in place until the countdown task removes them from freeze.
			p.teleport(e.getFrom());
		}
	}
	
	/**
	 * Handles duel, accept and 1v1 for players only, and returns true on every path so Bukkit
	 * never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(no);
			return true;
		}
		Player p = (Player) sender;
		if(cmd.getName().equalsIgnoreCase("duel")) {
			// With no argument the usage line is sent; more than one argument does nothing.
			if(args.length == 0) {
				p.sendMessage(color(prefix + "&6/duel <name>"));
			}
			if(args.length == 1) {
				Player t = Bukkit.getPlayer(args[0]);
				if(t == null || t.equals(p)) {
					p.sendMessage(no);
					return true;
				}
				
				p.sendMessage(color(prefix + "&6You requested &a" + t.getName() + " &6for 1v1"));
				t.sendMessage(color(prefix + "&a" + p.getName() + " &7Invites you to play 1vs1."));
				t.sendMessage(color(prefix + "&7do &a/accept " + p.getName()));
				
				duel.add(t.getName());
				duel.add(p.getName());
				requests.add(requestKey(p.getName(), t.getName()));
			}
		}
		if(cmd.getName().equalsIgnoreCase("accept")) {
			if(args.length == 0) {
				p.sendMessage(color(prefix + "&6/accept <name>"));
			}
			if(args.length == 1) {
				Player t = Bukkit.getPlayer(args[0]);
				if(t == null || t.equals(p)) {
					p.sendMessage(no);
					return true;
				}
				
				// The && short-circuits, so the request key is taken only when the inviter's name
				// is still in duel. For example, Alex runs /duel Sam and Sam runs /accept Alex;
				// requestKey("Alex", "Sam") matches and is removed, so accepting a second time
				// fails.
				if(duel.contains(t.getName()) && requests.remove(requestKey(t.getName(), p.getName()))) {					
					
					World w = Bukkit.getServer().getWorld(this.getConfig().getString("pos1.world"));
					double x = this.getConfig().getDouble("pos1.x");
					double y = this.getConfig().getDouble("pos1.y");
					double z = this.getConfig().getDouble("pos1.z");
					
					World w1 = Bukkit.getServer().getWorld(this.getConfig().getString("pos2.world"));
					double x1 = this.getConfig().getDouble("pos2.x");
					double y1 = this.getConfig().getDouble("pos2.y");
					double z1 = this.getConfig().getDouble("pos2.z");

					// The acceptor goes to pos1 and the inviter to pos2. The saved coordinates
					// have no yaw or pitch, so both arrive with default facing.
					p.teleport(new Location(w, x, y, z));
					t.teleport(new Location(w1, x1, y1, z1));
					
					p.getInventory().clear();
					p.getInventory().setArmorContents(null);
					p.setHealth(20.0);
					p.setFoodLevel(20);
					
					t.getInventory().clear();
					t.getInventory().setArmorContents(null);
					t.setHealth(20.0);
					t.setFoodLevel(20);


					ItemStack fishsword = new ItemStack(Material.IRON_SWORD);
					// The unsafe call lets Unbreaking go to level 100, beyond the normal limit
					// that addEnchantment enforces.
					fishsword.addUnsafeEnchantment(Enchantment.DURABILITY, 100);
					fishsword.addEnchantment(Enchantment.DAMAGE_ALL, 1);


					p.getInventory().addItem(fishsword);
					t.getInventory().addItem(fishsword);



					ItemStack fishingrod = new ItemStack(Material.FISHING_ROD);
					fishingrod.addEnchantment(Enchantment.LURE, 3);
					fishingrod.addEnchantment(Enchantment.DURABILITY, 3);
					ItemMeta fishingmeta = fishingrod.getItemMeta();
					fishingmeta.setDisplayName(color("&aFishingRod"));
					fishingrod.setItemMeta(fishingmeta);
					p.getInventory().addItem(fishingrod);
					t.getInventory().addItem(fishingrod);

					p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET, 64));
					p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE, 64));
					p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS, 64));
					p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS, 64));

					t.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET, 64));
					t.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE, 64));
					t.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS, 64));
					t.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS, 64));
					
					
					
					// Each call removes a single occurrence, so other pending invites naming these
					// players stay in duel.
					duel.remove(t.getName());
					duel.remove(p.getName());
					
					playing.add(p.getName());
					playing.add(t.getName());
					
					cooldown.add(p);
					cooldown.add(t);
					
					freeze.add(p.getName());
					freeze.add(t.getName());
					
					// Tasks at 20, 40, 60, 80 and 100 ticks count down from 5 to 1 once per
					// second; the task at 120 ticks unfreezes the players and starts the fight.
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {		
						@Override
						public void run() {
							p.sendMessage(color(prefix + "&7Starting at &a5"));
							t.sendMessage(color(prefix + "&7Starting at &a5"));
						}
					},20L);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {		
						@Override
						public void run() {
							p.sendMessage(color(prefix + "&7Starting at &a4"));
							t.sendMessage(color(prefix + "&7Starting at &a4"));
						}
					},40L);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {		
						@Override
						public void run() {
							p.sendMessage(color(prefix + "&7Starting at &a3"));
							t.sendMessage(color(prefix + "&7Starting at &a3"));
						}
					},60L);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {		
						@Override
						public void run() {
							p.sendMessage(color(prefix + "&7Starting at &a2"));
							t.sendMessage(color(prefix + "&7Starting at &a2"));
						}
					},80L);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {		
						@Override
						public void run() {
							p.sendMessage(color(prefix + "&7Starting at &a1"));
							t.sendMessage(color(prefix + "&7Starting at &a1"));
						}
					},100L);
					
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {		
						@Override
						public void run() {	
							cooldown.remove(p);
							cooldown.remove(t);
							freeze.remove(p.getName());
							freeze.remove(t.getName());
							p.sendMessage(color(prefix + "&cBattle started!"));
							t.sendMessage(color(prefix + "&cBattle started!"));
						}
					}, 120L);
					
					p.setGameMode(GameMode.ADVENTURE);
					t.setGameMode(GameMode.ADVENTURE);
					
					// the two duelists only see each other
					for(Player online : Bukkit.getServer().getOnlinePlayers()) {
						p.hidePlayer(online);
						t.hidePlayer(online);
						p.showPlayer(t);
						t.showPlayer(p);
					}
		
					
				} else {
					p.sendMessage(no);
				}
			}
		}
		// setpos1 and setpos2 each store the sender's world name and coordinates and save the
		// config at once, so accept reads the new position straight away.
		if(cmd.getName().equalsIgnoreCase("1v1")) {
			if(args.length == 0) {
				p.sendMessage(color(prefix + "&6Plugin by SampleDev"));
				p.sendMessage(color(prefix + "&6/1v1 setpos1 &8| &6Setting Position 1"));
				p.sendMessage(color(prefix + "&6/1v1 setpos2 &8| &6Setting Position 2"));
				return true;
			}
			// A single argument that is neither setpos1 nor setpos2 gets no reply.
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("setpos1")) {
					if(!p.hasPermission("1v1.admin.setpos1")) {
						p.sendMessage(noperm);
						return true;
					}
					this.getConfig().set("pos1.world", p.getLocation().getWorld().getName());
					this.getConfig().set("pos1.x", p.getLocation().getX());
					this.getConfig().set("pos1.y", p.getLocation().getY());
					this.getConfig().set("pos1.z", p.getLocation().getZ());
					this.saveConfig();
					p.sendMessage(color(prefix + "&6Position 1 has been set!"));
				} 
				if(args[0].equalsIgnoreCase("setpos2")) {
					if(!p.hasPermission("1v1.admin.setpos2")) {
						p.sendMessage(noperm);
						return true;
					}
					this.getConfig().set("pos2.world", p.getLocation().getWorld().getName());
					this.getConfig().set("pos2.x", p.getLocation().getX());
					this.getConfig().set("pos2.y", p.getLocation().getY());
					this.getConfig().set("pos2.z", p.getLocation().getZ());
					this.saveConfig();
					p.sendMessage(color(prefix + "&6Position 2 has been set!"));
				}
			} else {
				p.sendMessage(color(prefix + "&cInvalid arguments"));
			}
		}
		return true;
	}
}
