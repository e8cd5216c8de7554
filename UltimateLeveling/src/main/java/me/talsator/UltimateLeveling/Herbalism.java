/*
 * Gives a player breaking plant blocks a chance of extra drops that grows with their Herbalism
 * level. Blocks recorded in blockSaver as player-placed are excluded. Sugar cane and cactus roll
 * once for the broken block and once for each of the two blocks above it of the same type. The
 * other plants share one roll and take their drop from a per-type switch.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class Herbalism extends Skill implements Listener{
	public double DoubleDropChancePerLevel;
	
	public Herbalism(UltimateLeveling plugin){
		super(plugin, "Herbalism");
		DoubleDropChancePerLevel = this.plugin.getConfig().getDouble(name+".Double-Drop-Chance-Per-Level");
		if(!enabled){return;}
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void HerbalismDD(BlockBreakEvent e){
			Player p = e.getPlayer();
			
			if(plugin.isWorldDisabled(p.getWorld())){return;}
			
			User u = new User(p, plugin);
			Location location = e.getBlock().getLocation();
				
			Double chance = DoubleDropChancePerLevel * u.Herbalism;
			
			// Sugar Cane Stuff
			int caneDrops = 0;
			// Numbers of extra cane or cactus items earned by the per-block rolls below.
			int cactiDrops = 0;
			
			// Starts as the broken block's type. Cane switches it to the SUGAR_CANE item so the
			// drop is the item rather than the block.
			Material mat = e.getBlock().getType();
		 
			if (e.getBlock().getType().equals(Material.SUGAR_CANE_BLOCK)){
				// Checks the broken block and the two above it. Example: a three-high column of
				// unplaced cane with chance 0.5 yields 0 to 3 extra canes.
				for(int y = 0; y <= 2; y++){
		            Block b = e.getBlock().getRelative(0, y, 0);
		            if(b.getType().equals(Material.SUGAR_CANE_BLOCK)){
		                mat = Material.SUGAR_CANE;
		                if (Math.random() <= chance){
		                    if(!plugin.blockSaver.Placed(b)){
		                    	caneDrops++;
		                    }
		                }
		            }
		        }
		    }
			if (e.getBlock().getType().equals(Material.CACTUS)){
				for(int y = 0; y <= 2; y++){
		            Block b = e.getBlock().getRelative(0, y, 0);
		            if(b.getType().equals(Material.CACTUS)){
		                mat = Material.CACTUS;
		                if (Math.random() <= chance){
		                    if(!plugin.blockSaver.Placed(b)){
		                    	cactiDrops++;
		                    }
		                }
		            }
		        }
		    }
			
			// Any counted cane or cactus drop enters this block without the extra roll; for other
			// plants one roll decides.
			if(Math.random() <= chance || caneDrops + cactiDrops > 0){
				
				// One item of mat, used by the cases that drop the plant itself.
				ItemStack is = new ItemStack(mat);
				Block c = e.getBlock();
				
			// Cane and cactus drop their counted number. Crops drop wheat, and crops and nether
			// wart skip the placed check. Melon drops 3 melon items and nether wart 2 nether
			// stalks, each plus a Misc.randomDropItems call. Mushrooms, pumpkin, vine, lily pad
			// and yellow flower drop one of mat.
			switch (e.getBlock().getType())
				{
				case BROWN_MUSHROOM:
					if(plugin.blockSaver.Placed(c)) break;
					Misc.dropItem(location, is);
					break;
				case CACTUS:
					Misc.dropItems(location, is, cactiDrops);
					break;
				case CROPS:
					Misc.dropItem(location, new ItemStack(Material.WHEAT));
					break;				
				case MELON_BLOCK:
					if(plugin.blockSaver.Placed(c)) break; 
					is = new ItemStack(Material.MELON);
					Misc.dropItems(location, is, 3);
					Misc.randomDropItems(location,is, 50, 4);
					break;
				case NETHER_WARTS:
					is = new ItemStack(Material.NETHER_STALK);
					Misc.dropItems(location, is, 2);
					Misc.randomDropItems(location,is, 50, 3);
					break;
				case PUMPKIN:
					if(plugin.blockSaver.Placed(c)) break; 
					Misc.dropItem(location,is);
					break;
				case RED_MUSHROOM:
					if(plugin.blockSaver.Placed(c)) break; 
					Misc.dropItem(location, is);
					break;
				case SUGAR_CANE_BLOCK:
					Misc.dropItems(location, is, caneDrops);
					break;
				case VINE:
					if(plugin.blockSaver.Placed(c)) break; 
					Misc.dropItem(location, is);
					break;					
				case WATER_LILY:
					if(plugin.blockSaver.Placed(c)) break;
					Misc.dropItem(location, is);
					break;
				case YELLOW_FLOWER:
					if(plugin.blockSaver.Placed(c)) break; 
					Misc.dropItem(location, is);
					break;
				default:
					break;
				}
			}
	}
}
