/*
 * Applies Axes bonuses when a player holding one of the five axe types hits an entity: a
 * level-scaled chance of a knockback hit, otherwise a level-scaled damage boost.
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

public class Axes extends Skill implements Listener
{
	public double DamageModifierPerLevel = this.plugin.getConfig().getDouble(this.name + ".Damage-Modifier-Per-Level");
	public double KnockBackChancePerLevel = this.plugin.getConfig().getDouble(this.name + ".Knockback-Chance-Per-Level");

	public Axes(UltimateLeveling plugin)
	{
		super(plugin, "Axes");
		if(this.enabled) plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void Damage(EntityDamageByEntityEvent e) throws SQLException
	{
		if(!(e.getDamager() instanceof Player)) return;
		Player p = (Player)e.getDamager();
		if(this.plugin.isWorldDisabled(p.getWorld())) return;
		Material inhand = p.getItemInHand().getType();
		if(!inhand.equals(Material.WOOD_AXE) && !inhand.equals(Material.STONE_AXE) && !inhand.equals(Material.IRON_AXE) && !inhand.equals(Material.GOLD_AXE) && !inhand.equals(Material.DIAMOND_AXE)) return;
		User u = new User(p, plugin);

		// The knockback chance grows linearly with level, e.g. 0.005 at level 40 gives 0.2, and at
		// 1.0 or more every hit knocks back. The two outcomes exclude each other, so a knockback
		// hit deals double damage but gets no level boost.
		Double chance = KnockBackChancePerLevel * u.Axes;
		if(Math.random() <= chance)
		{
			e.setDamage((int)(e.getDamage() * 2.0));
			// Pushes the target along the attacker's facing direction at speed 1.5.
			e.getEntity().setVelocity(e.getDamager().getLocation().getDirection().normalize().multiply(1.5));
			p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("axes-knockback")));
		}
		else
		{
			e.setDamage((int)(e.getDamage() * (1+(DamageModifierPerLevel * u.Axes))));
		}
	}

}
