/*
 * Cuts fall damage to players by a fraction that grows with their Acrobatics level. The listener
 * is registered only when the skill is enabled.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class Acrobatics extends Skill implements Listener{
	public double DamageModifierPerLevel;
	
	public Acrobatics(UltimateLeveling plugin){
		super(plugin, "Acrobatics");
		// Read before the enabled check, so it is set even when the skill is off.
		DamageModifierPerLevel = this.plugin.getConfig().getDouble(name+".Damage-Modifier-Per-Level");
		if(!enabled){return;}
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void FallDamage(EntityDamageEvent e){
		if(!(e.getEntity() instanceof Player)){return;}
		
		Player p = (Player)e.getEntity();	
		if(plugin.isWorldDisabled(p.getWorld())){return;}
		
		User u = new User(p, plugin);
	
		// The cause is compared by its enum name, so only FALL damage is changed.
		if(!e.getCause().toString().equalsIgnoreCase("FALL")){return;}
		
		// Example: damage 10, modifier 0.05, level 4 gives round(10 × 0.8) = 8.
		e.setDamage((int)Math.round(e.getDamage()*(1 - DamageModifierPerLevel*u.Acrobatics)));
	}
}
