/*
 * Walks players into portals through the console host, checking teleports, entry messages, sounds,
 * refusals, fall damage, BungeeCord sends and the update notice. Most tests start from
 * HUB_TO_DEST, so hub spans (1, 64, 1) to (1, 65, 1) and leads to (10.5, 64, 10.5) with yaw 90.
 * Settings change before a run through settings(), or during a run through Runnable steps that
 * rewrite files between host lines.
 */
package plugins.aljedthelegit.portals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import plugins.aljedthelegit.portals.utils.UpdateChecker;

public class PortalEntryTest extends HostTest {
	// Steve makes the portal hub, leading to 10.5 64 10.5 looking west.
	private static final Object[] HUB_TO_DEST = steps(HUB, "move Steve 10.5 64 10.5 90 0", "Steve /portal setdest hub");
	/**
	 * One such line comes from the setdest move itself, and one more from each entry into hub.
	 */
	private static final String AT_DEST = "* Steve is at world 10.50 64.00 10.50 (yaw 90.0, pitch 0.0)";

	@Test
	public void enteringTeleportsWithAnEntryMessageEvery40Ticks() throws Exception {
		// Steve enters hub four times: at (1.5, 64, 1.5), again at once at (1.5, 65, 1.5), after
		// 40 ticks, and after the message is turned off and 40 more ticks pass. Only the first and
		// third entries show the message. All four teleport, so with the setdest move that makes
		// five AT_DEST lines.
		String out = run(steps(HUB_TO_DEST, "move Steve 1.5 64 1.5", "move Steve 1.5 65 1.5", "tick 40", "move Steve 1.5 64 1.5",
				(Runnable) () -> write("messages.yml", read("messages.yml").replace("Entry-Message-Enabled: 'true'", "Entry-Message-Enabled: false")),
				"tick 40", "move Steve 1.5 64 1.5", "click Steve left 5 64 5", "click Steve right 5 64 5", "Steve /portal create none", "move Steve 5.5 64 5.5"));
		assertEquals(2, count(out, "[Steve] Steve you just went into the hub portal! :o"));
		assertEquals(5, count(out, AT_DEST));
		// The portal named none has no destination, so entering it gives the error and leaves
		// Steve at the moved-to place, with yaw 90 kept from before.
		assertTrue(out.endsWith("[Steve] Error: That portal doesn't have a destination.\n* Steve is at world 5.50 64.00 5.50 (yaw 90.0, pitch 0.0)\n"));
	}

	@Test
	public void theSoundPlaysThreeTicksAfterATeleport() throws Exception {
		// Pitch2 changed to 0.5 must come back as the pitch of the sound heard.
		settings("Pitch2: 1.0", "Pitch2: 0.5");
		// The teleport happens on the move. Nothing plays during the next two ticks or the move
		// out of the box, and the third tick plays the sound, so the output ends right after "tick
		// 1".
		String out = run(steps(HUB_TO_DEST, "move Steve 1.5 64 1.5", "tick 2", "move Steve 20 64 20", "tick 1"));
		assertTrue(out.endsWith("> tick 1\n* Steve hears ENTITY_ENDERMEN_TELEPORT (volume 1.0, pitch 0.5)\n"));
		emptyDataFolder();
		settings("ENTITY_ENDERMEN_TELEPORT", "NOPE");
		// With an unknown sound name, the console reports it and teleports still happen: one
		// AT_DEST line from setdest and two from the entries make three.
		out = run(steps(HUB_TO_DEST, "move Steve 1.5 64 1.5", "tick 3", "move Steve 1.5 64 1.5"));
		assertTrue(out.contains("[Portal]: Invalid sound: NOPE"));
		assertEquals(3, count(out, AT_DEST));
	}

	@Test
	public void withoutPermissionPlayersAreRefusedAndThrownBack() throws Exception {
		settings("Use-Permissions: false", "Use-Permissions: true");
		// With Use-Permissions on, Alex holds portal.use.hub and is sent on. Bob holds nothing, so
		// he is refused at the lower block and again at the upper one after STONE is placed at (1,
		// 66, 1).
		String out = run(steps(HUB_TO_DEST, "join Alex", "perm Alex portal.use.hub", "move Alex 1.5 64 1.5",
				"join Bob", "move Bob 1.5 64 1.5 0 0", "block 1 66 1 STONE", "move Bob 1.5 65 1.5 0 0", "tick 20"));
		assertTrue(out.contains("> move Alex 1.5 64 1.5\n[Alex] Alex you just went into the hub portal! :o\n* Alex is at world 10.50 64.00 10.50"));
		// The first refusal pushes Bob straight up by 1.5, tells him he is not allowed, and leaves
		// him in place.
		assertTrue(out.contains("> move Bob 1.5 64 1.5 0 0\n* Bob is pushed (0.00, 1.50, 0.00)\n[Bob] Sorry Bob, but, you are not allowed to enter this portal.\n* Bob is at world 1.50 64.00 1.50"));
		// With the stone above the upper block, the push becomes (0, 0, -1), and no refusal
		// message is printed this time.
		assertTrue(out.contains("> move Bob 1.5 65 1.5 0 0\n* Bob is pushed (0.00, 0.00, -1.00)\n* Bob is at world 1.50 65.00 1.50"));
		// At tick 20, Alex hears the teleport sound and Bob, still standing in the box, is pushed
		// again by (0, 0, -1) without a message.
		assertTrue(out.endsWith("> tick 20\n* Alex hears ENTITY_ENDERMEN_TELEPORT (volume 1.0, pitch 1.0)\n* Bob is pushed (0.00, 0.00, -1.00)\n"));
	}

