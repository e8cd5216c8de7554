/*
 * Listens for player joins and for blocks being placed and broken. A join creates the player's
 * stored record. Outside disabled worlds, placed blocks are recorded in plugin.blockSaver and
 * broken blocks are removed from it.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Event implements Listener 
{
	public final UltimateLeveling plugin;

    public Event(UltimateLeveling plugin) {
        this.plugin = plugin;
    }
	
	@EventHandler
	private void Join(PlayerJoinEvent e){
		plugin.userConfig.createUser(e.getPlayer().getName());
	}

	@EventHandler
	private void blockPlace(BlockPlaceEvent e){
		
		if(plugin.isWorldDisabled(e.getPlayer().getWorld())){return;}
		
		// Excavation and Herbalism check this record so that blocks players placed themselves give
		// no bonus drops.
		plugin.blockSaver.addPlaced(e.getBlock());
	}
	
	@EventHandler
	private void blockBreak(BlockBreakEvent e){	
		
		if(plugin.isWorldDisabled(e.getPlayer().getWorld())){return;}
		
		plugin.blockSaver.removePlaced(e.getBlock());
	}
}
