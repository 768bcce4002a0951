// Stand-in for the server that loads plug-ins from plugins/ and plays what players do, from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final Map<String, JavaPlugin> commands = new HashMap<>();
	final List<JavaPlugin> plugins = new ArrayList<>();
	final List<Listener> listeners = new ArrayList<>();
	final Map<Long, List<Runnable>> tasks = new HashMap<>();
	long tick;
	final World world = new World("world");
	public final Location spawn = new Location(world, 0, 64, 0);
	public List<ItemStack> dropped;

	public Server() {
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server s = new Server();
		File dir = new File("plugins");
		for (File f : dir.listFiles((d, n) -> n.endsWith(".jar")))
			s.load(new URLClassLoader(new URL[] { f.toURI().toURL() }, Server.class.getClassLoader()), dir);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");)
			try {
				s.console(line);
			} catch (Exception e) {
				System.out.println(e.getCause() == null ? e : e.getCause());
			}
		s.stop();
	}

	public JavaPlugin load(ClassLoader loader, File dir) throws Exception {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(loader.getResourceAsStream("plugin.yml")));
		JavaPlugin p = (JavaPlugin) loader.loadClass(yml.getString("main")).getConstructor().newInstance();
		p.dataFolder = new File(dir, yml.getString("name"));
		for (String c : yml.getConfigurationSection("commands").getKeys(false))
			commands.put(c, p);
		plugins.add(p);
		p.onEnable();
		return p;
	}

	/**
	 * Only calls onDisable; unlike Bukkit, the plug-ins' listeners and pending tasks stay
	 * registered.
	 */
	public void stop() {
		for (JavaPlugin p : plugins)
			p.onDisable();
	}

	/**
	 * One object serves as server, plug-in manager and scheduler, where Bukkit has separate ones.
	 */
	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * The plug-in argument is ignored, while Bukkit ties each listener to its plug-in.
	 */
	public void registerEvents(Listener l, JavaPlugin p) {
		listeners.add(l);
	}

	/**
	 * Returns no task id, unlike Bukkit's scheduler.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin p, Runnable r, long delay) {
		tasks.computeIfAbsent(tick + delay, t -> new ArrayList<>()).add(r);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public World getWorld(String name) {
		return world.name.equals(name) ? world : null;
	}

	public void tick(long n) {
		for (long end = tick + n; tick < end;) {
			List<Runnable> due = tasks.remove(++tick);
			if (due != null)
				due.forEach(Runnable::run);
		}
	}

	void fire(Object event) throws Exception {
		for (Listener l : listeners)
			for (Method m : l.getClass().getMethods())
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event))
					m.invoke(l, event);
	}

	Player player(String name) {
		Player p = players.get(name);
		if (p == null)
			throw new IllegalArgumentException("No player " + name);
		return p;
	}

	public void console(String line) throws Exception {
		String[] w = line.split(" ");
		switch (w[0]) {
		case "join" -> players.put(w[1], new Player(w[1], spawn));
		case "op" -> player(w[1]).op = true;
		case "move" -> {
			Player p = player(w[1]);
			Location from = p.getLocation();
			p.teleport(new Location(from.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			fire(new PlayerMoveEvent(p, from));
		}
		case "kill" -> {
			Player p = player(w[1]);
			p.killer = w.length > 2 ? player(w[2]) : null;
			p.health = 0;
			dropped = p.inventory.takeAll();
			fire(new PlayerDeathEvent(p, dropped));
			System.out.println("Dropped: " + dropped);
		}
		case "respawn" -> {
			Player p = player(w[1]);
			p.health = 20;
			p.teleport(spawn);
			fire(new PlayerRespawnEvent(p));
		}
		case "tick" -> tick(Long.parseLong(w[1]));
		case "look" -> System.out.println(player(w[1]).look());
		default -> player(w[0]).performCommand(line.substring(w[0].length() + 2));
		}
	}
}
