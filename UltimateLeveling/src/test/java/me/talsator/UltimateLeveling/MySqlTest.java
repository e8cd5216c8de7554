/*
 * Runs the plug-in against a MySQL-compatible server on localhost:3306, and opens the test's own
 * JDBC connection to the same database to reset, inspect and break the plug-in's table. Each test
 * that connects drops test_players first, so the plug-in creates it anew. SETTINGS stops at
 * "password: ", and each test appends the right password or a wrong one.
 */
package me.talsator.UltimateLeveling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// mysql.enabled against the local MariaDB that .ci/run starts, with the database and user it creates.
class MySqlTest {
	/**
	 * The prefix test_ makes the plug-in's table test_players, the one the tests drop and query.
	 */
	private static final String SETTINGS = "mysql:\n  enabled: true\n  server: localhost\n  port: 3306\n  db: ultimateleveling\n"
			+ "  user: ultimate\n  prefix: test_\n  password: ";

	@TempDir
	Path dir;

	@Test
	void playersLiveInTheTable() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/ultimateleveling", "ultimate", "leveling");
				Statement st = db.createStatement()) {
			st.executeUpdate("DROP TABLE IF EXISTS test_players");
			Host.config(dir, SETTINGS + "leveling\n");
			String out = Host.run(dir, "join alice", "cmd alice /skills allocate mining 3", "cmd alice /skills dislocate mining 1",
					"money alice 50000", "cmd alice /skills buy 1");
			assertTrue(out.contains("[INFO] [UltimateLeveling] Connecting to database...\n[INFO] [UltimateLeveling] Connected to the database."), out);
			// 100 * (2 allocated above the starter level + 13 not allocated + 100)
			assertTrue(out.contains("alice pays 11500.0, balance 38500.0\n[to alice] §aYou bought 1 skillpoint(s) for 11500.0."), out);
			ResultSet row = st.executeQuery("SELECT * FROM test_players WHERE name='alice'");
			assertTrue(row.next());
			// 15 - 3 + 1 + 1 bought
			assertEquals(14, row.getInt("skillpoints"));
			assertEquals(3, row.getInt("Mining"));
			// Fishing was never touched and holds the starter level 1 in its column.
			assertEquals(1, row.getInt("Fishing"));
			// A fresh host reads alice back: 14 points and mining at 3.
			out = Host.run(dir, "join alice", "cmd alice /skills");
			assertTrue(out.contains("Skillpoints to allocate: §f14\n"), out);
			assertTrue(out.contains("§6Mining §f" + "§ao§f".repeat(3) + "§8o".repeat(12) + " §73/15"), out);
		}
	}

	@Test
	void aFailedQueryOrUpdateIsNeitherACrashNorASuccess() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/ultimateleveling", "ultimate", "leveling");
				Statement st = db.createStatement()) {
			st.executeUpdate("DROP TABLE IF EXISTS test_players");
			Host.config(dir, SETTINGS + "leveling\n");
			Host host = new Host(dir).send("join alice");
			// the server drops the plug-in's connection, as when it timed out
			ResultSet rs = st.executeQuery("SELECT id FROM information_schema.processlist WHERE user='ultimate' AND id<>CONNECTION_ID()");
			assertTrue(rs.next());
			st.execute("KILL " + rs.getLong(1));
			// then 15 + 70000 skillpoints do not fit in the column
			String out = host.send("cmd alice /skills allocate mining 2", "cmd alice /skills allocate mining 2", "money alice 1000000000",
					"cmd alice /skills buy 70000").stop();
			// After the overflowing buy there is neither a payment nor a purchase message, and no
			// crash or wrong refusal.
			assertFalse(out.contains("pays") || out.contains("You bought"), out);
			assertFalse(out.contains("NullPointerException") || out.contains("not have enough"), out);
			// Exactly one of the two allocations is reported, so the one that failed must not be
			// announced as done.
			assertEquals(1, Host.count(out, "§aMining gets 2 more skillpoint\\(s\\)."), out);
			// no player record can be written: the join and the command fail, and the host goes on
			st.executeUpdate("DROP TABLE test_players");
			// With 70000 starter points even the first insert overflows, and the database's own
			// error text reaches the output.
			Host.config(dir, SETTINGS + "leveling\nstarter-skillpoints: 70000\n");
			out = Host.run(dir, "join bob", "cmd bob /skills");
			assertTrue(out.contains("Out of range value for column 'skillpoints'"), out);
			// The host still reaches its normal disable at the end.
			assertTrue(out.endsWith("[UltimateLeveling] 1.0v Disabled\n"), out);
		}
	}

	@Test
	void aRefusedConnectionDisablesThePlugin() throws Exception {
		Host.config(dir, SETTINGS + "wrong\n");
		String out = Host.run(dir);
		assertTrue(out.contains("[INFO] [UltimateLeveling] Failed connecting to database.\n[INFO] [UltimateLeveling] Disabling plugin.\n"
				+ "[UltimateLeveling] 1.0v Disabled\n"), out);
		// The disable line appears only once: the host's stop must not disable the plug-in a
		// second time.
		assertFalse(out.endsWith("Disabled\n[UltimateLeveling] 1.0v Disabled\n"), out);
	}
}
