package plugins.aljedthelegit.portals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Before;

import host.ConsoleHost;

// Runs the plug-in in the console host, as the start command does, with the data folder plugins/lPortals.
public abstract class HostTest {
	protected static final File DATA = new File("plugins/lPortals");
	// Steve, an op, makes the portal "hub" from (1, 64, 1) to (1, 65, 1).
	protected static final String[] HUB = { "join Steve op", "Steve /pwand", "click Steve left 1 64 1",
			"click Steve right 1 65 1", "Steve /portal create hub" };

	/**
	 * Runs before each test; only plain files are deleted, and a non-empty subfolder makes
	 * Files.delete throw.
	 */
	@Before
	public void emptyDataFolder() throws IOException {
		// null while the folder does not exist yet.
		File[] files = DATA.listFiles();
		for (File file : files == null ? new File[0] : files)
			Files.delete(file.toPath());
	}

	// Plays the steps, each a line for the host or a Runnable done when the host reads up to it; returns what it prints.
	protected static String run(Object... steps) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, so each printed line is already in the buffer when the host returns.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// The host only calls readLine, so the empty StringReader under it is never read.
			new ConsoleHost().run(new BufferedReader(new StringReader("")) {
				private int next;

				@Override
				public String readLine() {
					// Trailing Runnables still run; after the last step null is returned, which
					// ends the host's loop as end of input would.
					while (next < steps.length && steps[next] instanceof Runnable)
						((Runnable) steps[next++]).run();
					return next < steps.length ? (String) steps[next++] : null;
				}
			});
		} finally {
			System.setOut(console);
		}
		return printed.toString("UTF-8");
	}

	protected static Object[] steps(Object[] first, Object... then) {
		Object[] steps = new Object[first.length + then.length];
		System.arraycopy(first, 0, steps, 0, first.length);
		System.arraycopy(then, 0, steps, first.length, then.length);
		return steps;
	}

	protected static String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected static void write(String name, String text) {
		try {
			DATA.mkdirs();
			Files.write(new File(DATA, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// Writes the plug-in's own settings.properties with one text in it replaced.
	protected static void settings(String text, String replacement) {
		InputStream in = HostTest.class.getClassLoader().getResourceAsStream("settings.properties");
		try (Scanner scanner = new Scanner(in, "UTF-8")) {
			String settings = scanner.useDelimiter("\\A").next();
			write("settings.properties", settings.replace(text, replacement));
		}
	}

	/**
	 * Limit -1 keeps trailing empty parts, so a part at the end counts: count("a,b,", ",") is 2.
	 */
	protected static int count(String text, String part) { return text.split(java.util.regex.Pattern.quote(part), -1).length - 1; }
}
