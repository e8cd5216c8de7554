package me.talsator.UltimateLeveling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Runs the stand-in host as the README's start command does, in a server folder of its own, with the plug-in's
// classes folder as the plug-in, and feeds it console lines.
final class Host {
	/**
	 * The host is given the compiled classes folder as the plug-in, so tests need a compiled
	 * build.
	 */
	private static final String PLUGIN = new File("target/classes").getAbsolutePath();
	private final Process process;
	private final Writer console;
	/**
	 * StringBuffer because the reader thread appends while the test thread reads.
	 */
	private final StringBuffer output = new StringBuffer();
	private final Thread reader;
	private int marks = 0;

	Host(Path dir) throws IOException {
		List<String> classPath = new ArrayList<String>();
		// Everything under target is left off the host's class path, so the plug-in's classes are
		// loaded from PLUGIN only.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (!entry.startsWith(new File("target").getAbsolutePath())) {
				classPath.add(entry);
			}
		}
		// Error output is merged in, so stack traces show up in the text the tests search.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", String.join(File.pathSeparator, classPath), "org.bukkit.craftbukkit.Main", PLUGIN)
				.directory(dir.toFile()).redirectErrorStream(true).start();
		console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		reader = new Thread(() -> {
			try (InputStream in = process.getInputStream()) {
				byte[] buffer = new byte[4096];
				// read() returns -1 once the host exits, which ends the thread.
				for (int n; (n = in.read(buffer)) > 0;) {
					output.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				output.append(e);
			}
		});
		reader.start();
	}

	// sends the lines and waits until the host has acted on them
	Host send(String... lines) throws Exception {
		// The mark is not a known verb. Its "Unknown verb" echo shows every earlier line has been
		// handled, as lines are acted on in order.
		String mark = "mark" + ++marks;
		console.write(String.join("\n", lines) + "\n" + mark + "\n");
		console.flush();
		// On timeout or exit the wait just ends. The caller's assertions then fail on the output.
		long deadline = System.currentTimeMillis() + 60000;
		while (output.indexOf("Unknown verb: " + mark) < 0 && System.currentTimeMillis() < deadline && process.isAlive()) {
			Thread.sleep(10);
		}
		return this;
	}

	// ends the input, so the host disables the plug-in and ends; returns all it printed
	String stop() throws Exception {
		// Closing the console is the end of input, and it makes the host disable the plug-in and
		// exit.
		console.close();
		process.waitFor(60, TimeUnit.SECONDS);
		reader.join(10000);
		return output.toString();
	}

	static String run(Path dir, String... lines) throws Exception {
		return new Host(dir).send(lines).stop();
	}

	// writes the plug-in's config.yml before it starts; the shipped defaults fill in the rest
	static void config(Path dir, String yaml) throws IOException {
		// Replaces any config.yml already in the folder.
		write(dir.resolve("plugins/UltimateLeveling/config.yml"), yaml);
	}

	static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	/**
	 * Counts non-overlapping matches.
	 */
	static int count(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		return count;
	}
}