	@Test
	public void aThrownPlayerTakesNoDamageFromTheNextFall() throws Exception {
		settings("Use-Permissions: false", "Use-Permissions: true");
		// Bob is refused and thrown, so his first fall of 3 is cancelled and takes him out of the
		// thrown set, and his second fall hurts. Alex was never thrown, so his fall of 2 is taken
		// in full.
		String out = run(steps(HUB_TO_DEST, "join Bob", "move Bob 1.5 64 1.5", "fall Bob 3", "fall Bob 3", "join Alex", "fall Alex 2"));
		assertTrue(out.contains("> fall Bob 3\n* Bob falls, and the fall damage is cancelled\n> fall Bob 3\n* Bob takes 3.0 fall damage"));
		assertTrue(out.contains("* Alex takes 2.0 fall damage"));
	}

	@Test
	public void withBungeeCordAPortalWithoutDestinationSendsToItsServer() throws Exception {
		settings("BungeeCord: false", "BungeeCord: true");
		// With BungeeCord on, hub is made without a destination. Creating it prints the server
		// hint, and entering it sends "Connect hub" on the BungeeCord channel. spawn has a
		// destination, so entering it teleports instead.
		String out = run(steps(HUB, "move Steve 1.5 64 1.5", "click Steve left 5 64 5", "click Steve right 5 64 5",
				"Steve /portal create spawn", "move Steve 20.5 64 20.5", "Steve /portal setdest spawn", "move Steve 5.5 64 5.5"));
		assertTrue(out.contains("[Steve] If there is a existing server named, hub, then do not set it's destination."));
		assertTrue(out.contains("> move Steve 1.5 64 1.5\n* Steve is sent a plugin message on BungeeCord: Connect hub\n"));
		assertTrue(out.endsWith("* Steve is at world 20.50 64.00 20.50 (yaw 0.0, pitch 0.0)\n"));
		// A portal made before BungeeCord was turned on has no destination at all.
		emptyDataFolder();
		// Here BungeeCord is turned on after hub already exists, by rewriting the file and
		// reloading. Steve enters, leaves to (5.5, 64, 5.5), and enters again after
		// Use-Permissions is turned on and 20 ticks pass. Both entries must send "Connect hub".
		out = run(steps(HUB, (Runnable) () -> write("settings.properties", read("settings.properties").replace("BungeeCord: false", "BungeeCord: true")),
				"Steve /portal reload", "move Steve 1.5 64 1.5", "move Steve 5.5 64 5.5",
				(Runnable) () -> write("settings.properties", read("settings.properties").replace("Use-Permissions: false", "Use-Permissions: true")),
				"tick 20", "move Steve 1.5 64 1.5"));
		assertEquals(2, count(out, "* Steve is sent a plugin message on BungeeCord: Connect hub\n"));
	}

	@Test
	public void anUpdateIsAnnouncedWhereTheUpdateAddressGivesAnotherVersion() throws Exception {
		// The property is read first so finally can put it back. The temp file then gives the
		// newest version through a file: URL.
		String address = System.getProperty(UpdateChecker.URL_PROPERTY);
		File newest = File.createTempFile("newest", ".txt");
		try {
			System.setProperty(UpdateChecker.URL_PROPERTY, newest.toURI().toString());
			Files.write(newest.toPath(), "9.9\n".getBytes());
			// 9.9 differs from the plugin's 2.1. The output opens with the notice banner before
			// any host line, and the notice appears twice: once there and once to Steve, the op.
			// Alex gets none.
			String out = run("join Steve op", "join Alex");
			assertTrue(out.startsWith("§bOo---"));
			assertEquals(2, count(out, "There is a new update available for lPortals!"));
			assertTrue(out.contains("[Steve] There is a new update available"));
			// With 2.1, equal to the plugin's version, nothing is announced.
			Files.write(newest.toPath(), "2.1\n".getBytes());
			out = run("join Steve op");
			assertFalse(out.contains("new update"));
			// With the file gone, the check fails and prints the exception first, and the plugin
			// still answers the console command.
			newest.delete();
			out = run("join Steve op", "console /portal");
			assertFalse(out.contains("new update"));
			assertTrue(out.startsWith("[Portal]: The update check failed: java.io.FileNotFoundException"));
			assertTrue(out.contains("[console] Portal - SampleMaker Version: 2.1"));
		} finally {
			System.setProperty(UpdateChecker.URL_PROPERTY, address);
			newest.delete();
		}
	}
}
