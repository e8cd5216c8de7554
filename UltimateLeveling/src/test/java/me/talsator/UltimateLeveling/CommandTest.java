/*
 * Each test starts the server in a child JVM through Host, in a JUnit temporary folder of its own.
 * It types console lines at the server and then checks what it printed and the files it left under
 * plugins/UltimateLeveling. A player's messages print as "[to name]" lines, and the economy prints
 * each payment as "name pays X, balance Y". Host.run sends all the lines and then stops the host;
 * tests that edit files between steps keep one Host and call send and stop themselves.
 */
package me.talsator.UltimateLeveling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

// The start, the join and the /skills command, through the stand-in host.
class CommandTest {
	/**
	 * Each test gets a new empty folder, so no config.yml or players.yml carries over from another
	 * test.
	 */
	@TempDir
	Path dir;

	@Test
	void startWritesTheFilesAndStopDisables() throws Exception {
		String out = Host.run(dir);
		assertTrue(out.startsWith("[UltimateLeveling] 1.0v Enabled"), out);
		assertTrue(out.endsWith("[UltimateLeveling] 1.0v Disabled\n"), out);
		for (String file : new String[] { "config.yml", "locale.yml", "repair.yml" }) {
			assertTrue(Files.size(dir.resolve("plugins/UltimateLeveling/" + file)) > 100, file);
		}
		assertTrue(Files.readString(dir.resolve("plugins/UltimateLeveling/config.yml")).contains("cost-formula"));
	}

	@Test
	void joinCreatesThePlayersRecord() throws Exception {
		Host.run(dir, "join alice");
		Map<?, ?> alice = (Map<?, ?>) new Yaml().<Map<?, ?>>load(Files.readString(dir.resolve("plugins/UltimateLeveling/players.yml"))).get("alice");
		// Twelve keys: the skillpoints and one level for each of the eleven skills.
		assertEquals(12, alice.size());
		assertEquals(15, alice.get("skillpoints"));
		assertEquals(1, alice.get("Excavation"));
	}

	@Test
	void skillsListsEverySkill() throws Exception {
		String out = Host.run(dir, "join alice", "cmd alice /skills");
		assertTrue(out.contains("[to alice] §6----- Skills -----\n[to alice] §eSkillpoints to allocate: §f15\n"), out);
		// Each skill line at level 1 shows one green o and fourteen dark grey ones up to the
		// maximum of 15, then 1/15.
		assertEquals(11, Host.count(out, "\\[to alice\\] §6\\w+ §f§ao§f(§8o){14} §71/15\n"), out);
		assertTrue(out.contains("[to alice] §7/skills allocate <skill> <amount>"), out);
		assertTrue(out.contains("[to alice] §7/skills dislocate <skill> <amount>"), out);
	}

	@Test
	void allocateMovesPointsUpToTheMaxLevel() throws Exception {
		// Mining starts at 1 with 15 points. Allocating 3 makes it 4 and leaves 12. A request for
		// 13 is refused outright, although 11 would fit. A request for 12 is cut to the 11 that
		// reach level 15, leaving 1 point, and the last request finds the skill full.
		String out = Host.run(dir, "join alice", "cmd alice /skills allocate mining 3", "cmd alice /skills allocate mining 0",
				"cmd alice /skills allocate mining three", "cmd alice /skills allocate mining 13", "cmd alice /skills allocate mining 12",
				"cmd alice /skills allocate mining 1", "cmd alice /skills");
		assertTrue(out.contains("§aMining gets 3 more skillpoint(s)."), out);
		assertTrue(out.contains("§c0 is not a valid amount."), out);
		assertTrue(out.contains("§cthree is not a valid amount."), out);
		assertTrue(out.contains("§cYou do not have enough skillpoints."), out);
		assertTrue(out.contains("§aMining gets 11 more skillpoint(s)."), out);
		assertTrue(out.contains("§cThat skill is at its maximum level."), out);
		assertTrue(out.contains("Skillpoints to allocate: §f1\n"), out);
		assertTrue(out.contains("§6Mining §f" + "§ao§f".repeat(15) + " §715/15"), out);
	}

	@Test
	void dislocateGivesPointsBack() throws Exception {
		// Mining goes from 1 to 4 and then to 2, leaving 14 points. Acrobatics, asked for 5, gives
		// back only its 1 starter level and then has none, so the points return to 15.
		String out = Host.run(dir, "join alice", "cmd alice /skills allocate mining 3", "cmd alice /skills dislocate mining 2",
				"cmd alice /skills dislocate mining -1", "cmd alice /skills dislocate mining x",
				"cmd alice /skills dislocate acrobatics 5", "cmd alice /skills dislocate acrobatics 1", "cmd alice /skills");
		assertTrue(out.contains("§aMining gives 2 skillpoint(s) back."), out);
		assertTrue(out.contains("§c-1 is not a valid amount."), out);
		assertTrue(out.contains("§cx is not a valid amount."), out);
		assertTrue(out.contains("§aAcrobatics gives 1 skillpoint(s) back."), out);
		assertTrue(out.contains("§cThat skill has no skillpoints to take back."), out);
		assertTrue(out.contains("Skillpoints to allocate: §f15\n"), out);
		assertTrue(out.contains("§6Mining §f§ao§f§ao§f" + "§8o".repeat(13) + " §72/15"), out);
		assertTrue(out.contains(" §70/15"), out);
	}

