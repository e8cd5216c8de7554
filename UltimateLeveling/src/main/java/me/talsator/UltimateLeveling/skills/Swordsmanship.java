/*
 * Scales player melee hits made with any of the five sword types by the attacker's Swordsmanship
 * level. A level-based roll either causes a bleed or, if it fails, applies a per-level damage
 * multiplier, and the two never stack.
 */
package me.talsator.UltimateLeveling.skills;

import java.sql.SQLException;

import me.talsator.UltimateLeveling.Skill;
import me.talsator.UltimateLeveling.UltimateLeveling;
import me.talsator.UltimateLeveling.User;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class Swordsmanship extends Skill implements Listener {

    public double DamageModifierPerLevel = plugin.getConfig().getDouble(name + ".Damage-Modifier-Per-Level");
    public double BleedChancePerLevel = plugin.getConfig().getDouble(name + ".Bleed-Chance-Per-Level");
    
	public Swordsmanship(UltimateLeveling plugin){
		super(plugin, "Swordsmanship");
		if(enabled){
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
	}
	@EventHandler
	public void Damage(EntityDamageByEntityEvent e) throws SQLException{
		if(!(e.getDamager() instanceof Player)){
			return;
		}
		Player p = (Player)e.getDamager();
		if(plugin.isWorldDisabled(p.getWorld())){
			return;
		}
		Material inhand = p.getItemInHand().getType();
		if(inhand.equals(Material.WOOD_SWORD)||inhand.equals(Material.STONE_SWORD)||inhand.equals(Material.IRON_SWORD)||inhand.equals(Material.GOLD_SWORD)||inhand.equals(Material.DIAMOND_SWORD)){
		}else{
			return;
		}
		User u = new User(p, plugin);
		Double chance = BleedChancePerLevel*u.Swordsmanship;
		// The chance grows linearly with level: 0.01 per level at level 20 gives 0.2, and a
		// product of 1 or more makes every sword hit bleed.
		if(Math.random() <= chance){
			// A bleed doubles the hit, messages the attacker, registers the bleed for living
			// targets and returns, so the level multiplier is skipped.
			e.setDamage(e.getDamage()*2);
			p.sendMessage(plugin.parseToColor(plugin.localeConfig.get("swordsmanship-enemy-bleeding")));
			// Only living entities can bleed
			if(e.getEntity() instanceof LivingEntity){
				plugin.addBleed((LivingEntity) e.getEntity());
			}
			return;
		}
		// The int cast truncates: damage 7, modifier 0.05 and level 10 give 7 × 1.5 = 10.5, which
		// is set as 10.
		e.setDamage((int) (e.getDamage()*(1+DamageModifierPerLevel*u.Swordsmanship)));
	}
}
