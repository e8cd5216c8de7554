/*
 * Raises arrow damage when a player's arrow hits near the head of a creeper, zombie, skeleton or
 * player. Extra damage scales with the shooter's Archery level, and the shooter is told of the
 * headshot.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class Archery extends Skill implements Listener{
	public double OnHeadShotDamageModifierPerLevel;
	
	public Archery(UltimateLeveling plugin){
		super(plugin, "Archery");
		OnHeadShotDamageModifierPerLevel = this.plugin.getConfig().getDouble(name+".On-Headshot-Damage-Modifier-Per-Level");
		if(!enabled){return;}
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void HeadShot(EntityDamageByEntityEvent e){
		if(e.getDamager() instanceof Arrow){
			if(!(((Arrow)e.getDamager()).getShooter() instanceof Player)){return;}
			Player p = (Player) ((Arrow)e.getDamager()).getShooter();
			
			if(plugin.isWorldDisabled(p.getWorld())){return;}
			
			User u = new User(p, plugin);
			
			Location dmg = e.getDamager().getLocation();
		    Location ent = e.getEntity().getLocation();
		    
		    // Height of the arrow above the target's feet.
		    double diffY = dmg.getY() - ent.getY();
		 
		    if(e.getEntity().getType().equals(EntityType.CREEPER)
		     || e.getEntity().getType().equals(EntityType.ZOMBIE)
		     || e.getEntity().getType().equals(EntityType.SKELETON)
		     || e.getEntity() instanceof Player){
		    // Only a hit strictly between 1.55 and 2 blocks up counts as a headshot.
		    if(diffY < 2 && diffY > 1.55){
			    	p.sendMessage(plugin.parseToColor(plugin.localeConfig.get("archery-headshot")));
			    	// Example: damage 6, modifier 0.1, level 3 gives (int)(6 × 1.3) = 7; the cast
			    	// drops the fraction.
			    	e.setDamage((int)(e.getDamage()*(1+OnHeadShotDamageModifierPerLevel*u.Archery)));
		    	}
		    }	
		}
	}
}
