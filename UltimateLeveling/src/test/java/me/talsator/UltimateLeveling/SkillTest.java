/*
 * Each test writes a config.yml with only the keys it tunes, and the shipped defaults fill in the
 * rest. It then drives a world through Host verbs such as block, place, hold, hit, break, shoot,
 * fish, click and tick. Finally it counts the printed damage, drop and message lines. Every skill
 * starts at level 1, so a per-level value of 1 applies once unless the test allocates more. Each
 * broken block also prints one drop of itself, so the counts include that drop alongside the
 * plug-in's extras.
 */
package me.talsator.UltimateLeveling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The eleven skills and bleeding, through the stand-in host; a per-level chance of 1 makes a roll certain, 0 never.
class SkillTest {
	@TempDir
	Path dir;

	@Test
	void acrobaticsLessensFallDamage() throws Exception {
		// 10 * (1 - 0.1 * level 1)
		String out = Host.run(dir, "join alice", "fall alice 10");
		// 20 health less the 9 taken.
		assertTrue(out.contains("alice takes 9 damage, health 11"), out);
	}

	@Test
	void archeryHeadshotsOnlyAtHeadHeight() throws Exception {
		Host.config(dir, "Archery:\n  On-Headshot-Damage-Modifier-Per-Level: 1\n");
		// The two shots differ only in their last number, and only the one at 1.7 counts as a
		// headshot.
		String out = Host.run(dir, "join alice", "shoot alice ZOMBIE 6 1.7", "shoot alice SKELETON 6 0.5");
		assertEquals(1, Host.count(out, "§aHeadshot!"), out);
		// A modifier of 1 at level 1 doubles the 6 to 12.
		assertTrue(out.contains("§aHeadshot!\nZOMBIE#1 takes 12 damage"), out);
		assertTrue(out.contains("SKELETON#3 takes 6 damage"), out);
	}

	@Test
	void axesAddDamageOrKnockBack() throws Exception {
		Host.config(dir, "Axes:\n  Damage-Modifier-Per-Level: 1\n  Knockback-Chance-Per-Level: 0\n");
		String out = Host.run(dir, "join alice", "hold alice IRON_AXE", "hit alice PIG 4", "hold alice COBBLESTONE", "hit alice PIG 4");
		// The axe doubles 4 to 8; the cobblestone hit is not an axe hit and stays at 4.
		assertTrue(out.contains("PIG#1 takes 8 damage"), out);
		assertTrue(out.contains("PIG#2 takes 4 damage"), out);
		Host.config(dir, "Axes:\n  Knockback-Chance-Per-Level: 1\n");
		// Only knockback is set here, yet the 3 still becomes 6 under the defaults.
		out = Host.run(dir, "join alice", "hold alice WOOD_AXE", "hit alice ZOMBIE 3");
		assertTrue(out.contains("ZOMBIE#1 velocity (0.00, 0.00, 1.50)\n[to alice] §aKnockback!\nZOMBIE#1 takes 6 damage"), out);
	}

	@Test
	void swordsmanshipAddsDamage() throws Exception {
		Host.config(dir, "Swordsmanship:\n  Damage-Modifier-Per-Level: 1\n  Bleed-Chance-Per-Level: 0\n");
		String out = Host.run(dir, "join alice", "hold alice STONE_SWORD", "hit alice ZOMBIE 4", "tick 40");
		// Doubled to 8, leaving 20 - 8 = 12; with no bleed, the 40 ticks add no further damage.
		assertTrue(out.contains("ZOMBIE#1 takes 8 damage, health 12"), out);
		assertFalse(out.contains("bleeding"), out);
		assertEquals(1, Host.count(out, "takes"), out);
	}

