/*
 * Bukkit plugin entry point that sets up configuration and holds the shared runtime state used by
 * the skill classes. onEnable adds default values for each skill and the global settings, writes
 * them to config.yml, and schedules an EnableDelay task to run once after 20 ticks. Init rebuilds
 * everything at runtime: it clears old listeners, commands, bleeders and the repeating Bleed task,
 * looks up the Vault economy and permission services, recreates the config helpers and the skill
 * list, and registers the Event listener. Skills reach the public fields here through their plugin
 * reference.
 */
package me.talsator.UltimateLeveling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class UltimateLeveling extends JavaPlugin{

	public String prefix = "[UltimateLeveling]";
	public Logger log;
	public Economy economy = null;
	public net.milkbowl.vault.permission.Permission permission = null;
	public List<Skill> skills = new ArrayList<Skill>(); 
	public UserConfig userConfig;
	public BlockSaver blockSaver;
	public RepairConfig repairConfig;
	public LocaleConfig localeConfig;
	/**
	 * Maps each bleeding entity to a count that addBleed sets to 5.
	 */
	public HashMap<LivingEntity, Integer> bleeders = new HashMap<LivingEntity, Integer>();
	public List<Location> placed = new ArrayList<Location>();
	/**
	 * Handle to the repeating Bleed task, kept so Init can cancel the previous schedule before
	 * starting a new one; without this, each re-run would add another repeating task.
	 */
	private Bleed task = null;
	
	public void onDisable(){
		System.out.println(prefix+" "+getDescription().getVersion()+"v Disabled");
	}

	public void onEnable(){
        System.out.println(prefix+" "+getDescription().getVersion()+"v Enabled");
        
        log	= getServer().getLogger();
        
        getConfig().addDefault("command", "skills");
        getConfig().addDefault("allocate", "allocate");
        getConfig().addDefault("dislocate", "dislocate");
        getConfig().addDefault("buy", "buy");
        getConfig().addDefault("Acrobatics.Damage-Modifier-Per-Level", 0.1);
        getConfig().addDefault("Acrobatics.enabled", true);
        getConfig().addDefault("Acrobatics.maxlevel", 15);
        getConfig().addDefault("Herbalism.Double-Drop-Chance-Per-Level", 0.1);
        getConfig().addDefault("Herbalism.enabled", true);
        getConfig().addDefault("Herbalism.maxlevel", 15);
        getConfig().addDefault("Lumberjack.Double-Drop-Chance-Per-Level", 0.1);
        getConfig().addDefault("Lumberjack.Tree-Fell-Chance-Per-Level", 0.1);
        getConfig().addDefault("Lumberjack.enabled", true);
        getConfig().addDefault("Lumberjack.maxlevel", 15);
        getConfig().addDefault("Archery.enabled", true);
        getConfig().addDefault("Archery.On-Headshot-Damage-Modifier-Per-Level", 0.1);
        getConfig().addDefault("Archery.maxlevel", 15);
        getConfig().addDefault("Fishing.enabled", true);
        getConfig().addDefault("Fishing.Treasures", "");
        getConfig().addDefault("Fishing.maxlevel", 15);
        getConfig().addDefault("Mining.enabled", true);
        getConfig().addDefault("Mining.Double-Drop-Chance-Per-Level", 0.1);
        getConfig().addDefault("Mining.maxlevel", 15);
        getConfig().addDefault("Swordsmanship.enabled", true);
        getConfig().addDefault("Swordsmanship.Damage-Modifier-Per-Level", 0.1);
        getConfig().addDefault("Swordsmanship.Bleed-Chance-Per-Level", 0.1);
        getConfig().addDefault("Swordsmanship.maxlevel", 15);
        getConfig().addDefault("Unarmed.enabled", true);
        getConfig().addDefault("Unarmed.Damage-Modifier-Per-Level", 0.1);
        getConfig().addDefault("Unarmed.Critical-Hit-Damage-Modifier", 1.0);
        getConfig().addDefault("Unarmed.Critical-Hit-Chance-Per-Level", 0.1);
        getConfig().addDefault("Unarmed.maxlevel", 15);
        getConfig().addDefault("Repair.enabled", true);
        getConfig().addDefault("Repair.Downgrade-Chance-Decrease-Per-Level", 0.1);
        getConfig().addDefault("Repair.Enchant-Stay-Chance-Per-Level", 0.05);
        getConfig().addDefault("Repair.Repair-Bonus-Per-Level", 0.1);
        getConfig().addDefault("Repair.Wood-MinLvl", 0);
        getConfig().addDefault("Repair.Stone-MinLvl", 0);
        getConfig().addDefault("Repair.Leather-MinLvl", 0);
        getConfig().addDefault("Repair.String-MinLvl", 0);
        getConfig().addDefault("Repair.Iron-MinLvl", 3);
        getConfig().addDefault("Repair.Gold-MinLvl", 3);
        getConfig().addDefault("Repair.Diamond-MinLvl", 5);
        getConfig().addDefault("Repair.maxlevel", 15);
        getConfig().addDefault("Axes.enabled", true);
        getConfig().addDefault("Axes.Damage-Modifier-Per-Level", 0.1);
        getConfig().addDefault("Axes.Knockback-Chance-Per-Level", 0.1);
        getConfig().addDefault("Axes.maxlevel", 15);
        getConfig().addDefault("Excavation.enabled", true);
        getConfig().addDefault("Excavation.Double-Drop-Chance-Per-Level", 0.1);
        getConfig().addDefault("Excavation.maxlevel", 15);
        getConfig().addDefault("starter-level", 1);
        getConfig().addDefault("starter-skillpoints", 15);
        getConfig().addDefault("skillpoint-cost", 100);
        getConfig().addDefault("skillpoint-cost-increase", 100);
        List<String> ignoreworld = new ArrayList<String>();
        ignoreworld.add("world1");
        ignoreworld.add("world2");
        ignoreworld.add("world3");
        getConfig().addDefault("ignore-world", ignoreworld);
        // copyDefaults(true) makes saveConfig write every default key missing from config.yml, so
        // admins see the full set; reloadConfig then reads the file back from disk.
        getConfig().options().copyDefaults(true);
        saveConfig();
        reloadConfig();
        EnableDelay ed = new EnableDelay();
        // The scheduler returns a task id, which is handed to the task with the plugin; 20 ticks
        // is about one second.
        ed.Configure(this, getServer().getScheduler().scheduleSyncDelayedTask(this, ed, 20l));
	}
	
	/**
	 * Returns whether a provider was found; Init ignores the result, so economy stays null when no
	 * Vault economy is registered.
	 */
	private boolean setupEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
 
        return (economy != null);
    }
 
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<net.milkbowl.vault.permission.Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
 
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        
        return (permission != null);
    }
	
	/**
	 * Each step first clears what an earlier run created, so Init can run again without duplicate
	 * handlers, commands, tasks or skills; reloadConfig comes first so the skill constructors
	 * below read current values.
	 */
	public void Init(){
		this.reloadConfig();
		// Removes this plugin's registrations from every handler list, including the Event
		// listener and the skill listeners, before new ones are registered below.
		for (Iterator<?> listeners = HandlerList.getHandlerLists().iterator(); listeners.hasNext(); ) 
		{
	    	HandlerList l = (HandlerList)listeners.next(); 
	    	l.unregister(this); 
	    }
		DynamicCommandMap.unregisterAllCommands();
		this.bleeders.clear();
		this.setupEconomy();
        this.setupPermissions();
        if(this.task != null)
        this.task.cancel();
        this.task = new Bleed();
        // Runs Bleed every 20 ticks, starting with no delay.
        this.task.Configure(this, this.getServer().getScheduler().scheduleSyncRepeatingTask(this, this.task, 0l, 20l));
        // The command name comes from the "command" key, which defaults to "skills".
        DynamicCommandMap.registerCommand(new DynamicCommand(this.getConfig().getString("command"), "", "", new ArrayList<String>(), this));
        new Bleed();
        blockSaver = new BlockSaver(this);
        userConfig = new UserConfig(this);
        repairConfig = new RepairConfig(this);
        localeConfig = new LocaleConfig(this);
        // Cleared first so a repeated Init does not leave two copies of each skill; a skill
        // constructor such as Unarmed's registers its own listener when enabled.
        this.skills.clear();
        this.skills.add(new Acrobatics(this));
        this.skills.add(new Herbalism(this));
        this.skills.add(new Lumberjack(this));
        this.skills.add(new Archery(this));
        this.skills.add(new Mining(this));
        this.skills.add(new Unarmed(this));
        this.skills.add(new Swordsmanship(this));
        this.skills.add(new Repair(this));
        this.skills.add(new Axes(this));
        this.skills.add(new Excavation(this));
        this.skills.add(new Fishing(this));
        this.getServer().getPluginManager().registerEvents(new Event(this), this);
	}
	
	/**
	 * Both branches end with the entity mapped to 5, so a new bleed and a repeat bleed both reset
	 * the count.
	 */
	public void addBleed(LivingEntity e){
		if(bleeders.containsKey(e)){
			bleeders.remove(e);
			bleeders.put(e, 5);
		}else{
			bleeders.put(e, 5);
		}
	}
	
	/**
	 * Replaces tokens of the form &x& with the matching ChatColor, where x is that color's code
	 * character; for example "&a&Hi" becomes green "Hi". A bare "&a" without the closing & is left
	 * unchanged.
	 */
	public String parseToColor(String s){
        ChatColor[] values = ChatColor.values();
        String[] codes = new String[values.length];
        for (int j = 0; j < values.length; j++) {
        	codes[j] = "&"+values[j].getChar()+"&";
        }
        for (int j = 0; j < codes.length; j++) {
            s = s.replace(codes[j], values[j] + "");
        }
        return s;
	}
	
	/**
	 * "mining" reads "Mining.maxlevel"; a missing key gives getInt's default of 0.
	 */
	public Integer getMaxLevelOfSkill(String skillname){
		return this.getConfig().getInt(this.UpperIt(skillname)+".maxlevel");
	}
	
	/**
	 * Only the first character changes, so "herbalism" gives "Herbalism"; an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public String UpperIt(String s){
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}
	
	/**
	 * Matches the world name exactly and case-sensitively against the ignore-world list.
	 */
	public boolean isWorldDisabled(World world){
		return getConfig().getStringList("ignore-world").contains(world.getName());
	}

}
