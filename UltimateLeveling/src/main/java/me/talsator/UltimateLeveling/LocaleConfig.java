/*
 * Loads message texts from locale.yml in the plugin data folder, with the locale.yml bundled in
 * the plugin jar as defaults, and caches them in lang. The constructor loads, saves so the
 * defaults get written into the file, and then fills lang. get rereads the file on every call and
 * adds any missing key to it.
 */
package me.talsator.UltimateLeveling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocaleConfig
{
  private UltimateLeveling plugin;
  private HashMap<String, String> lang = new HashMap<String, String>();
  
  public LocaleConfig(UltimateLeveling plugin)
  {
    this.plugin = plugin;
    reloadCustomConfig();
    saveCustomConfig();
    Init();
  }
  
  public String get(String key)
  {
    // Reloading first means that a missing key below is set and saved on top of the file's current
    // contents.
    reloadCustomConfig();
    if (!this.lang.containsKey(key))
    {
      this.plugin.log.info("[UltimateLeveling] Locale not found: " + key + " .");
      this.plugin.log.info("[UltimateLeveling] Adding locale: " + key + " .");
      // A missing key is stored with itself as its value, saved, and then looked up again after
      // lang is rebuilt; e.g. a missing "skills" is written as skills: skills and returned as
      // "skills".
      this.customConfig.set(key, key);
      saveCustomConfig();
      Init();
      return get(key);
    }
    return this.lang.get(key);
  }
  
  public void Init()
  {
    this.lang.clear();
    reloadCustomConfig();
    // Reads top-level keys only. Because copyDefaults is on, keys that exist only in the bundled
    // defaults are included too.
    for (String key : this.customConfig.getKeys(false)) {
      this.lang.put(key, this.customConfig.getString(key));
    }
  }
  
  private FileConfiguration customConfig = null;
  private File customConfigFile = null;
  
  public void reloadCustomConfig()
  {
    if (this.customConfigFile == null) {
      this.customConfigFile = new File(this.plugin.getDataFolder(), "locale.yml");
    }
    this.customConfig = YamlConfiguration.loadConfiguration(this.customConfigFile);
    
    InputStream defConfigStream = this.plugin.getResource("locale.yml");
    if (defConfigStream != null)
    {
      YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
      this.customConfig.setDefaults(defConfig);
      // With copyDefaults on, a save writes into the file any default entries it lacks.
      this.customConfig.options().copyDefaults(true);
    }
  }
  
  public FileConfiguration getCustomConfig()
  {
    if (this.customConfig == null) {
      reloadCustomConfig();
    }
    return this.customConfig;
  }
  
  public void saveCustomConfig()
  {
    // Saving is skipped until a load has happened.
    if ((this.customConfig == null) || (this.customConfigFile == null)) {
      return;
    }
    try
    {
      this.customConfig.save(this.customConfigFile);
    }
    catch (IOException ex)
    {
      // A failed save is only logged, and the file keeps its old content.
      this.plugin.log.info("Could not save config to " + this.customConfigFile);
    }
  }
}
