/*
 * Stores per-player skill points and skill levels in players.yml in the plugin data folder, under
 * keys "player.skillpoints" and "player.Skillname". Readers create a missing player on first
 * access, seeding points and every level from the plugin's starter settings. Allocation moves
 * points between a skill level and the player's pool. Each write is saved to disk right away.
 */
package me.talsator.UltimateLeveling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class UserConfig
{
  private UltimateLeveling plugin = null;

  public UserConfig(UltimateLeveling plugin)
  {
    this.plugin = plugin;
    // The config must be loaded here, because every accessor below reads customConfig without a
    // null check.
    reloadCustomConfig();

    saveCustomConfig();
  }

  /**
   * For an unknown player, createUser adds the entry and returns true, so the recursive call then
   * finds the key and returns the starter points.
   */
  public Integer getSkillpoints(String name) {
    if (customConfig.contains(name))
      return customConfig.getInt(name + ".skillpoints");
    if (createUser(name)) {
      return getSkillpoints(name);
    }
    return 0;
  }

  public Integer getSkillLevel(String player, String name) {
    if (customConfig.contains(player))
      return customConfig.getInt(player + "." + name.substring(0, 1).toUpperCase() + name.substring(1));
    if (createUser(player)) {
      return getSkillLevel(player, name);
    }
    return 0;
  }

  /**
   * Sums each skill's level minus the starter level; with a starter level of 1 and levels 3 and 4,
   * used is 2 + 3 = 5.
   */
  public Integer getUsedUpSkillpoints(String player)
  {
    new User(this.plugin.getServer().getPlayerExact(player), this.plugin);
    Integer used = 0;
    for (Skill s : this.plugin.skills)
    {
      used = used + (getCustomConfig().getInt(player + "." + this.plugin.UpperIt(s.name)) - this.plugin.getConfig().getInt("starter-level"));
    }
    return used;
  }

  /**
   * The amount is applied as given, so checks against the current level must happen before
   * calling.
   */
  public void disLocate(String name, String skill, Integer amount)
  {
    Integer cur = getSkillLevel(name, skill);
    this.customConfig.set(name + "." + skill.substring(0, 1).toUpperCase() + skill.substring(1), cur - amount);
    incSkillpoints(name, amount);
    saveCustomConfig();
  }

  public void decSkillpoints(String name, Integer amount) {
    this.customConfig.set(name + ".skillpoints", getSkillpoints(name) - amount);
    saveCustomConfig();
  }

  public void incSkillpoints(String name, Integer amount) {
    this.customConfig.set(name + ".skillpoints", getSkillpoints(name) + amount);
    saveCustomConfig();
  }

  /**
   * Raises the level and takes the same amount from the pool; the amount is not checked here
   * against the points available or the maxlevel.
   */
  public void alLocate(String name, String skill, Integer amount)
  {
    Integer cur = getSkillLevel(name, skill);
    this.customConfig.set(name + "." + skill.substring(0, 1).toUpperCase() + skill.substring(1), cur + amount);
    decSkillpoints(name, amount);
    saveCustomConfig();
  }

  public boolean createUser(String name) {
    if (!this.customConfig.contains(name))
    {
      // The empty string is replaced by a section once the child keys below are set.
      this.customConfig.set(name, "");
      this.customConfig.set(name + ".skillpoints", this.plugin.getConfig().getInt("starter-skillpoints"));
      this.customConfig.set(name + ".Acrobatics", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Archery", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Unarmed", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Swordsmanship", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Lumberjack", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Mining", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Herbalism", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Fishing", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Repair", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Axes", this.plugin.getConfig().getInt("starter-level"));
      this.customConfig.set(name + ".Excavation", this.plugin.getConfig().getInt("starter-level"));

      saveCustomConfig();
      return true;
    }
    return false;
  }

  private FileConfiguration customConfig = null;
  private File customConfigFile = null;

  /**
   * Reuses the same File after the first call; if the jar bundles a players.yml, it is set as
   * defaults behind the loaded data.
   */
  public void reloadCustomConfig() {
    if (this.customConfigFile == null) {
      this.customConfigFile = new File(this.plugin.getDataFolder(), "players.yml");
    }
    this.customConfig = YamlConfiguration.loadConfiguration(this.customConfigFile);

    InputStream defConfigStream = this.plugin.getResource("players.yml");
    if (defConfigStream != null) {
      YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
      this.customConfig.setDefaults(defConfig);
    }
  }

  public FileConfiguration getCustomConfig() {
    if (this.customConfig == null) {
      reloadCustomConfig();
    }
    return this.customConfig;
  }

  /**
   * Does nothing before a load, and an IOException is logged rather than thrown, so callers never
   * see a failed save.
   */
  public void saveCustomConfig() {
    if ((this.customConfig == null) || (this.customConfigFile == null)) {
      return;
    }
    try {
      this.customConfig.save(this.customConfigFile);
    } catch (IOException ex) {
      this.plugin.log.info("Could not save config to " + this.customConfigFile);
    }
  }
}
