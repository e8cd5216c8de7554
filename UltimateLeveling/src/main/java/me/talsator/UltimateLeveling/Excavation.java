/*
 * Gives a player breaking soft blocks with a spade a chance of one extra drop that grows with
 * their Excavation level. Blocks recorded as player-placed give nothing.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class Excavation extends Skill implements Listener {
	public double DoubleDropChancePerLevel;
	
	public Excavation(UltimateLeveling plugin){
		super(plugin, "Excavation");
		DoubleDropChancePerLevel = this.plugin.getConfig().getDouble(name+".Double-Drop-Chance-Per-Level");
		if(!enabled){return;}
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void DD(BlockBreakEvent e)
	{
		Player p = e.getPlayer();
		
		if(plugin.isWorldDisabled(p.getWorld())){return;}
		
		User u = new User(p, plugin);
	
		// Example: 0.01 per level at level 20 gives a 0.2 chance.
		Double chance = DoubleDropChancePerLevel * u.Excavation;
		ItemStack inhand = p.getItemInHand();
		Location location = e.getBlock().getLocation();
		
		//Shovel check
		if((inhand.getType().equals(Material.IRON_SPADE) ||
				inhand.getType().equals(Material.WOOD_SPADE) ||
				inhand.getType().equals(Material.STONE_SPADE) ||
				inhand.getType().equals(Material.GOLD_SPADE) ||
				inhand.getType().equals(Material.DIAMOND_SPADE)) && Math.random() <= chance){

			ItemStack item = new ItemStack(e.getBlock().getType());
			// The placed check comes after the roll, so a placed block never gives the extra drop
			// whatever the roll.
			if (plugin.blockSaver.Placed(e.getBlock())) return;
			
			// Dirt, soul sand, mycelium, sand and gravel drop one of themselves. Grass drops dirt
			// and clay drops four clay balls. Any other block drops nothing extra.
			switch (e.getBlock().getType())
			{
			case DIRT:
			case SOUL_SAND:
			case MYCEL:
			case SAND:
			case GRAVEL:
				Misc.dropItem(location, item);
				break;
			case GRASS:
				Misc.dropItem(location, new ItemStack(Material.DIRT));
				break;
			case CLAY:
				Misc.dropItems(location, new ItemStack(Material.CLAY_BALL), 4);
				break;
			default:
				break;		
			}
		}
	}
}
