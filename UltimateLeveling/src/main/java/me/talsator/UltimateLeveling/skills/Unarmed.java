/*
 * Boosts empty-handed player hits by the attacker's Unarmed level. A level-scaled roll picks a
 * critical hit, with a fixed config multiplier and a message, and otherwise a per-level multiplier
 * applies.
 */
package me.talsator.UltimateLeveling.skills;

import java.sql.SQLException;

import me.talsator.UltimateLeveling.Skill;
import me.talsator.UltimateLeveling.UltimateLeveling;
import me.talsator.UltimateLeveling.User;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class Unarmed extends Skill implements Listener {

    public double DamageModifierPerLevel = plugin.getConfig().getDouble(name + ".Damage-Modifier-Per-Level");
    public double CriticalHitDamageModifier;
    public double CriticalHitChancePerLevel = plugin.getConfig().getDouble(name + ".Critical-Hit-Chance-Per-Level");
    
	public Unarmed(UltimateLeveling plugin){
		super(plugin, "Unarmed");
		CriticalHitDamageModifier = this.plugin.getConfig().getDouble(name + ".Critical-Hit-Damage-Modifier");
		if(enabled){
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
	}
	@EventHandler
	public void OnDAMAGE(EntityDamageByEntityEvent e) throws SQLException{
		if(!(e.getDamager() instanceof Player)){
			return;
		}
		Player p = (Player)e.getDamager();
		if(plugin.isWorldDisabled(p.getWorld())){
			return;
		}
		User u = new User(p, plugin);
		// The chance and User are computed before the empty-hand check, so they are built even for
		// hits with an item; only AIR counts as unarmed.
		Double chance = CriticalHitChancePerLevel*u.Unarmed;
		if(!p.getItemInHand().getType().equals(Material.AIR)){
			return;
		}
		if(Math.random() <= chance){
			p.sendMessage(plugin.parseToColor(plugin.localeConfig.get("unarmed-critical-hit")));
			// The critical path truncates: damage 5 with modifier 0.5 gives 7.5, which is set as
			// 7.
			e.setDamage((int) (e.getDamage()*(1+CriticalHitDamageModifier)));
		}else{
		// The normal path rounds instead: damage 5, modifier 0.02 and level 15 give 6.5, which
		// becomes 7.
		e.setDamage((int) Math.round(e.getDamage()*(1+DamageModifierPerLevel*u.Unarmed)));
		}
	}
}