	@Test
	void buyPaysTheCostFormula() throws Exception {
		String out = Host.run(dir, "join alice", "money alice 50000", "cmd alice /skills buy 2", "cmd alice /skills buy 0",
				"cmd alice /skills buy all", "money alice 100", "cmd alice /skills buy 1", "cmd alice /skills");
		// 100 * (0 allocated + 15 not allocated + 100) * 2
		assertTrue(out.contains("alice pays 23000.0, balance 27000.0\n[to alice] §aYou bought 2 skillpoint(s) for 23000.0."), out);
		assertTrue(out.contains("§c0 is not a valid amount."), out);
		assertTrue(out.contains("§call is not a valid amount."), out);
		// With 17 unallocated points, one point now costs 100 * 117 = 11700, more than the balance
		// of 100.
		assertTrue(out.contains("§cYou cannot pay for 1 skillpoint(s): they cost 11700.0."), out);
		assertEquals(1, Host.count(out, "pays"), out);
		assertTrue(out.contains("Skillpoints to allocate: §f17\n"), out);
		// a formula of whole numbers gives a whole number; one that does not evaluate sells nothing
		Host.config(dir, "cost-formula: 500*%amount%\n");
		// The players.yml from the first run is still in the folder, so alice starts this host
		// with 17 points; buying 2 at 500 each leaves 5000 - 1000 = 4000 and 19 points.
		Host host = new Host(dir).send("join alice", "op alice", "money alice 5000", "cmd alice /skills buy 2");
		Host.config(dir, "cost-formula: 500*(%amount%\n");
		// The operator's reload picks up the formula with its unclosed bracket, so buy 1 pays
		// nothing.
		out = host.send("cmd alice /skills reload", "cmd alice /skills buy 1", "cmd alice /skills").stop();
		assertTrue(out.contains("alice pays 1000.0, balance 4000.0\n"), out);
		assertEquals(1, Host.count(out, "pays"), out);
		assertTrue(out.contains("Skillpoints to allocate: §f19\n"), out);
	}

	@Test
	void anOperatorsReloadReadsTheConfigAgain() throws Exception {
		// Without op, reload prints the skills list instead of reloading; the test counts those
		// lists below.
		Host host = new Host(dir).send("join alice", "cmd alice /skills reload");
		// Only an operator's reload that comes after this write can show the new maximum.
		Host.write(dir.resolve("plugins/UltimateLeveling/config.yml"), "Mining:\n  maxlevel: 20\n");
		String out = host.send("cmd alice /skills reload", "op alice", "cmd alice /skills reload", "cmd alice /skills").stop();
		assertEquals(3, Host.count(out, "§6----- Skills -----"), out);
		assertEquals(1, Host.count(out, "\\[to alice\\] \\[UltimateLeveling\\] Reloaded"), out);
		assertTrue(out.contains("§6Mining §f§ao§f" + "§8o".repeat(19) + " §71/20"), out);
	}

	@Test
	void ignoredWorldsRefuseTheCommandButAnOperatorCanReload() throws Exception {
		String out = Host.run(dir, "join alice world2", "cmd alice /skills", "cmd alice /skills reload", "op alice",
				"cmd alice /skills reload");
		// Both the plain /skills and the non-operator reload are refused in world2; only the
		// operator's reload gets through.
		assertEquals(2, Host.count(out, "§cSkills are disabled in this world."), out);
		assertTrue(out.contains("[to alice] [UltimateLeveling] Reloaded"), out);
		assertFalse(out.contains("Skills -----"), out);
	}

	@Test
	void messagesComeFromTheEditableLocale() throws Exception {
		// Written before the start; the test expects &c& and &l& to become §c and §l.
		Host.write(dir.resolve("plugins/UltimateLeveling/locale.yml"), "skills: '&c&&l&Skills of mine'\n");
		Host host = new Host(dir).send("join alice", "op alice", "cmd alice /skills");
		Host.write(dir.resolve("plugins/UltimateLeveling/locale.yml"), "skills: '&9&Edited'\n");
		// The first /skills still shows the text read at start, and the edit shows only after the
		// reload.
		String out = host.send("cmd alice /skills", "cmd alice /skills reload", "cmd alice /skills").stop();
		assertEquals(2, Host.count(out, "\\[to alice\\] §c§lSkills of mine\n"), out);
		assertEquals(1, Host.count(out, "\\[to alice\\] §9Edited\n"), out);
		// The keys the test left out of locale.yml are back in the file afterwards.
		assertTrue(Files.readString(dir.resolve("plugins/UltimateLeveling/locale.yml")).contains("repair-at-full"));
	}
}
