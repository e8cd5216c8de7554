/*
 * Holds one skill's settings, read once from the main config when it is built: "<name>.enabled"
 * and "<name>.maxlevel", which give false and 0 when absent.
 */
package me.talsator.UltimateLeveling;

public class Skill
{
  public final UltimateLeveling plugin;
  public Integer maxlevel = 0;
  public String name;
  public boolean enabled = true;
  
  public Skill(UltimateLeveling plugin, String name)
  {
    this.plugin = plugin;
    this.name = name;
    this.enabled = plugin.getConfig().getBoolean(name + ".enabled");
    this.maxlevel = plugin.getConfig().getInt(this.name + ".maxlevel");
  }
}
