/*
 * Checks that one console command, run on an empty data folder, gets the version reply, and that
 * enabling wrote all four data files.
 */
package plugins.aljedthelegit.portals;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends HostTest {
	@Test
	public void startWritesItsFilesAndAnswersWithItsVersion() throws Exception {
		String out = run("console /portal");
		assertTrue(out.contains("[console] Portal - SampleMaker Version: 2.1"));
		for (String file : new String[] { "portals.yml", "settings.properties", "messages.yml", "listOfSounds.yml" })
			assertTrue(file, new File(DATA, file).isFile());
	}
}
