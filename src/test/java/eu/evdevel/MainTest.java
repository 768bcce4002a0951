package eu.evdevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	/**
	 * Expected inventory text of a duelist once the kit is handed out, in PlayerInventory.toString
	 * form: items first, then armour from boots to helmet.
	 */
	static final String ARMS = "[1 IRON_SWORD {DURABILITY=100, DAMAGE_ALL=1}, 1 FISHING_ROD FishingRod {LURE=3, DURABILITY=3}] armour [64 IRON_BOOTS {}, 64 IRON_LEGGINGS {}, 64 IRON_CHESTPLATE {}, 64 IRON_HELMET {}]";
	/**
	 * Inventory text after takeAll: no items and four empty armour slots.
	 */
	static final String EMPTY = "[] armour [null, null, null, null]";
	/**
	 * Each test gets a fresh folder, so one test's config.yml never reaches another; disk() reads
	 * dir/1v1/config.yml, the data folder load names after plugin.yml.
	 */
	@TempDir
	File dir;
	Server s;
	Main m;

	@BeforeEach
	void start() throws Exception {
		// The constructor also makes this the server Bukkit.getServer returns, so it has to run
		// before load.
		s = new Server();
		m = (Main) s.load(getClass().getClassLoader(), dir);
		// Only Alex is op, so only Alex passes the stub's hasPermission checks.
		run("join Alex", "join Sam", "join Kim", "op Alex");
	}

	void run(String... lines) throws Exception {
		for (String l : lines)
			s.console(l);
	}

	Player p(String name) {
		return s.players.get(name);
	}

	/**
	 * Throws IndexOutOfBoundsException if the player has had no message yet.
	 */
	String last(String name) {
		List<String> l = p(name).messages;
		return l.get(l.size() - 1);
	}

	/**
	 * Reads the file afresh rather than the plug-in's in-memory config, so it shows only what was
	 * saved.
	 */
	YamlConfiguration disk() {
		return YamlConfiguration.loadConfiguration(new File(dir, "1v1/config.yml"));
	}

	void setpos() throws Exception {
		// Pos1 is 10 64 5 and pos2 is -20 70 5; the duel tests expect the invitee Sam at pos1 and
		// the inviter Alex at pos2.
		run("move Alex 10 64 5", "Alex /1v1 setpos1", "move Alex -20 70 5", "Alex /1v1 setpos2");
	}

	void duel() throws Exception {
		setpos();
		run("Alex /duel Sam", "Sam /accept Alex");
	}

	@Test
	void enableWritesConfigAndDisableSavesIt() throws Exception {
		assertTrue(new File(dir, "1v1/config.yml").exists());
		// The key is set only in memory, so it is on disk after stop only if onDisable saves the
		// config.
		m.getConfig().set("k", 1);
		s.stop();
		assertEquals(1, disk().getInt("k"));
	}

	@Test
	void helpHasThreeLines() throws Exception {
		run("Alex /1v1");
		assertEquals(List.of("[1v1] Plugin by SampleDev", "[1v1] /1v1 setpos1 | Setting Position 1",
				"[1v1] /1v1 setpos2 | Setting Position 2"), p("Alex").messages);
	}

	@Test
	void setposSavesPositionsAtOnce() throws Exception {
		run("move Alex 10 64 5", "Alex /1v1 setpos1");
		assertEquals(10, disk().getDouble("pos1.x"));
		run("move Alex -20 70 5", "Alex /1v1 setpos2");
		assertEquals("world", disk().getString("pos2.world"));
		assertEquals(70, disk().getDouble("pos2.y"));
	}

	@Test
	void setposRefusesNonOpsAndTwoWords() throws Exception {
		run("Sam /1v1 setpos1", "Sam /1v1 setpos2", "Alex /1v1 a b");
		assertEquals(List.of("No Permission", "No Permission"), p("Sam").messages);
		assertTrue(disk().getKeys(false).isEmpty());
		assertEquals(List.of("[1v1] Invalid arguments"), p("Alex").messages);
	}

	@Test
	void duelInvites() throws Exception {
		run("Alex /duel", "Alex /duel Alex", "Alex /duel Bob", "Alex /duel Sam");
		assertEquals(List.of("[1v1] /duel <name>", "[1v1] You cant do that", "[1v1] You cant do that", "[1v1] You requested Sam for 1v1"),
				p("Alex").messages);
		assertEquals(List.of("[1v1] Alex Invites you to play 1vs1.", "[1v1] do /accept Alex"), p("Sam").messages);
	}

	@Test
	void acceptStartsDuelAndCountdown() throws Exception {
		// Lowered health and food show that starting the duel restores both to 20.
		p("Sam").health = 3;
		p("Alex").food = 2;
		duel();
		assertEquals("Sam at world 10.0 64.0 5.0 ADVENTURE health 20.0 food 20 items " + ARMS + " cannot see [Kim]",
				p("Sam").look());
		assertEquals("Alex at world -20.0 70.0 5.0 ADVENTURE health 20.0 food 20 items " + ARMS + " cannot see [Kim]",
				p("Alex").look());
		// One message is expected every 20 ticks: "Starting at 5" at tick 20, down to "Battle
		// started!" at tick 120. The tick(19) check proves none arrives a tick early.
		for (int n = 5; n >= 0; n--) {
			String text = n > 0 ? "[1v1] Starting at " + n : "[1v1] Battle started!";
			s.tick(19);
			assertNotEquals(text, last("Sam"));
			s.tick(1);
			assertEquals(text, last("Sam"));
			assertEquals(text, last("Alex"));
		}
	}

	@Test
	void onlyTheInviteeAcceptsAndOnlyOnce() throws Exception {
		setpos();
		// Sam's first accept has no name, and the next two name no pending inviter. Alex cannot
		// accept his own invite, and Sam's second valid-looking accept is refused because the
		// invite was used.
		run("Sam /accept", "Sam /accept Bob", "Sam /accept Alex", "Alex /duel Sam", "Alex /accept Sam", "Sam /accept Alex", "Sam /accept Alex");
		assertEquals(List.of("[1v1] /accept <name>", "[1v1] You cant do that", "[1v1] You cant do that", "[1v1] Alex Invites you to play 1vs1.",
				"[1v1] do /accept Alex", "[1v1] You cant do that"), p("Sam").messages);
		assertEquals("[1v1] You cant do that", last("Alex"));
		// Sam standing at pos1 shows that the one valid accept did start the duel.
		assertEquals("world 10.0 64.0 5.0", p("Sam").getLocation().toString());
	}

	@Test
	void freezeHoldsUntilBattleStarts() throws Exception {
		duel();
		// At tick 119 the battle has not started, so both moves are expected to be undone; one
		// tick later a move sticks.
		s.tick(119);
		run("move Sam 1 2 3", "move Alex 1 2 3");
		assertEquals("world 10.0 64.0 5.0", p("Sam").getLocation().toString());
		assertEquals("world -20.0 70.0 5.0", p("Alex").getLocation().toString());
		s.tick(1);
		run("move Sam 1 2 3");
		assertEquals("world 1.0 2.0 3.0", p("Sam").getLocation().toString());
	}

	@Test
	void deathSendsBothToSpawnAfter120Ticks() throws Exception {
		duel();
		s.tick(120);
		// Alex is the killer. dropped is the list handed to the death event, so an empty list
		// means the plug-in cleared the drops.
		run("kill Sam Alex");
		assertEquals(List.of(), s.dropped);
		assertEquals("[1v1] You killed by Alex", last("Sam"));
		assertEquals("[1v1] You killed Sam", last("Alex"));
		run("respawn Sam");
		// Death and respawn happen on the same tick; nothing new arrives after 119 ticks, and the
		// spawn message arrives on the 120th.
		s.tick(119);
		assertEquals("[1v1] You killed Sam", last("Alex"));
		s.tick(1);
		assertEquals("[1v1] Teleported to Spawn", last("Sam"));
		assertEquals("Sam at world 0.0 64.0 0.0 ADVENTURE health 20.0 food 20 items " + EMPTY + " cannot see []", p("Sam").look());
		assertEquals("Alex at world 0.0 64.0 0.0 ADVENTURE health 20.0 food 20 items " + EMPTY + " cannot see []", p("Alex").look());
		assertTrue(m.playing.isEmpty());
	}

	@Test
	void respawnAtDeathSpotInCreative() throws Exception {
		duel();
		s.tick(120);
		// Sam moves after the battle starts, so his death spot is 1 2 3; the plug-in is expected
		// to override the stub's respawn at spawn and put him there in creative.
		run("move Sam 1 2 3", "kill Sam Alex", "respawn Sam");
		assertEquals("world 1.0 2.0 3.0", p("Sam").getLocation().toString());
		assertEquals(GameMode.CREATIVE, p("Sam").mode);
	}

	@Test
	void onlyAKillBetweenDuelistsEndsTheDuel() throws Exception {
		duel();
		// Kim's deaths and Alex's killerless death are not a kill between the duelists, so Kim
		// gets no message and stays in survival; only Sam's death by Alex ends the duel.
		run("kill Kim Sam", "kill Sam Kim", "respawn Kim", "kill Alex", "respawn Alex", "tick 120", "kill Sam Alex", "tick 120", "respawn Sam");
		assertEquals(List.of(), p("Kim").messages);
		assertEquals(GameMode.SURVIVAL, p("Kim").mode);
		assertEquals(GameMode.ADVENTURE, p("Alex").mode);
		assertEquals(GameMode.ADVENTURE, p("Sam").mode);
	}

	@Test
	void positionsSurviveRestart() throws Exception {
		setpos();
		// stop lets the plug-in save, and start builds a new server and plug-in on the same
		// folder, so the duel below uses positions read back from disk.
		s.stop();
		start();
		run("Alex /duel Sam", "Sam /accept Alex");
		assertEquals("world 10.0 64.0 5.0", p("Sam").getLocation().toString());
		assertEquals("world -20.0 70.0 5.0", p("Alex").getLocation().toString());
	}
}
