/*
 * Reads repair entries from repair.yml in the data folder, with the jar's repair.yml as defaults.
 * The constructor loads once and saves so the defaults reach disk. getItem reads the config
 * already loaded, without rereading the file, so edits to the file only take effect after
 * reloadCustomConfig.
 */
package me.talsator.UltimateLeveling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

@SuppressWarnings("deprecation")
public class RepairConfig
{
  private UltimateLeveling plugin;
  
  public RepairConfig(UltimateLeveling plugin)
  {
    this.plugin = plugin;
    reloadCustomConfig();
    saveCustomConfig();
  }
  
  public List<Integer> getItem(Material mat)
  {
    // The key comes from the material name, with underscores dropped, lowercased and "spade"
    // turned into "shovel"; e.g. IRON_SPADE becomes ironspade and then the path
    // repairables.ironshovel.
    String path = "repairables." + mat.toString().replace("_", "").toLowerCase().replace("spade", "shovel");
    if (this.customConfig.contains(path))
    {
      // Four values in a fixed order that callers read by index: 0 itemid, 1 repairmaterialid, 2
      // minimumquantity, 3 materialtype. A subkey missing from the entry reads as 0.
      ArrayList<Integer> values = new ArrayList<Integer>();
      values.add(this.customConfig.getInt(path + ".itemid"));
      values.add(this.customConfig.getInt(path + ".repairmaterialid"));
      values.add(this.customConfig.getInt(path + ".minimumquantity"));
      values.add(this.customConfig.getInt(path + ".materialtype"));
      
      return values;
    }
    // null means there is no entry for this material.
    return null;
  }
  
  private FileConfiguration customConfig = null;
  private File customConfigFile = null;
  
  public void reloadCustomConfig()
  {
    // The file path is fixed on the first load and reused afterwards.
    if (this.customConfigFile == null) {
      this.customConfigFile = new File(this.plugin.getDataFolder(), "repair.yml");
    }
    this.customConfig = YamlConfiguration.loadConfiguration(this.customConfigFile);
    
    InputStream defConfigStream = this.plugin.getResource("repair.yml");
    if (defConfigStream != null)
    {
      YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
      this.customConfig.setDefaults(defConfig);
      // With copyDefaults on, a save adds the bundled entries that repair.yml lacks.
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
    if ((this.customConfig == null) || (this.customConfigFile == null)) {
      return;
    }
    try
    {
      this.customConfig.save(this.customConfigFile);
    }
    catch (IOException ex)
    {
      this.plugin.log.info("Could not save config to " + this.customConfigFile);
    }
  }
}
