/*
 * Gives axe users extra rewards when they break a LOG block. A roll scaled by their Lumberjack
 * level may fell the whole connected tree; only if that fails, a second roll may drop an extra
 * copy of the log. Both chances are a configured per-level rate multiplied by the level read
 * through User. processTreeFelling walks connected LOG and LEAVES blocks into a list, and the
 * handler then breaks them one by one, spending one durability point of the held item per block.
 */
package me.talsator.UltimateLeveling;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class Lumberjack extends Skill implements Listener {
	/**
	 * Field initializers run after the Skill constructor, so plugin and name are already set when
	 * these config keys, the skill name plus a suffix, are read.
	 */
	public double DoubleDropChancePerLevel = this.plugin.getConfig().getDouble(this.name + ".Double-Drop-Chance-Per-Level");
	public double TreeFellChancePerLevel = this.plugin.getConfig().getDouble(this.name + ".Tree-Fell-Chance-Per-Level");

	public Lumberjack(UltimateLeveling plugin) {
		super(plugin, "Lumberjack");
		// The handler is only registered while the skill is enabled, so a disabled skill never
		// reacts to breaks.
		if (this.enabled) {
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
	}

	@EventHandler
	public void LumberJackDD(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (this.plugin.isWorldDisabled(p.getWorld())) {
			return;
		}
		User u = new User(p, this.plugin);
		e.getBlock().getLocation();
		// Linear in level, e.g. 0.01 per level at level 30 gives 0.3; Math.random() is in [0, 1),
		// so a chance of 1 or more always succeeds.
		Double chance = this.DoubleDropChancePerLevel * u.LumberJack;
		Double chance2 = this.TreeFellChancePerLevel * u.LumberJack;
		Material CurrentWood = e.getBlock().getType();
		ItemStack inhand = p.getItemInHand();
		if (!CurrentWood.equals(Material.LOG)) {
			return;
		}
		if ((!inhand.getType().equals(Material.IRON_AXE)) && (!inhand.getType().equals(Material.WOOD_AXE))
				&& (!inhand.getType().equals(Material.STONE_AXE)) && (!inhand.getType().equals(Material.GOLD_AXE))
				&& (!inhand.getType().equals(Material.DIAMOND_AXE))) {
			return;
		}
		// The felling roll is tried first, and the single-log extra drop is only rolled when it
		// fails, so one break never takes both paths.
		if (Math.random() <= chance2) {
			p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("lumberjack-tree-fell")));
			// Serves both as the result and as the visited set that stops the recursion from
			// walking back into collected blocks.
			ArrayList<Block> toBeFelled = new ArrayList<Block>();
			processTreeFelling(e.getBlock(), toBeFelled);
			for (Block x : toBeFelled) {
				if ((Math.random() <= chance) && (!this.plugin.blockSaver.Placed(e.getBlock()))
						&& (treeFellerCompatible(x))) {
					// Each extra drop keeps the felled block's type and data but appears at the
					// block the player broke.
					Misc.dropItem(e.getBlock().getLocation(), new ItemStack(x.getType(), 1, x.getData()));
				}
				x.breakNaturally();
				// Durability counts wear upward; once the next point would reach the tool's
				// maximum, it is applied and felling stops, leaving the remaining collected blocks
				// standing. E.g. with a maximum of 60 and wear 58, the next block raises wear to
				// 59 and the loop continues; the one after reaches 60 and breaks out.
				if ((short) (p.getItemInHand().getDurability() + 1) >= p.getItemInHand().getType().getMaxDurability()) {
					p.getItemInHand().setDurability((short) (p.getItemInHand().getDurability() + 1));
					break;
				}
				p.getItemInHand().setDurability((short) (p.getItemInHand().getDurability() + 1));
			}
		} else if ((Math.random() <= chance) && (!this.plugin.blockSaver.Placed(e.getBlock()))) {
			Misc.dropItem(e.getBlock().getLocation(),
					new ItemStack(CurrentWood, 1, (short) 0, e.getBlock().getData()));
		}
	}

	private void processTreeFelling(Block currentBlock, ArrayList<Block> toBeFelled) {
		Material type = currentBlock.getType();
		if ((type.equals(Material.LOG)) || (type.equals(Material.LEAVES))) {
			toBeFelled.add(currentBlock);
		}

		// Only the four horizontal neighbours and the block above are visited, so the walk never
		// goes downward.
		Block xPositive = currentBlock.getRelative(1, 0, 0);
		Block xNegative = currentBlock.getRelative(-1, 0, 0);
		Block zPositive = currentBlock.getRelative(0, 0, 1);
		Block zNegative = currentBlock.getRelative(0, 0, -1);
		Block yPositive = currentBlock.getRelative(0, 1, 0);

		// A player-placed block is still collected, but it is a dead end: neither sideways nor
		// upward spreading continues from it.
		if (!this.plugin.blockSaver.Placed(currentBlock)) {
			if ((!isTooAggressive(currentBlock, xPositive)) && (treeFellerCompatible(xPositive))
					&& (!toBeFelled.contains(xPositive))) {
				processTreeFelling(xPositive, toBeFelled);
			}
			if ((!isTooAggressive(currentBlock, xNegative)) && (treeFellerCompatible(xNegative))
					&& (!toBeFelled.contains(xNegative))) {
				processTreeFelling(xNegative, toBeFelled);
			}
			if ((!isTooAggressive(currentBlock, zPositive)) && (treeFellerCompatible(zPositive))
					&& (!toBeFelled.contains(zPositive))) {
				processTreeFelling(zPositive, toBeFelled);
			}
			if ((!isTooAggressive(currentBlock, zNegative)) && (treeFellerCompatible(zNegative))
					&& (!toBeFelled.contains(zNegative))) {
				processTreeFelling(zNegative, toBeFelled);
			}
		}

		// Climbing may step into AIR but not from AIR into AIR, so a one-block air gap in a trunk
		// is crossed while two stacked air blocks end the climb; AIR blocks themselves are never
		// added.
		if (((yPositive.getType().equals(Material.AIR)) || (yPositive.getType().equals(Material.LEAVES))
				|| (yPositive.getType().equals(Material.LOG))) && (!this.plugin.blockSaver.Placed(currentBlock))
				&& (!toBeFelled.contains(yPositive)) && (!(type.equals(Material.AIR) && yPositive.getType().equals(Material.AIR)))) {
			processTreeFelling(yPositive, toBeFelled);
		}
	}

	/**
	 * True only when both blocks are LEAVES or AIR. This stops sideways spreading from leaf to
	 * leaf or through air, while logs may still spread into leaves and leaves back into logs.
	 */
	private static boolean isTooAggressive(Block currentBlock, Block newBlock) {
		Material currentType = currentBlock.getType();
		Material newType = newBlock.getType();
		if (((!currentType.equals(Material.LEAVES)) && (!currentType.equals(Material.AIR)))
				|| ((!newType.equals(Material.LEAVES)) && (!newType.equals(Material.AIR)))) {
			return false;
		}
		return true;
	}

	public boolean treeFellerCompatible(Block block) {
		if ((!block.getType().equals(Material.LEAVES)) && (!block.getType().equals(Material.LOG))) {
			return false;
		}
		return true;
	}
}
