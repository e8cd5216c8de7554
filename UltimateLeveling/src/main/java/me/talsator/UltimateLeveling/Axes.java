/*
 * Boosts melee hits by players holding an axe. A level-scaled chance doubles the hit and throws
 * the target along the attacker's facing. Otherwise damage rises by a per-level modifier.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class Axes extends Skill implements Listener{
	public double DamageModifierPerLevel;
	public double KnockBackChancePerLevel;
	
	public Axes(UltimateLeveling plugin){
		super(plugin, "Axes");
		DamageModifierPerLevel = this.plugin.getConfig().getDouble(name+".Damage-Modifier-Per-Level");
		KnockBackChancePerLevel = this.plugin.getConfig().getDouble(name+".Knockback-Chance-Per-Level");
		if(!enabled){return;}
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void Damage(EntityDamageByEntityEvent e){
		if(!(e.getDamager() instanceof Player)){return;}
		Player p = (Player)e.getDamager();
		
		if(plugin.isWorldDisabled(p.getWorld())){return;}
		
		Material inhand = p.getItemInHand().getType();		
		
		// Only the five axe materials pass; any other held item leaves the event unchanged.
		if(!inhand.equals(Material.WOOD_AXE) &&
		   !inhand.equals(Material.STONE_AXE) &&
		   !inhand.equals(Material.IRON_AXE) &&
		   !inhand.equals(Material.GOLD_AXE) &&
		   !inhand.equals(Material.DIAMOND_AXE)){return;}
		
		User u = new User(p, plugin);
		
	    Double chance = KnockBackChancePerLevel*u.Axes;
		
		// Math.random() gives a value in [0, 1), so a chance of 1 or more always triggers.
		// Example: 0.02 per level at level 5 gives a 10% knockback chance.
		if(Math.random() <= chance){
			e.setDamage(e.getDamage()*2);
		    // The new velocity is the attacker's look direction, scaled to length 1.5.
		    e.getEntity().setVelocity(e.getDamager().getLocation().getDirection().normalize().multiply(1.5));
			p.sendMessage(plugin.parseToColor(plugin.localeConfig.get("axes-knockback")));
			// Returning here keeps the per-level modifier from also applying to a knockback hit.
			return;
		}
		
		// Example: damage 4, modifier 0.1, level 5 gives (int)(4 × 1.5) = 6.
		e.setDamage((int)(e.getDamage()*(1+DamageModifierPerLevel*u.Axes)));
	}
}
