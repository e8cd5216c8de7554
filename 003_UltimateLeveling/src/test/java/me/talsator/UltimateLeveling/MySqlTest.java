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
			assertTrue(out.contains("§aYou bought 1 skillpoint(s) for"), out);
			ResultSet row = st.executeQuery("SELECT * FROM test_players WHERE name='alice'");
			assertTrue(row.next());
			// 15 - 3 + 1 + 1 bought
			assertEquals(14, row.getInt("skillpoints"));
			assertEquals(3, row.getInt("Mining"));
			assertEquals(1, row.getInt("Fishing"));
			out = Host.run(dir, "join alice", "cmd alice /skills");
			assertTrue(out.contains("Skillpoints to allocate: §f14\n"), out);
			assertTrue(out.contains("§6Mining §f" + "§ao§f".repeat(3) + "§8o".repeat(11) + " §73/15"), out);
		}
	}

	@Test
	void aRefusedConnectionDisablesThePlugin() throws Exception {
		Host.config(dir, SETTINGS + "wrong\n");
		String out = Host.run(dir);
		assertTrue(out.contains("[INFO] [UltimateLeveling] Failed connecting to database.\n[INFO] [UltimateLeveling] Disabling plugin.\n"
				+ "[UltimateLeveling] 1.0v Disabled\n"), out);
		assertFalse(out.endsWith("Disabled\n[UltimateLeveling] 1.0v Disabled\n"), out);
	}
}
