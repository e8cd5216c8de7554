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
    reloadCustomConfig();

    saveCustomConfig();
  }

  public Integer getSkillpoints(String name) {
    if (customConfig.contains(name))
      return Integer.valueOf(customConfig.getInt(name + ".skillpoints"));
    if (createUser(name)) {
      return getSkillpoints(name);
    }
    return Integer.valueOf(0);
  }

  public Integer getSkillLevel(String player, String name) {
    if (customConfig.contains(player))
      return Integer.valueOf(customConfig.getInt(player + "." + name.substring(0, 1).toUpperCase() + name.substring(1)));
    if (createUser(player)) {
      return getSkillLevel(player, name);
    }
    return Integer.valueOf(0);
  }

  public Integer getUsedUpSkillpoints(String player)
  {
    new User(this.plugin.getServer().getPlayerExact(player), this.plugin);
    Integer used = Integer.valueOf(0);
    for (Skill s : this.plugin.skills)
    {
      used = Integer.valueOf(used.intValue() + (getCustomConfig().getInt(player + "." + this.plugin.UpperIt(s.name)) - this.plugin.getConfig().getInt("starter-level")));
    }
    return used;
  }

  public void disLocate(String name, String skill, Integer amount)
  {
    Integer cur = getSkillLevel(name, skill);
    this.customConfig.set(name + "." + skill.substring(0, 1).toUpperCase() + skill.substring(1), Integer.valueOf(cur.intValue() - amount.intValue()));
    incSkillpoints(name, amount);
    saveCustomConfig();
  }

  public void decSkillpoints(String name, Integer amount) {
    this.customConfig.set(name + ".skillpoints", Integer.valueOf(getSkillpoints(name).intValue() - amount.intValue()));
    saveCustomConfig();
  }

  public void incSkillpoints(String name, Integer amount) {
    this.customConfig.set(name + ".skillpoints", Integer.valueOf(getSkillpoints(name).intValue() + amount.intValue()));
    saveCustomConfig();
  }

  public void alLocate(String name, String skill, Integer amount)
  {
    Integer cur = getSkillLevel(name, skill);
    this.customConfig.set(name + "." + skill.substring(0, 1).toUpperCase() + skill.substring(1), Integer.valueOf(cur.intValue() + amount.intValue()));
    decSkillpoints(name, amount);
    saveCustomConfig();
  }

  public boolean createUser(String name) {
    if (!this.customConfig.contains(name))
    {
      this.customConfig.set(name, "");
      this.customConfig.set(name + ".skillpoints", Integer.valueOf(this.plugin.getConfig().getInt("starter-skillpoints")));
      this.customConfig.set(name + ".Acrobatics", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Archery", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Unarmed", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Swordsmanship", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Lumberjack", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Mining", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Herbalism", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Fishing", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Repair", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Axes", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));
      this.customConfig.set(name + ".Excavation", Integer.valueOf(this.plugin.getConfig().getInt("starter-level")));

      saveCustomConfig();
      return true;
    }
    return false;
  }

  private FileConfiguration customConfig = null;
  private File customConfigFile = null;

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
