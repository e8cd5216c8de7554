/*
 * Awards extra harvest drops when a player breaks a plant block, scaled by the player's Herbalism
 * level. The constructor registers the listener only when the skill is enabled. On each break in
 * an enabled world, the handler loads the player's User and computes a chance as per-level rate
 * times level. It counts bonus rolls for stacked cane or cactus, then chooses the drop by block
 * type.
 */
package me.talsator.UltimateLeveling.skills;

import java.sql.SQLException;

import me.talsator.UltimateLeveling.Misc;
import me.talsator.UltimateLeveling.Skill;
import me.talsator.UltimateLeveling.UltimateLeveling;
import me.talsator.UltimateLeveling.User;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class Herbalism extends Skill implements Listener {
	
	/**
	 * Field initializers run after super(), so plugin and name are already set. For example, a
	 * rate of 0.001 at level 250 gives a chance of 0.25.
	 */
	public double DoubleDropChancePerLevel = plugin.getConfig().getDouble(name + ".Double-Drop-Chance-Per-Level");
	
	public Herbalism(UltimateLeveling plugin) {
		super(plugin, "Herbalism");
		if (enabled) {
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
	}
	
	@EventHandler
	public void HerbalismDD(BlockBreakEvent e) throws SQLException {
		Player player = e.getPlayer();
		
        // Disabled check
        if (plugin.isWorldDisabled(player.getWorld()))
            return;	
		
		User user = new User(player, plugin);
		Location location = e.getBlock().getLocation();
		
		// Because Math.random() is below 1, a chance of 1 or more makes every roll succeed.
		Double chance = DoubleDropChancePerLevel*user.Herbalism;
		int caneDrops = 0;
		int cactiDrops = 0;
		
		Material material = e.getBlock().getType(); // Default item and block
		
		if (e.getBlock().getType().equals(Material.SUGAR_CANE_BLOCK)) { // Loop up to three blocks to increase drops if there's a bunch of cane
			// The range y = 0..2 covers the broken block and the two above it. Each matching block
			// that blockSaver does not report as placed gets its own roll, so three natural canes
			// at chance 0.5 add 0 to 3 drops.
			for (int y = 0; y <= 2; y++) {
				Block block = e.getBlock().getRelative(0, y, 0);
				if (block.getType().equals(Material.SUGAR_CANE_BLOCK)) { 
					material = Material.SUGAR_CANE;
					if (Math.random() <= chance && !plugin.blockSaver.Placed(block)) caneDrops += 1;
				}
			}
		}
		
		if (e.getBlock().getType().equals(Material.CACTUS)) { // Loop up to three blocks to increase drops if there's a bunch of cacti
			for (int y = 0; y <= 2; y++) {
				Block block = e.getBlock().getRelative(0, y, 0);
				if (block.getType().equals(Material.CACTUS)) { 
					material = Material.CACTUS;
					if (Math.random() <= chance && !plugin.blockSaver.Placed(block)) cactiDrops += 1;
				}
			}
		}


		// Cane and cactus can pass on their stacked rolls alone, even when this general roll
		// fails.
		if (Math.random() <= chance || caneDrops + cactiDrops > 0) {
			ItemStack item = new ItemStack(material);
			Block block = e.getBlock();
			// The switch uses the block type rather than material. For cane, material was already
			// changed to the SUGAR_CANE item.
			switch(e.getBlock().getType()) {
				case YELLOW_FLOWER: if (plugin.blockSaver.Placed(block)) break ;Misc.dropItem(location, item); break;
				case BROWN_MUSHROOM: if (plugin.blockSaver.Placed(block)) break ;Misc.dropItem(location, item); break;
				case RED_MUSHROOM: if (plugin.blockSaver.Placed(block)) break ;Misc.dropItem(location, item); break;
				// Crops and nether warts skip the placed-block check, so they pay out even when
				// placed by a player.
				case CROPS: item = new ItemStack(Material.WHEAT); Misc.dropItem(location, item); break;
				case CACTUS: Misc.dropItems(location, item, cactiDrops); break; // Extra-Drop on cacti with multiple blocks
				case SUGAR_CANE_BLOCK: Misc.dropItems(location, item, caneDrops); break; // Extra-Drop on sugar cane with multiple blocks
				case PUMPKIN: if (plugin.blockSaver.Placed(block)) break ;Misc.dropItem(location, item); break;
				case MELON_BLOCK: if (plugin.blockSaver.Placed(block)) break ;item = new ItemStack(Material.MELON); Misc.dropItems(location, item, 3); Misc.randomDropItems(location, item, 50, 4); break; // Extra-Drop on melons
				case VINE: if (plugin.blockSaver.Placed(block)) break ;Misc.dropItem(location, item); break;
				case WATER_LILY: if (plugin.blockSaver.Placed(block)) break ;Misc.dropItem(location, item); break;
				case NETHER_WARTS: item = new ItemStack(Material.NETHER_STALK); Misc.dropItems(location, item, 2); Misc.randomDropItems(location, item, 50, 3); break;
				default: break;
				}
			}
	}
	
}
