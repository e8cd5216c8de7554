/*
 * Boosts the damage of arrows shot by players on a headshot, judged from the arrow's height above
 * the target's location, and scales the boost by the shooter's Archery level.
 */
package me.talsator.UltimateLeveling.skills;

import java.sql.SQLException;

import me.talsator.UltimateLeveling.Skill;
import me.talsator.UltimateLeveling.UltimateLeveling;
import me.talsator.UltimateLeveling.User;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class Archery extends Skill implements Listener
{
	public double OnHeadShotDamageModifierPerLevel = this.plugin.getConfig().getDouble(this.name + ".On-Headshot-Damage-Modifier-Per-Level");

	public Archery(UltimateLeveling plugin)
	{
		super(plugin, "Archery");
		if(this.enabled) plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void HeadShot(EntityDamageByEntityEvent e) throws SQLException
	{
		if(!(e.getDamager() instanceof Arrow)) return;
		if(!(((Arrow)e.getDamager()).getShooter() instanceof Player)) return;
		Player p = (Player)((Arrow)e.getDamager()).getShooter();
		if(this.plugin.isWorldDisabled(p.getWorld())) return;
		User u = new User(p, plugin);

		Location dmg = e.getDamager().getLocation();
		Location ent = e.getEntity().getLocation();
		double diffY = dmg.getY() - ent.getY();
		// Only creepers, zombies, skeletons and players can take a headshot, and the arrow must be
		// more than 1.55 and less than 2.0 blocks above the target's location.
		if(e.getEntity().getType().equals(EntityType.CREEPER) || e.getEntity().getType().equals(EntityType.ZOMBIE) || e.getEntity().getType().equals(EntityType.SKELETON) || e.getEntity() instanceof Player)
		{
			if(diffY < 2.0 && diffY > 1.55)
			{
				p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("archery-headshot")));
				// Damage is multiplied by 1 plus rate times level and truncated, so 6 damage with
				// a rate of 0.02 at level 10 gives 7.2, stored as 7.
				e.setDamage((int)(e.getDamage() * (1+(OnHeadShotDamageModifierPerLevel * u.Archery))));
			}
		}
	}

}
