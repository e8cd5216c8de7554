/*
 * Gives a pickaxe user a chance at an extra drop when breaking certain blocks, on top of the
 * block's normal drop. The chance is the configured per-level rate multiplied by the player's
 * Mining level. Blocks that blockSaver records as player-placed never give the bonus. The switch
 * picks what is dropped at the broken block's location, through Misc.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class Mining extends Skill implements Listener {
	public double DoubleDropChancePerLevel = this.plugin.getConfig().getDouble(this.name + ".Double-Drop-Chance-Per-Level");

	public Mining(UltimateLeveling plugin) {
		super(plugin, "Mining");
		if (this.enabled) {
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
	}

	@EventHandler
	public void Ore(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (this.plugin.isWorldDisabled(p.getWorld())) {
			return;
		}
		User u = new User(p, this.plugin);
		Double chance = this.DoubleDropChancePerLevel * u.Mining;
		ItemStack inhand = p.getItemInHand();
		Location location = e.getBlock().getLocation();
		if ((inhand.getType().equals(Material.IRON_PICKAXE)) || (inhand.getType().equals(Material.WOOD_PICKAXE))
				|| (inhand.getType().equals(Material.STONE_PICKAXE)) || (inhand.getType().equals(Material.GOLD_PICKAXE))
				|| (inhand.getType().equals(Material.DIAMOND_PICKAXE))) {

			// The roll happens before the block type is checked, e.g. 0.005 per level at level 40
			// gives 0.2, about one break in five.
			if (Math.random() > chance) {
				return;
			}
			// Defaults to the block's own material, which the iron ore, gold ore, netherrack,
			// sandstone, obsidian, mossy cobblestone and end stone cases drop unchanged.
			ItemStack item = new ItemStack(e.getBlock().getType());

			if (this.plugin.blockSaver.Placed(e.getBlock()))
				return;

			switch (e.getBlock().getType()) {
			case IRON_ORE:
				Misc.dropItem(location, item);
				break;
			case GOLD_ORE:
				Misc.dropItem(location, item);
				break;
			case COAL_ORE:
				item = new ItemStack(Material.COAL, 1, (short) 0, (byte) 0);
				Misc.dropItem(location, item);
				break;
			// Both redstone ore states share the same extra drops.
			case REDSTONE_ORE:
			case GLOWING_REDSTONE_ORE:
				item = new ItemStack(Material.REDSTONE);
				Misc.dropItems(location, item, 4);
				Misc.randomDropItem(location, item, 50.0D);
				break;
			case LAPIS_ORE:
				item = new ItemStack(Material.INK_SACK, 1, (short) 0, (byte) 4);
				Misc.dropItems(location, item, 4);
				Misc.randomDropItems(location, item, 50, 4);
				break;
			case DIAMOND_ORE:
				item = new ItemStack(Material.DIAMOND);
				Misc.dropItem(location, item);
				break;
			case STONE:
				item = new ItemStack(Material.COBBLESTONE);
				Misc.dropItem(location, item);
				break;
			case GLOWSTONE:
				item = new ItemStack(Material.GLOWSTONE_DUST);
				Misc.dropItems(location, item, 2);
				Misc.randomDropItems(location, item, 50, 2);
				break;
			case NETHERRACK:
				Misc.dropItem(location, item);
				break;
			case SANDSTONE:
				Misc.dropItem(location, item);
				break;
			case OBSIDIAN:
				Misc.dropItem(location, item);
				break;
			case MOSSY_COBBLESTONE:
				Misc.dropItem(location, item);
				break;
			case ENDER_STONE:
				Misc.dropItem(location, item);
				break;
			// Any other block, dirt for example, gets nothing even when the roll succeeded.
			default:
				break;
			}
		}
	}
}
