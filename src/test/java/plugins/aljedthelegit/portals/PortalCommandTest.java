/*
 * Drives the portal commands and wand clicks through the console host, then checks the printed
 * replies and the YAML files left in the data folder. Each test builds a script of host lines,
 * often starting from HUB, plays it with run and searches the captured output. The folder is
 * emptied before each test, so any file on disk comes only from that test's own runs or from the
 * settings and write calls made before or during them.
 */
package plugins.aljedthelegit.portals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class PortalCommandTest extends HostTest {
	@Test
	public void wandIsGivenToPermittedPlayersOnly() throws Exception {
		// Alex gets the wand through the portal.wand node, Bob has no nodes and no op and is
		// refused, and the console is turned away as an invalid sender.
		String out = run("join Alex", "perm Alex portal.wand", "Alex /pwand", "join Bob", "Bob /pwand", "console /pwand");
		assertTrue(out.contains("* Alex gets BLAZE_ROD named \"Portal Wand\""));
		assertTrue(out.contains("[Alex] [Portal]: Left-click = pos1; Right-click = pos2;"));
		assertTrue(out.contains("[Bob] Error: You are not permitted to use this command."));
		assertTrue(out.contains("[console] Error: Command could not be handled; Invalid sender."));
	}

	@Test
	public void wandClicksSetPositionsOnlyWithTheWandAndPermission() throws Exception {
		// The first left click comes before the wand is held. The second comes with the wand but
		// without portal.create. Neither sets a position, so only the click at (2, 64, 3) after
		// the grant prints "First position", which makes the count one.
		String out = run("join Alex", "perm Alex portal.wand", "click Alex left 1 64 1", "Alex /pwand",
				"click Alex left 1 64 1", "perm Alex portal.create", "click Alex left 2 64 3", "click Alex right 4 65 6");
		assertEquals(1, count(out, "First position"));
		assertTrue(out.contains("[Alex] [Portal]: First position set to (2.0, 64.0, 3.0)."));
		assertTrue(out.contains("[Alex] [Portal]: Second position set to (4.0, 65.0, 6.0)."));
		// Only the two clicks that set a position are cancelled; the two earlier clicks are not.
		assertEquals(2, count(out, "* Alex has the click cancelled"));
	}

	@Test
	public void createNeedsPositionsAUniqueNameAndAPlayer() throws Exception {
		// The first create comes before any positions are set and draws the error and the wand
		// tip. HUB then makes hub, and creating "HUB" is rejected as already existing, so portal
		// names are matched without regard to case. A bare create gets the usage line, and the
		// console is refused.
		String out = run(steps(new String[] { "join Steve op", "Steve /portal create hub" }, steps(HUB,
				"Steve /portal create HUB", "Steve /portal create", "console /portal create x")));
		assertTrue(out.contains("[Steve] Error: Positions has not been set."));
		assertTrue(out.contains("[Steve] Tip: The wand is: 369."));
		assertTrue(out.contains("[Steve] [Portal]: You succesfully created a new portal called hub."));
		assertTrue(out.contains("[Steve] Error: That portal already exists."));
		assertTrue(out.contains("[Steve] Error: Usage: /portal create <portalname>."));
		assertTrue(out.contains("[console] Error: Command could not be handled; invalid sender."));
		// Creating hub also writes these message keys into messages.yml.
		for (String message : new String[] { "No-Permission-Message-Enabled", "No-Permission-Message:", "Entry-Message-Enabled", "Entry-Message:" })
			assertTrue(message, read("messages.yml").contains(message));
	}

	@Test
	public void setdestTakesWhereThePlayerStands() throws Exception {
		// The destination keeps position, yaw and pitch. The last move steps into hub at (1.5, 64,
		// 1.5), so the output must end with the teleport to (10.5, 70, -3.5), yaw 90 and pitch
		// -20. setdest on an unknown name gives the error instead.
		String out = run(steps(HUB, "move Steve 10.5 70 -3.5 90 -20", "Steve /portal setdest hub", "Steve /portal setdest nope",
				"move Steve 1.5 64 1.5 0 0"));
		assertTrue(out.contains("[Steve] Error: That portal doesn't exist."));
		assertTrue(out.endsWith("* Steve is at world 10.50 70.00 -3.50 (yaw 90.0, pitch -20.0)\n"));
	}

	@Test
	public void listNamesEveryPortal() throws Exception {
		// Alex holds only portal.list, and the console lists too, which gives the two "Portals: "
		// lines counted below. The order of names isn't fixed, so both orders are accepted, each
		// name followed by a comma and a space.
		String out = run(steps(HUB, "Steve /portal create spawn", "join Alex", "perm Alex portal.list", "Alex /portal list", "console /portal list"));
		assertTrue(out.contains("[Alex] [Portal]: Portals: hub, spawn, ") || out.contains("[Alex] [Portal]: Portals: spawn, hub, "));
		assertEquals(2, count(out, "Portals: "));
	}

	@Test
	public void deleteRemovesThePortalAndItsMessages() throws Exception {
		// After hub is deleted, the list shows only spawn, and a second delete of hub finds
		// nothing. Both files must lose any mention of hub while spawn's messages stay.
		String out = run(steps(HUB, "Steve /portal create spawn", "Steve /portal delete hub", "Steve /portal list", "Steve /portal delete hub"));
		assertTrue(out.contains("[Steve] [Portal]: Portals: spawn, \n"));
		assertTrue(out.contains("[Steve] Error: That portal doesn't exist."));
		assertFalse(read("portals.yml").contains("hub"));
		assertFalse(read("messages.yml").contains("hub"));
		assertTrue(read("messages.yml").contains("spawn"));
	}

	@Test
	public void redefineMovesThePortal() throws Exception {
		// hub gets its destination at (20.5, 64, 20.5) while it still spans (1, 64, 1) to (1, 65,
		// 1). The new positions at (5, 64, 5) then replace its box through redefine, which also
		// reloads the plugin. Walking into the old box must leave Steve at 1.50 64.00 1.50, and
		// stepping to (5.5, 64, 5.5) must end at the destination.
		String out = run(steps(HUB, "move Steve 20.5 64 20.5", "Steve /portal setdest hub", "click Steve left 5 64 5",
				"click Steve right 5 64 5", "Steve /portal redefine hub", "move Steve 1.5 64 1.5", "move Steve 5.5 64 5.5"));
		assertTrue(out.contains("lPortals plugin reloaded."));
		assertTrue(out.contains("> move Steve 1.5 64 1.5\n* Steve is at world 1.50 64.00 1.50"));
		assertTrue(out.endsWith("* Steve is at world 20.50 64.00 20.50 (yaw 0.0, pitch 0.0)\n"));
	}

	@Test
	public void reloadEnablesOnceWithTheFilesOnDisk() throws Exception {
		// The Runnable replaces messages.yml just before the first reload, giving hub the entry
		// message "Hi #player". The later "Hi Steve" therefore shows that reload read the file
		// from disk and put the player's name in place of #player.
		String out = run(steps(HUB, "Steve /portal setdest hub", "console /portal", "Steve /portal help", "Steve /portal nothing",
				(Runnable) () -> write("messages.yml", "Portal: {hub: {Messages: {Entry-Message-Enabled: 'true', Entry-Message: 'Hi #player'}}}"), "console /portal reload", "console /portal reload",
				"click Steve left 1 64 1", "move Steve 1.5 64 1.5"));
		assertTrue(out.contains("[console] Portal - SampleMaker Version: 2.1"));
		assertTrue(out.contains("[Steve] /Portal Create <PortalName> - Create a new portal."));
		assertTrue(out.contains("[Steve] Error: Invalid sub-command, type /portal help for help."));
		assertEquals(2, count(out, "You successfully reloaded the lPortals plugin."));
		// Exactly one position line and one cancel line between the click and the next move show
		// that two reloads leave one set of listeners working, not two.
		assertTrue(out.contains("> click Steve left 1 64 1\n[Steve] [Portal]: First position set to (1.0, 64.0, 1.0).\n* Steve has the click cancelled\n> move"));
		assertTrue(out.contains("[Steve] Hi Steve"));
	}

	@Test
	public void portalsLastAcrossARestart() throws Exception {
		// The first run makes hub and its destination and must leave portals.yml with the pitch.
		// The second run is a new host over the same folder. It must load hub back: the console
		// list names it, and walking into the upper block (1.5, 65, 1.5) sends Steve to the stored
		// place.
		run(steps(HUB, "move Steve 10.5 70 -3.5 90 -20", "Steve /portal setdest hub"));
		assertTrue(read("portals.yml").contains("Pitch: -20.0"));
		String out = run("join Steve", "console /portal list", "move Steve 1.5 65 1.5");
		assertTrue(out.contains("Portals: hub, "));
		assertTrue(out.contains("* Steve is at world 10.50 70.00 -3.50 (yaw 90.0, pitch -20.0)"));
	}

	@Test
	public void outdatedSettingsAreMovedAsideAndEditsTakenUp() throws Exception {
		// settings writes the bundled settings.properties with Settings-Version 3 turned into 2,
		// so this empty run finds an outdated file and moves it aside as outdated#0. The next
		// copy, with version 1, must become outdated#1, so the suffix counts up instead of
		// overwriting.
		settings("Settings-Version: 3", "Settings-Version: 2");
		run();
		settings("Settings-Version: 3", "Settings-Version: 1");
		// Five ticks into this run, the settings file is rewritten with Wand-Item 280 and
		// messages.yml is deleted. Twenty ticks later the wand is a STICK, which is id 280 in the
		// Material stub, and messages.yml exists again. The plugin therefore takes up the edit and
		// the missing file within those ticks.
		String out = run("join Steve op", "tick 5", (Runnable) () -> settings("Wand-Item: 369", "Wand-Item: 280"),
				(Runnable) () -> new File(DATA, "messages.yml").delete(), "tick 20", "Steve /pwand");
		assertTrue(read("settings.properties.outdated#0").contains("Settings-Version: 2"));
		assertTrue(read("settings.properties.outdated#1").contains("Settings-Version: 1"));
		assertTrue(out.contains("* Steve gets STICK"));
		assertTrue(new File(DATA, "messages.yml").isFile());
	}
}
