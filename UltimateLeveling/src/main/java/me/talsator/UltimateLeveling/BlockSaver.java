/*
 * Records the locations of player-placed blocks in the plugin's shared placed collection, so
 * callers can tell those blocks apart; Event adds a location on place and removes it on break.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class BlockSaver
{
  private UltimateLeveling plugin;
  
  public BlockSaver(UltimateLeveling plugin)
  {
    this.plugin = plugin;
  }
  
  public boolean Placed(Block block)
  {
    Location location = block.getLocation();
    if (this.plugin.placed.size() == 0) {
      return false;
    }
    return this.plugin.placed.contains(location);
  }
  
  public void addPlaced(Block block)
  {
    Location location = block.getLocation();
    // The contains check keeps each location listed at most once.
    if (!this.plugin.placed.contains(location)) {
      this.plugin.placed.add(location);
    }
  }
  
  public void removePlaced(Block block)
  {
    Location location = block.getLocation();
    if (this.plugin.placed.contains(location)) {
      this.plugin.placed.remove(location);
    }
  }
}
