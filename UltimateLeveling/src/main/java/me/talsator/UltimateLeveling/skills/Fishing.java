/*
 * Replaces a caught raw fish with a configured treasure. Each Treasures entry is a map with
 * chance, minlvl, id, data and amount, plus an optional enchantments list of maps holding id and
 * level. Entries are tried in config order, and the first one that the player's level allows and
 * whose roll succeeds becomes the catch.
 */
package me.talsator.UltimateLeveling.skills;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.talsator.UltimateLeveling.Skill;
import me.talsator.UltimateLeveling.UltimateLeveling;
import me.talsator.UltimateLeveling.User;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class Fishing extends Skill implements Listener
{
	public List<Map<?, ?>> Treasures = this.plugin.getConfig().getMapList(this.name + ".Treasures");

	public Fishing(UltimateLeveling plugin)
	{
		super(plugin, "Fishing");
		if(this.enabled) plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void Catch(PlayerFishEvent e) throws SQLException
	{
		if(!(e.getCaught() instanceof Item)) return;
		Player p = e.getPlayer();
		if(this.plugin.isWorldDisabled(p.getWorld())) return;
		User u = new User(p, plugin);

		if(((Item)e.getCaught()).getItemStack().getType() == Material.RAW_FISH)
		{
			// The loop stops at the first win, so later entries roll only after every earlier
			// eligible one failed; two entries of 0.1 each give the second an effective chance of
			// 0.9 × 0.1 = 0.09.
			for(Map<?,?> treasure : this.Treasures)
			{
				Double chance = Double.valueOf(treasure.get("chance").toString());
				Integer minlvl = Integer.valueOf(treasure.get("minlvl").toString());
				Integer id = Integer.valueOf(treasure.get("id").toString());
				Integer data = Integer.valueOf(treasure.get("data").toString());
				Integer amount = Integer.valueOf(treasure.get("amount").toString());

				List<?> encs = null;
				if(treasure.get("enchantments") != null) encs = (List<?>) treasure.get("enchantments");

				Map<Enchantment, Integer> enc = new HashMap<Enchantment, Integer>();

				if(encs != null)
				{
					Iterator<?> enchIterator = encs.iterator();
					Map<?,?> map = null;
					while(enchIterator.hasNext())
					{
						map = (Map<?,?>) enchIterator.next();

						Object obj = map.get("id");
						// Enchantment maps that lack either id or level are skipped rather than
						// added.
						if(obj == null) continue;
						obj = map.get("level");
						if(obj == null) continue;

						enc.put(Enchantment.getById((Integer) map.get("id")), (Integer) map.get("level"));
					}
				}
				// The level check comes after parsing, so every entry is parsed even when the
				// player's level is too low for it.
				if(u.Fishing < minlvl) continue;
				if(Math.random() <= chance)
				{
					p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("fishing-treasure-caught")));
					// Builds the treasure with damage 0 and the configured data value, then puts
					// it into the caught item entity in place of the fish.
					ItemStack newi = new ItemStack(id, amount, (short) 0, data.byteValue());
					if(encs != null) newi.addEnchantments(enc);
					((Item) e.getCaught()).setItemStack(newi);
					break;
				}
			}
		}
	}
}