	@Test
	void bleedersLoseHealthEachSecondForFiveSeconds() throws Exception {
		Host.config(dir, "Swordsmanship:\n  Bleed-Chance-Per-Level: 1\n");
		String out = Host.run(dir, "join alice", "join bob", "hold alice DIAMOND_SWORD", "hit alice ZOMBIE 3", "hit alice CREEPER 2",
				"hit alice bob 2", "tick 100", "tick 100");
		assertEquals(3, Host.count(out, "§aYour enemy is bleeding!"), out);
		// The zombie's 3 becomes 6, and five bleeds of 2 take its 14 down to 4.
		assertTrue(out.contains("ZOMBIE#1 takes 6 damage, health 14"), out);
		// Two runs of 100 ticks, ten seconds in all, still give each target only five bleeds.
		assertEquals(5, Host.count(out, "ZOMBIE#1 takes 2 damage"), out);
		assertTrue(out.contains("ZOMBIE#1 takes 2 damage, health 4"), out);
		assertEquals(5, Host.count(out, "CREEPER#2 takes 2 damage"), out);
		// A player bleeds 1 at a time, not 2: bob lost 4 to the hit, so five bleeds take his 16
		// down to 11.
		assertEquals(5, Host.count(out, "\\[to bob\\] §4You are bleeding!\nbob takes 1 damage"), out);
		assertTrue(out.contains("bob takes 1 damage, health 11"), out);
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	void unarmedHitsHarderOrCritically() throws Exception {
		Host.config(dir, "Unarmed:\n  Damage-Modifier-Per-Level: 0.5\n  Critical-Hit-Chance-Per-Level: 0\n");
		String out = Host.run(dir, "join alice", "hit alice PIG 4", "hold alice COBBLESTONE", "hit alice PIG 4");
		// Half a modifier at level 1 lifts 4 to 6 bare-handed; holding cobblestone is not unarmed.
		assertTrue(out.contains("PIG#1 takes 6 damage"), out);
		assertTrue(out.contains("PIG#2 takes 4 damage"), out);
		Host.config(dir, "Unarmed:\n  Critical-Hit-Chance-Per-Level: 1\n");
		out = Host.run(dir, "join alice", "hit alice PIG 4");
		// The certain critical hit turns the 4 into 8.
		assertTrue(out.contains("§aCritical hit!\nPIG#1 takes 8 damage"), out);
	}

	@Test
	void miningDropsExtraWithAPickaxe() throws Exception {
		Host.config(dir, "Mining:\n  Double-Drop-Chance-Per-Level: 1\n");
		String out = Host.run(dir, "join alice", "block 0 1 0 STONE", "break alice 0 1 0", "hold alice DIAMOND_PICKAXE",
				"block 0 1 0 STONE", "break alice 0 1 0", "block 0 1 0 LAPIS_ORE", "break alice 0 1 0", "block 0 1 0 GLOWSTONE",
				"break alice 0 1 0", "block 0 1 0 OBSIDIAN", "break alice 0 1 0");
		// The stone broken by hand gives only its own STONE; broken with the pickaxe, it also
		// gives one extra COBBLESTONE.
		assertEquals(1, Host.count(out, "drop COBBLESTONE x1"), out);
		assertEquals(2, Host.count(out, "drop STONE x1"), out);
		int lapis = Host.count(out, "drop INK_SACK:4 x1");
		// Lapis and glowstone give a varying number of extras, so only a range is checked.
		assertTrue(lapis >= 4 && lapis <= 8, out);
		int dust = Host.count(out, "drop GLOWSTONE_DUST x1");
		assertTrue(dust >= 2 && dust <= 4, out);
		// Obsidian gives its own drop and one extra.
		assertEquals(2, Host.count(out, "drop OBSIDIAN x1"), out);
	}

	@Test
	void excavationDropsExtraWithAShovel() throws Exception {
		Host.config(dir, "Excavation:\n  Double-Drop-Chance-Per-Level: 1\n");
		String out = Host.run(dir, "join alice", "hold alice GOLD_SPADE", "block 0 1 0 GRASS", "break alice 0 1 0", "block 0 1 0 CLAY",
				"break alice 0 1 0", "block 0 1 0 SAND", "break alice 0 1 0", "hold alice IRON_PICKAXE", "block 0 1 0 GRAVEL",
				"break alice 0 1 0");
		assertEquals(1, Host.count(out, "drop DIRT x1"), out);
		// One clay block gives four extra clay balls.
		assertEquals(4, Host.count(out, "drop CLAY_BALL x1"), out);
		assertEquals(2, Host.count(out, "drop SAND x1"), out);
		// Only shovel breaks count: the gravel broken with a pickaxe gives just its own drop.
		assertEquals(1, Host.count(out, "drop GRAVEL x1"), out);
	}

	@Test
	void herbalismCountsCactusAndDropsMelons() throws Exception {
		Host.config(dir, "Herbalism:\n  Double-Drop-Chance-Per-Level: 1\n");
		String out = Host.run(dir, "join alice", "block 0 1 0 CACTUS", "block 0 2 0 CACTUS", "place alice 0 3 0 CACTUS",
				"break alice 0 1 0", "block 1 1 0 MELON_BLOCK", "break alice 1 1 0", "block 2 1 0 CROPS", "break alice 2 1 0");
		// two cactus blocks were not placed: two extra, and the one broken
		assertEquals(3, Host.count(out, "drop CACTUS x1"), out);
		// the extra drops are what the plant gives, not its block
		int melons = Host.count(out, "drop MELON x1");
		assertTrue(melons >= 3 && melons <= 7, out);
		assertEquals(1, Host.count(out, "drop MELON_BLOCK x1"), out);
		// Crops give WHEAT as the extra and CROPS as their own drop.
		assertEquals(1, Host.count(out, "drop WHEAT x1"), out);
		assertEquals(1, Host.count(out, "drop CROPS x1"), out);
	}

	@Test
	void lumberjackDropsALogOrFellsTheTree() throws Exception {
		Host.config(dir, "Lumberjack:\n  Double-Drop-Chance-Per-Level: 1\n  Tree-Fell-Chance-Per-Level: 0\n");
		String out = Host.run(dir, "join alice", "hold alice IRON_AXE", "block 0 1 0 LOG", "break alice 0 1 0");
		// The log's own drop and one extra.
		assertEquals(2, Host.count(out, "drop LOG x1"), out);
		// felling drops each block and an extra one of it; it climbs no further than one block of air above the tree
		Host.config(dir, "Lumberjack:\n  Double-Drop-Chance-Per-Level: 1\n  Tree-Fell-Chance-Per-Level: 1\n");
		out = Host.run(dir, "join alice", "hold alice STONE_AXE", "block 0 1 0 LOG", "block 0 2 0 LOG", "block 1 2 0 LEAVES",
				"block 0 2 1 LEAVES", "block 0 3 0 LEAVES", "block 5 1 5 LOG", "block 0 6 0 LOG", "break alice 0 1 0", "inv alice");
		assertTrue(out.contains("§aTimber! The whole tree falls."), out);
		// Two logs and three leaves are each dropped twice. The log at 5,1,5 stays, and so does
		// the one at 0,6,0 above two blocks of air.
		assertEquals(4, Host.count(out, "drop LOG x1"), out);
		assertEquals(6, Host.count(out, "drop LEAVES x1"), out);
		// The axe ends at damage 5, as many as the tree's blocks.
		assertTrue(out.contains("hand: STONE_AXE x1 damage 5"), out);
	}

	@Test
	void fishingCatchesTreasuresFromTheirMinLevel() throws Exception {
		Host.config(dir, "Fishing:\n  Treasures:\n  - {chance: 1, minlvl: 3, id: 276, data: 0, amount: 1, enchantments: [{id: 16, level: 3}]}\n");
		// At level 1 the minlvl-3 treasure is out of reach and a plain fish comes up; two more
		// points reach level 3.
		String out = Host.run(dir, "join alice", "fish alice", "cmd alice /skills allocate fishing 2", "fish alice");
		assertTrue(out.contains("alice caught RAW_FISH x1"), out);
		assertTrue(out.contains("[to alice] §bYou caught a treasure!\nalice caught DIAMOND_SWORD x1 16:3"), out);
		assertEquals(1, Host.count(out, "treasure"), out);
	}

	@Test
	void repairMendsOnAnIronBlock() throws Exception {
		Host.config(dir, "Repair:\n  Enchant-Stay-Chance-Per-Level: 1\n  Downgrade-Chance-Decrease-Per-Level: 0\n");
		// The clicks fail in turn on level 1 below the minimum of 3, on having no ingot, on a
		// stack of two and on an undamaged pickaxe. The last click is a repair that uses one of
		// the two ingots.
		String out = Host.run(dir, "join alice", "block 0 1 0 IRON_BLOCK", "hold alice IRON_PICKAXE 1 200 32:2 34:1",
				"click alice 0 1 0", "cmd alice /skills allocate repair 2", "click alice 0 1 0", "give alice IRON_INGOT 2",
				"hold alice IRON_PICKAXE 2 200", "click alice 0 1 0", "hold alice IRON_PICKAXE 1 0", "click alice 0 1 0",
				"hold alice IRON_PICKAXE 1 200 32:2 34:1", "click alice 0 1 0", "inv alice");
		assertTrue(out.contains("§cYou need Repair level 3 to repair this."), out);
		assertTrue(out.contains("§cYou need IRON INGOT to repair this."), out);
		assertTrue(out.contains("§cYou cannot repair stacked items."), out);
		assertTrue(out.contains("§cThis item is not damaged."), out);
		// A downgrade decrease of 0 lowers 32:2 to 32:1, while 34:1 stays.
		assertTrue(out.contains("§eThe enchantments are weaker now."), out);
		// 200 - (250 / 3 + 0.1 * level 3 of it): 200 - 107
		assertTrue(out.contains("hand: IRON_PICKAXE x1 damage 93 32:1 34:1\nslot 0: IRON_PICKAXE x1 damage 93 32:1 34:1\nslot 1: IRON_INGOT x1\n"), out);
	}

	@Test
	// a sword: 200 - (250 / 2 + 0.1 * level 1 of it) = 63
	void repairKeepsOrLosesEnchantments() throws Exception {
		// Iron-MinLvl 0 lets level 1 repair; with a stay chance of 1, the enchantment stays whole.
		Host.config(dir, "Repair:\n  Iron-MinLvl: 0\n  Enchant-Stay-Chance-Per-Level: 1\n  Downgrade-Chance-Decrease-Per-Level: 1\n");
		String out = Host.run(dir, "join alice", "block 0 1 0 IRON_BLOCK", "hold alice IRON_SWORD 1 200 16:3", "give alice IRON_INGOT 2",
				"click alice 0 1 0", "inv alice");
		assertTrue(out.contains("§aThe enchantments stay as they were.\nhand: IRON_SWORD x1 damage 63 16:3"), out);
		// A stay chance of 0 loses the enchantment, though the damage still falls to 63.
		Host.config(dir, "Repair:\n  Iron-MinLvl: 0\n  Enchant-Stay-Chance-Per-Level: 0\n");
		out = Host.run(dir, "join alice", "block 0 1 0 IRON_BLOCK", "hold alice IRON_SWORD 1 200 16:3", "give alice IRON_INGOT 2",
				"click alice 0 1 0", "inv alice");
		assertTrue(out.contains("§cThe enchantments are lost.\nhand: IRON_SWORD x1 damage 63\n"), out);
	}

	@Test
	void placedBlocksGiveNoExtraDropsUntilBroken() throws Exception {
		Host.config(dir, "Mining:\n  Double-Drop-Chance-Per-Level: 1\nHerbalism:\n  Double-Drop-Chance-Per-Level: 1\n");
		String out = Host.run(dir, "join alice", "hold alice IRON_PICKAXE", "place alice 0 1 0 DIAMOND_ORE", "break alice 0 1 0",
				"block 0 1 0 DIAMOND_ORE", "break alice 0 1 0", "place alice 1 1 0 PUMPKIN", "break alice 1 1 0");
		// The placed ore gives only its own drop; the ore then set at the same spot by the host
		// gives its own drop and an extra DIAMOND.
		assertEquals(1, Host.count(out, "drop DIAMOND x1"), out);
		assertEquals(2, Host.count(out, "drop DIAMOND_ORE x1"), out);
		// The placed pumpkin gives no extra.
		assertEquals(1, Host.count(out, "drop PUMPKIN x1"), out);
	}

	@Test
	void afterAReloadEachSkillActsOnce() throws Exception {
		Host.config(dir, "Mining:\n  Double-Drop-Chance-Per-Level: 1\n");
		String out = Host.run(dir, "join alice", "op alice", "cmd alice /skills reload", "cmd alice /skills reload",
				"hold alice IRON_PICKAXE", "block 0 1 0 STONE", "break alice 0 1 0");
		// One extra after two reloads, so the skill does not act once more for each reload.
		assertEquals(1, Host.count(out, "drop COBBLESTONE x1"), out);
	}
}
