/*
 * Changes the damage a player deals with a sword, based on their Swordsmanship level. A bleed
 * roll, the per-level rate multiplied by the level, doubles the hit, tells the player, and hands a
 * living target to the plugin's bleed handling; otherwise the damage is scaled by the per-level
 * modifier.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class Swordsmanship extends Skill implements Listener {
	public double DamageModifierPerLevel = this.plugin.getConfig().getDouble(this.name + ".Damage-Modifier-Per-Level");
	public double BleedChancePerLevel = this.plugin.getConfig().getDouble(this.name + ".Bleed-Chance-Per-Level");

	public Swordsmanship(UltimateLeveling plugin) {
		super(plugin, "Swordsmanship");
		if (this.enabled) {
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
	}

	@EventHandler
	public void Damage(EntityDamageByEntityEvent e) {
		if (!(e.getDamager() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getDamager();
		if (this.plugin.isWorldDisabled(p.getWorld())) {
			return;
		}
		Material inhand = p.getItemInHand().getType();
		if ((!inhand.equals(Material.WOOD_SWORD)) && (!inhand.equals(Material.STONE_SWORD))
				&& (!inhand.equals(Material.IRON_SWORD)) && (!inhand.equals(Material.GOLD_SWORD))
				&& (!inhand.equals(Material.DIAMOND_SWORD))) {
			return;
		}
		User u = new User(p, this.plugin);
		Double chance = this.BleedChancePerLevel * u.Swordsmanship;

		if (Math.random() <= chance) {
			// Doubling replaces the level modifier rather than adding to it.
			e.setDamage((int) (e.getDamage() * 2.0D));
			p.sendMessage(this.plugin
					.parseToColor(this.plugin.localeConfig.get("swordsmanship-enemy-bleeding")));
			if (e.getEntity() instanceof LivingEntity) {
				this.plugin.addBleed((LivingEntity) e.getEntity());
			}
		} else {
			// E.g. 0.01 per level at level 20 gives a factor of 1.2, so 7 damage becomes 8.4 and
			// is truncated to 8.
			e.setDamage((int) (e.getDamage() * (1.0D + this.DamageModifierPerLevel * u.Swordsmanship)));
		}
	}
}
