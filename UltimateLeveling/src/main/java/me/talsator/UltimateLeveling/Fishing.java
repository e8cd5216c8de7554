/*
 * When a player catches raw fish, walks the configured treasure list in order. The first treasure
 * whose minimum level the player meets and whose chance roll succeeds replaces the caught item.
 * Each treasure map holds chance, minlvl, id, data and amount, and may hold a list of enchantments
 * given as id and level pairs.
 */
package me.talsator.UltimateLeveling;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class Fishing extends Skill implements Listener{
	public List<Map<?, ?>> Treasures = null;
	
	public Fishing(UltimateLeveling plugin){
		super(plugin, "Fishing");
		// Each list entry is one treasure map from the skill's Treasures config section.
		Treasures = this.plugin.getConfig().getMapList(name+".Treasures");
		if(!enabled){return;}
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void Catch(PlayerFishEvent e){
		if(!(e.getCaught() instanceof Item)){return;}
		
		Player p = e.getPlayer();
		
		if(plugin.isWorldDisabled(p.getWorld())){return;}
		
		User u = new User(p, plugin);
		
		if(((Item)e.getCaught()).getItemStack().getType() == Material.RAW_FISH){
			plugin.log.info("fishing");
			for(Map m : Treasures){
				plugin.log.info("add");
				// Values are read through toString, so numbers stored as any type in the config
				// parse.
				Double chance = Double.valueOf(m.get("chance").toString());
				Integer minlvl = Integer.valueOf(m.get("minlvl").toString());
				Integer id = Integer.valueOf(m.get("id").toString());
				Integer data = Integer.valueOf(m.get("data").toString());
				Integer amount = Integer.valueOf(m.get("amount").toString());
				List encs = null;
				
				if(m.get("enchantments") != null){
					encs = (List) m.get("enchantments");
				}
				
				Map<Enchantment, Integer> enc = new HashMap<Enchantment, Integer>();
				
				if(encs != null){
					
					Iterator iterator2 = encs.iterator();
					
					Map map = null;
					
					while(iterator2.hasNext()){
						
						map = (Map)iterator2.next();
						Object obj = map.get("id");
						
						// Enchantment entries lacking an id or a level are skipped; both values
						// are cast straight to Integer.
						if(obj != null){
							obj = map.get("level");
							if(obj != null){
								enc.put(Enchantment.getById((Integer)map.get("id")), (Integer)map.get("level"));
							}
						}
					}
				}	
				
				// A treasure above the player's level is skipped, but the loop goes on, so later
				// entries can still be rolled.
				if(u.Fishing >= minlvl){
					plugin.log.info("fishing2");
	
				// The first success wins. Example: two treasures at 0.1 each give the second a 0.9
				// × 0.1 = 0.09 chance.
				if(Math.random() <= chance){
					plugin.log.info("fishing3");
					//treasure caught
					p.sendMessage(plugin.parseToColor(plugin.localeConfig.get("fishing-treasure-caught")));
					
					// Builds the treasure from its numeric id with durability 0 and data narrowed
					// to a byte.
					ItemStack newi = new ItemStack(id, amount ,(short)0, data.byteValue());
					
					if(encs != null){
						newi.addEnchantments(enc);
					}
					
					((Item)e.getCaught()).setItemStack(newi);		
					// Returning stops any further treasure rolls for this catch.
					return;

				}
			}
		}	
	}
}
}
