/*
 * Main plugin class that builds and rebuilds all shared state. onEnable writes default settings
 * and calls Init, which the reload command also calls. Init drops this plugin's listeners and
 * commands, looks up the economy and permission services, restarts the repeating bleed task,
 * registers the command, and creates the config stores, the skill list and the event handler. With
 * MySQL enabled it connects and creates the players table, disabling the plugin if the connection
 * fails. Other classes reach settings, storage, skills and helpers through the public fields and
 * methods here.
 */
package me.talsator.UltimateLeveling;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import me.talsator.UltimateLeveling.skills.Acrobatics;
import me.talsator.UltimateLeveling.skills.Archery;
import me.talsator.UltimateLeveling.skills.Axes;
import me.talsator.UltimateLeveling.skills.Excavation;
import me.talsator.UltimateLeveling.skills.Fishing;
import me.talsator.UltimateLeveling.skills.Herbalism;
import me.talsator.UltimateLeveling.skills.Lumberjack;
import me.talsator.UltimateLeveling.skills.Mining;
import me.talsator.UltimateLeveling.skills.Repair;
import me.talsator.UltimateLeveling.skills.Swordsmanship;
import me.talsator.UltimateLeveling.skills.Unarmed;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class UltimateLeveling extends JavaPlugin{
	public String prefix="[UltimateLeveling]";
	public Logger log;
	public Economy economy;
	public Permission permission;
	public List<Skill>skills;
	public UserConfig userConfig;
	public BlockSaver blockSaver;
	public RepairConfig repairConfig;
	public LocaleConfig localeConfig;
	/**
	 * Maps each bleeding entity to a count; addBleed sets it to 5 whether the entity is new or
	 * already listed.
	 */
	public HashMap<LivingEntity,Integer>bleeders;
	public List<Location>placed;
	/**
	 * Kept so Init can cancel the previous repeating task before scheduling a new one, so reloads
	 * do not stack tasks.
	 */
	private Bleed task=null;
	/**
	 * Single connection shared by DoQuery and DoUpdate; replaced on each reconnect and closed on
	 * disable.
	 */
	private Connection mysql=null;
	private boolean ismysql=false;
	public UltimateLeveling(){
		skills= new ArrayList<Skill>();
		bleeders=new HashMap<LivingEntity,Integer>();
		economy=null;
		permission=null;
		placed=new ArrayList<Location>();
	}
	public void onDisable(){
		System.out.println(prefix+" "+getDescription().getVersion()+"v Disabled");
		try {
			if(mysql!=null) mysql.close();
		} catch (SQLException ex) {
			log.info(ex.getMessage());
		}
	}
	/**
	 * log must be set before Init, since ConnectDatabase writes to it; copyDefaults plus
	 * saveConfig write bundled defaults for missing keys into the config file.
	 */
	public void onEnable(){
		System.out.println(prefix+" "+getDescription().getVersion()+"v Enabled");
        log = this.getServer().getLogger();
		getConfig().options().copyDefaults(true);    
		this.saveConfig();
		this.reloadConfig();
        Init();
	}

    private boolean setupEconomy() { 
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);       
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }        
        return (economy != null);
    }
    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }
    /**
     * The config is reloaded first so later steps read fresh settings, and old listeners, commands
     * and the task go before new ones are made, so a reload leaves one of each.
     */
    public void  Init(){
    	this.reloadConfig();
    	if(getConfig().getBoolean("mysql.enabled")) {
    		ismysql=true;
    	}else{
    		ismysql=false;
    	}
    	for(HandlerList l:HandlerList.getHandlerLists()){
    		l.unregister(this);
    	}
		DynamicCommandMap.unregisterAllCommands();
		bleeders.clear();
		setupEconomy();
		setupPermissions();
		if(task!=null){
			task.cancel();
		}
		task=new Bleed();
		// Runs the task on the main thread with no delay and a 20-tick period; the returned task
		// id is handed to the task.
		task.Configure(this, this.getServer().getScheduler().scheduleSyncRepeatingTask(this, task, 0, 20));
		DynamicCommandMap.registerCommand(new DynamicCommand(getConfig().getString("command"), "", "", new ArrayList<String>(),this));
		blockSaver=new BlockSaver(this);
		userConfig=new UserConfig(this);
		repairConfig=new RepairConfig(this);
		localeConfig=new LocaleConfig(this);
		// Cleared before refilling so a reload does not duplicate skills; this order is the order
		// of the skill listing.
		skills.clear();
		skills.add(new Acrobatics(this));
		skills.add(new Herbalism(this));
		skills.add(new Lumberjack(this));
		skills.add(new Archery(this));
		skills.add(new Mining(this));
		skills.add(new Unarmed(this));
		skills.add(new Swordsmanship(this));
		skills.add(new Repair(this));
		skills.add(new Axes(this));
		skills.add(new Excavation(this));
		skills.add(new Fishing(this));

		this.getServer().getPluginManager().registerEvents(new Event(this), this);
		// If the connection fails the plugin disables itself.
		if(isMySQL()){
			if(ConnectDatabase()){                
				try {
                // Creates the players table under the configured prefix with a points column and
                // one column per skill; names are unique.
                DoUpdate("CREATE TABLE IF NOT EXISTS `%t%` (`id` INT(10) NOT NULL AUTO_INCREMENT,`name` VARCHAR(50) NULL DEFAULT NULL,`skillpoints` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Acrobatics` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Archery` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Unarmed` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Swordsmanship` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Lumberjack` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Mining` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Herbalism` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Fishing` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Repair` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Axes` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Excavation` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,PRIMARY KEY (`id`),UNIQUE INDEX `name` (`name`))COLLATE='utf8_general_ci'ENGINE=InnoDB;","players");
				} catch (SQLException ex) {
					// DoUpdate has logged it
				}
            } else {
            	log.info(prefix+" Disabling plugin.");
            	this.getServer().getPluginManager().disablePlugin(this);
            }
            
		}
    }
  
    private boolean ConnectDatabase() {
        String server = this.getConfig().getString("mysql.server");
        String user = this.getConfig().getString("mysql.user");
        String password = this.getConfig().getString("mysql.password");
        String port = this.getConfig().getString("mysql.port");
        String db = this.getConfig().getString("mysql.db");

        String url = "jdbc:mysql://" + server + ":" + port + "/" + db;
        log.info(prefix+ " Connecting to database...");
        try {
        	// Any previous connection is closed first, so DoQuery and DoUpdate can call this to
        	// replace a broken one.
        	if(mysql!=null) mysql.close();
        	mysql = DriverManager.getConnection(url, user, password);

        } catch (SQLException ex) {
    		log.info(prefix+ " Failed connecting to database.");
        	return false;
        }
        log.info(prefix+ " Connected to the database.");
        return true;
    }

    public ResultSet DoQuery(String q,String table) throws SQLException {
        // Rows are copied into a CachedRowSet so callers can read them after the try block closes
        // the Statement and its ResultSet.
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        try (Statement st = mysql.createStatement()) {
            // %t% becomes the mysql.prefix setting plus the table, e.g. prefix ul_ and table
            // players give ul_players.
            rs.populate(st.executeQuery(q.replace("%t%",this.getConfig().getString("mysql.prefix")+table)));
        } catch (SQLException ex) {
            // On failure it reconnects for the next call, logs and rethrows; the failed query is
            // not retried.
            ConnectDatabase();
    		log.info(ex.getMessage());
    		throw ex;
        }
        return rs;
    }

    public void DoUpdate(String q,String table) throws SQLException {
        try (Statement st = mysql.createStatement()) {
            st.executeUpdate(q.replace("%t%",this.getConfig().getString("mysql.prefix")+table));
        } catch (SQLException ex) {
            ConnectDatabase();
    		log.info(ex.getMessage());
    		throw ex;
        }
    }
	public void addBleed(LivingEntity e){
		if(bleeders.containsKey(e)){
			bleeders.remove(e);
			bleeders.put(e,5);
		}else{
			bleeders.put(e,5);
		}
	}
	// replaces every "&x&" code with the chat color whose char is x
	public String parseToColor(String s){
		// codes[i] is built from values[i], so both loops walk the arrays in step; "&a&" becomes
		// ChatColor.GREEN, while a lone & or an unknown char is left as it is.
		ChatColor[] values=ChatColor.values();
		String[] codes=new String[values.length];
		int index=0;
		for(ChatColor color:values){
			codes[index]="&"+color.getChar()+"&";
			index++;
		}
		index=0;
		for(String code:codes){
			s=s.replace(code, values[index]+"");
			index++;
		}
		return s;
	}
	public Integer getMaxLevelOfSkill(String skillname){
		// Reads <Skillname>.maxlevel, e.g. mining gives Mining.maxlevel; a missing key gives 0.
		return getConfig().getInt(UpperIt(skillname)+".maxlevel");
		
	}
	public String UpperIt(String s){
		// Capitalises only the first character; the string must not be empty.
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}
	public boolean isWorldDisabled(World world)
	{
		// Exact, case-sensitive match of the world name against the ignore-world list.
		return this.getConfig().getStringList("ignore-world").contains(world.getName());
	}
	public boolean isMySQL() {
		return ismysql;
	}
}
