/*
 * Reduces the fall damage that players take in enabled worlds, in proportion to their Acrobatics
 * level.
 */
package me.talsator.UltimateLeveling.skills;

import java.sql.SQLException;

import me.talsator.UltimateLeveling.Skill;
import me.talsator.UltimateLeveling.UltimateLeveling;
import me.talsator.UltimateLeveling.User;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class Acrobatics extends Skill implements Listener
{
	public double DamageModifierPerLevel = this.plugin.getConfig().getDouble(this.name + ".Damage-Modifier-Per-Level");

	public Acrobatics(UltimateLeveling plugin)
	{
		super(plugin, "Acrobatics");
		if(this.enabled) plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void FallDamage(EntityDamageEvent e) throws SQLException
	{
		if(!(e.getEntity() instanceof Player)) return;
		Player p = (Player)e.getEntity();
		if(this.plugin.isWorldDisabled(p.getWorld())) return;
		User u = new User(p, plugin);
		if(!e.getCause().toString().equalsIgnoreCase("FALL")) return;
		// Fall damage is scaled by 1 minus rate times level and rounded, so a rate of 0.01 at
		// level 25 turns 10 damage into 7.5, which rounds to 8.
		e.setDamage((int)Math.round(e.getDamage() * (1-(DamageModifierPerLevel * u.Acrobatics))));
	}

}
