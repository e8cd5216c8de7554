/*
 * Listens for joins, block placements and block breaks. A joining player's name goes to
 * userConfig.createUser. Placed and broken blocks update the placed-block record through
 * blockSaver, except in worlds the plugin disables.
 */
package me.talsator.UltimateLeveling;

import java.sql.SQLException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Event
  implements Listener
{
  public final UltimateLeveling plugin;
  
  public Event(UltimateLeveling plugin)
  {
    this.plugin = plugin;
  }
  
  @EventHandler
  public void Join(PlayerJoinEvent event) throws SQLException
  {
    this.plugin.userConfig.createUser(event.getPlayer().getName());
  }
  
  @EventHandler
  public void blockPlace(BlockPlaceEvent event)
  {
    if (this.plugin.isWorldDisabled(event.getPlayer().getWorld())) {
      return;
    }
    this.plugin.blockSaver.addPlaced(event.getBlock());
  }
  
  @EventHandler
  public void blockBreak(BlockBreakEvent event)
  {
    if (this.plugin.isWorldDisabled(event.getPlayer().getWorld())) {
      return;
    }
    this.plugin.blockSaver.removePlaced(event.getBlock());
  }
}
