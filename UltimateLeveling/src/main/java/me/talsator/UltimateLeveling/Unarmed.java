/*
 * Damage bonus for players who hit with an empty hand. The crit chance is the per-level chance
 * times the player's Unarmed level; a crit multiplies damage by one plus the crit modifier, and
 * otherwise damage grows by the per-level modifier times the level. Rates are read from config
 * once, when the skill is constructed.
 */
package me.talsator.UltimateLeveling;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class Unarmed extends Skill implements Listener
{
  public double DamageModifierPerLevel;
  public double CriticalHitDamageModifier;
  public double CriticalHitChancePerLevel;

  public Unarmed(UltimateLeveling plugin)
  {
    super(plugin, "Unarmed");
    this.DamageModifierPerLevel = this.plugin.getConfig().getDouble(this.name + ".Damage-Modifier-Per-Level");
    this.CriticalHitDamageModifier = this.plugin.getConfig().getDouble(this.name + ".Critical-Hit-Damage-Modifier");
    this.CriticalHitChancePerLevel = this.plugin.getConfig().getDouble(this.name + ".Critical-Hit-Chance-Per-Level");
    if (this.enabled)
      plugin.getServer().getPluginManager().registerEvents(this, plugin);
  }

  @EventHandler
  public void OnDAMAGE(EntityDamageByEntityEvent e)
  {
    if (!(e.getDamager() instanceof Player)) {
      return;
    }
    Player p = (Player)e.getDamager();
    if (this.plugin.isWorldDisabled(p.getWorld()))
      return;
    User u = new User(p, this.plugin);
    // With a 0.1 chance per level at level 5, chance is 0.5, so about half of empty-hand hits
    // crit.
    Double chance = this.CriticalHitChancePerLevel * u.Unarmed;
    if (!p.getItemInHand().getType().equals(Material.AIR)) {
      return;
    }
    if (Math.random() <= chance) {
      p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("unarmed-critical-hit")));
      // With the default modifier of 1.0, damage doubles; the cast truncates any fraction.
      e.setDamage((int)(e.getDamage() * (1.0D + this.CriticalHitDamageModifier)));
    }
    else {
      // With damage 3, level 5 and a 0.1 modifier, 3 × 1.5 = 4.5 rounds to 5.
      e.setDamage((int)Math.round(e.getDamage() * (1.0D + this.DamageModifierPerLevel * u.Unarmed)));
    }
  }
}
