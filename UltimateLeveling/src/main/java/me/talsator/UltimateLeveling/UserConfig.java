/*
 * Stores each player's free skill points and per-skill levels, either in a players.yml file or in
 * a database table keyed "players"; each method checks plugin.isMySQL() on every call to pick the
 * mode. The getters create a missing player with the starter values and then call themselves again
 * to read them. alLocate and disLocate move an amount between one skill level and the free pool
 * through decSkillpoints and incSkillpoints. In file mode, customConfig is loaded by the
 * constructor and written back after each change. In database mode, each change is a single UPDATE
 * with the escaped player name.
 */
package me.talsator.UltimateLeveling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class UserConfig {
    /**
     * Only in file mode, this loads players.yml and then saves it straight away, so the file is
     * written out before any player is stored.
     */
    public UserConfig(UltimateLeveling plugin) {
        this.plugin = plugin;
        if (!plugin.isMySQL()) {
        	reloadCustomConfig();
        }
        if (!plugin.isMySQL()) {
        	saveCustomConfig();
        }
    }

   
    private UltimateLeveling plugin;

    // Escapes backslashes and quotes so a value can sit inside a quoted SQL string
    private static String escape(String value){
    	if(value == null){
    		return null;
    	}
    	return value.replace("\\", "\\\\").replace("'", "''");
    }

    // Resolves a skill name to the column of a known skill
    private String skillColumn(String skill) throws SQLException{
    	String column = plugin.UpperIt(skill);
    	for(Skill s : plugin.skills){
    		String known = plugin.UpperIt(s.name);
    		if(known.equalsIgnoreCase(column)){
    			return known;
    		}
    	}
    	throw new SQLException("Unknown skill: " + skill);
    }

    /**
     * The row test only asks whether the query returned at least one row. On failure the stack
     * trace is printed and the same exception is rethrown to the caller.
     */
    public boolean Exists(String name) throws SQLException{
    	try {
			if(plugin.DoQuery("SELECT * FROM %t% WHERE name='"+ escape(name) +"' LIMIT 1", "players").next()){
				return true;
			}else{
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
    }
    
    /**
     * The recursion ends because createUser has just written the entry, so the second call takes
     * the read branch. createUser returns false only when the entry already exists, which falls
     * back to 0.
     */
    public Integer getSkillpoints(String name) throws SQLException{
    	if(!plugin.isMySQL()){
    		if(customConfig.contains(name)){
    			return customConfig.getInt(name + ".skillpoints");
    		}else if(createUser(name)){
    			return getSkillpoints(name);
    		}else{
    			return 0;
    		}
    	}else{
    		if(Exists(name)){
    			ResultSet rs = plugin.DoQuery("SELECT * FROM %t% WHERE name='" + escape(name) + "' LIMIT 1", "players");
    			if(rs.next()){
    				return rs.getInt("skillpoints");
    			}else{
    				return 0;
    			}
    		}
    		else if(createUser(name)){
    			return getSkillpoints(name);
    		}else{
    			return 0;
    		}
    		
    	}
    }
    
    /**
     * In file mode the key capitalizes only the first letter, so "mining" reads Name.Mining. An
     * empty skill name would make substring throw. In database mode the column comes from
     * plugin.UpperIt. Every branch that finds no value ends in the final return 0.
     */
    public Integer getSkillLevel(String player, String name) throws SQLException{
    	if(!plugin.isMySQL()){
    		if(customConfig.contains(player)){
        		return customConfig.getInt(player + "." + name.substring(0,1).toUpperCase() + name.substring(1));
        	}else if(createUser(player)){
        		return getSkillLevel(player,name);
        	}
    	}else{
    		if(Exists(player)){
    			ResultSet rs = plugin.DoQuery("SELECT * FROM %t% WHERE name='" + escape(player) + "' LIMIT 1", "players");
    			if(rs.next()){
    				return rs.getInt(plugin.UpperIt(name));
    			}else{
    				return 0;
    			}
    		}
    		else if(createUser(player)){
    			return getSkillLevel(player,name);
    		}
    	}
    	return 0;
 	
    }
    
    /**
     * Adds up each registered skill's level minus starter-level. For example, with starter-level 1
     * and levels 3 and 1, the result is 2 + 0 = 2. It does not create the player first.
     */
    public Integer getUsedUpSkillpoints(String player) throws SQLException{
		Integer used = 0;
		ResultSet rs = null;
		if(plugin.isMySQL()){
			rs = plugin.DoQuery("SELECT * FROM %t% WHERE name='" + escape(player) + "' LIMIT 1", "players");
			rs.next();
		}
		for(Skill s : plugin.skills){
			if(!plugin.isMySQL()){
				used = used + (getCustomConfig().getInt(player + "." + plugin.UpperIt(s.name)) - plugin.getConfig().getInt("starter-level"));
			}else{
				used = used + (rs.getInt(plugin.UpperIt(s.name)) - plugin.getConfig().getInt("starter-level"));
			}
		}
		return used;
    }
    
    /**
     * The current level is read before writing, and that read also creates a missing player. The
     * amount then goes back into the free pool.
     */
    public void disLocate(String name, String skill, Integer amount) throws SQLException{
    	Integer cur = getSkillLevel(name, skill);
    	if(!plugin.isMySQL()){
    		customConfig.set(name + "." + skill.substring(0,1).toUpperCase() + skill.substring(1), cur - amount);
    		incSkillpoints(name, amount);
    		saveCustomConfig();
    	}else{
    		// Throws for an unregistered skill before either UPDATE runs.
    		String column = skillColumn(skill);
    		plugin.DoUpdate("UPDATE %t% SET " + column + "=" + column + "-" + amount + "  WHERE name='" + escape(name) + "'", "players");
    		incSkillpoints(name, amount);
    	}
    }
    
    /**
     * The file branch is a read-modify-write through getSkillpoints. The database branch does the
     * subtraction inside SQL, so it never reads the old value.
     */
    public void decSkillpoints(String name, Integer amount) throws SQLException{
    	if(!plugin.isMySQL()){
    		customConfig.set(name + ".skillpoints", getSkillpoints(name) - amount);
    		saveCustomConfig();
    	}else{
    		plugin.DoUpdate("UPDATE %t% SET skillpoints=skillpoints-" + amount + "  WHERE name='" + escape(name) + "'", "players");
    	}
    }
    
    public void incSkillpoints(String name, Integer amount) throws SQLException{
    	if(!plugin.isMySQL()){
    		customConfig.set(name + ".skillpoints", getSkillpoints(name) + amount);
    		saveCustomConfig();
    	}else{
    		plugin.DoUpdate("UPDATE %t% SET skillpoints=skillpoints+" + amount + " WHERE name='" + escape(name) + "'", "players");
    	}
    }
    
    /**
     * Mirror of disLocate: the skill level rises by the amount, and the same amount is taken from
     * the free pool.
     */
    public void alLocate(String name, String skill, Integer amount) throws SQLException{
    	Integer cur = getSkillLevel(name, skill);
    	if(!plugin.isMySQL()){
    		// Uses the same first-letter capitalization as getSkillLevel, so the value read and
    		// the value written share one key.
    		customConfig.set(name + "." + skill.substring(0,1).toUpperCase() + skill.substring(1), cur + amount);
    		decSkillpoints(name, amount);
    		saveCustomConfig();
    	}else{
    		String column = skillColumn(skill);
    		plugin.DoUpdate("UPDATE %t% SET " + column + "=" + column + "+" + amount + "  WHERE name='" + escape(name) + "'", "players");
    		decSkillpoints(name, amount);
    	}
    }
    
    /**
     * Returns true only when a new entry was written and false when the player already exists. The
     * eleven skill names here must match the keys or columns that getSkillLevel reads.
     */
    public boolean createUser(String name) throws SQLException{
		
    	if(!plugin.isMySQL()){
    		if(!customConfig.contains(name)){
			customConfig.set(name, "");
			customConfig.set(name + ".skillpoints", plugin.getConfig().getInt("starter-skillpoints"));
			customConfig.set(name + ".Acrobatics", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Archery", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Unarmed", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Swordsmanship", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Lumberjack", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Mining", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Herbalism", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Fishing", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Repair", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Axes", plugin.getConfig().getInt("starter-level"));
			customConfig.set(name + ".Excavation", plugin.getConfig().getInt("starter-level"));
			saveCustomConfig();
			return true;
    		}
    	}else{
    		if(!Exists(name)){
    			// All eleven skill columns start at starter-level and skillpoints starts at
    			// starter-skillpoints, using MySQL's INSERT ... SET form.
    			plugin.DoUpdate("INSERT INTO %t% SET Acrobatics=" + plugin.getConfig().getInt("starter-level") 
    							+ ",Archery=" + plugin.getConfig().getInt("starter-level")
    							+ ",Unarmed=" + plugin.getConfig().getInt("starter-level")
    							+ ",Swordsmanship=" + plugin.getConfig().getInt("starter-level")
    							+ ",Lumberjack=" + plugin.getConfig().getInt("starter-level")
    							+ ",Mining=" + plugin.getConfig().getInt("starter-level")
    							+ ",Herbalism=" + plugin.getConfig().getInt("starter-level")
    							+ ",Fishing=" + plugin.getConfig().getInt("starter-level")
    							+ ",Repair=" + plugin.getConfig().getInt("starter-level")
    							+ ",Axes=" + plugin.getConfig().getInt("starter-level")
    							+ ",Excavation=" + plugin.getConfig().getInt("starter-level")
    							+ ",name='" + escape(name) + "',skillpoints=" + plugin.getConfig().getInt("starter-skillpoints"), "players");
    			return true;
    		}
    	}
    	return false;
    }
    
    
    // CODE FOR CUSTOM PLAYERS.YML
    
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;

	/**
	 * The file path is created once and reused. A bundled players.yml resource, when present,
	 * supplies defaults for paths the file lacks.
	 */
	public void reloadCustomConfig() {
	    if (customConfigFile == null) {
	    customConfigFile = new File(plugin.getDataFolder(), "players.yml");
	    }
	    customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
	 
	    InputStream defConfigStream = plugin.getResource("players.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        customConfig.setDefaults(defConfig);
	    }
	}
	/**
	 * Loads the file lazily, so callers such as getUsedUpSkillpoints get a loaded configuration
	 * even in database mode.
	 */
	public FileConfiguration getCustomConfig() {
	    if (customConfig == null) {
	        reloadCustomConfig();
	    }
	return customConfig;
	}
	/**
	 * Does nothing before the first load. A write failure is only logged, so callers never learn
	 * of it.
	 */
	public void saveCustomConfig() {
	    if (customConfig == null || customConfigFile == null) {
	        return;
	    }
	    try {
	        customConfig.save(customConfigFile);
	    } catch (IOException ex) {
	        plugin.log.info("Could not save config to " + customConfigFile);
	    }
	}
}
