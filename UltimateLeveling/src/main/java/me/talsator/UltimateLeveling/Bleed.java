/*
 * Deals bleeding damage on each scheduled run to the entities in the plugin's shared bleeders map,
 * which holds each entity's remaining runs. Configure must supply the plugin and this task's
 * scheduler id before use, since run reads the map through the plugin and cancel stops the task by
 * that id.
 */
package me.talsator.UltimateLeveling;

import java.util.Iterator;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Bleed
  implements Runnable
{
  private int id;
  private UltimateLeveling plugin;
  
  public void Configure(UltimateLeveling plugin, int id)
  {
    this.id = id;
    this.plugin = plugin;
  }
  
  public void run()
  {
    // Entries are removed through the iterator, so they can be dropped while the map is being
    // walked.
    for (Iterator<Map.Entry<LivingEntity, Integer>> it = this.plugin.bleeders.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry<LivingEntity, Integer> entry = it.next();
      LivingEntity entity = entry.getKey();
      Integer time = entry.getValue();
      if (entity.getHealth() <= 0)
      {
        it.remove();
      }
      else
      {
        if ((entity instanceof Player))
        {
          Player player = (Player)entity;
          player.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("swordsmanship-bleeding")));
          // A player only takes damage that leaves them above 0 health, so bleeding alone never
          // kills a player; other entities take 2 on every run.
          if (entity.getHealth() - 1 > 0) {
            entity.damage(1);
          }
        }
        else
        {
          entity.damage(2);
        }
        // An entry added with 3 deals damage on three runs and is removed on the third.
        if (time - 1 <= 0) {
          it.remove();
        } else {
          entry.setValue(time - 1);
        }
      }
    }
  }
  
  public void cancel()
  {
    this.plugin.getServer().getScheduler().cancelTask(this.id);
  }
}
