/*
 * Serves as the plugin entry point: on enable it writes the default config, then Init wires up
 * everything else, and Init can be called again to rebuild state from the current config. Init
 * chooses YAML or MySQL storage from mysql.enabled, drops this plugin's listeners and commands,
 * restarts the once-per-second Bleed task, recreates the config helpers and the skill list, and
 * registers the event listener. In MySQL mode it then opens the connection and creates the players
 * table. DoQuery and DoUpdate are the shared SQL path the helpers use, and each replaces %t% with
 * the configured table prefix plus a table name.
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
import java.util.logging.Level;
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

public class UltimateLeveling extends JavaPlugin {
	public String prefix = "[UltimateLeveling]";
	public Logger log;
	public Economy economy = null;
	public Permission permission = null;
	public List<Skill> skills = new ArrayList<Skill>();
	public UserConfig userConfig;
	public BlockSaver blockSaver;
	public RepairConfig repairConfig;
	public LocaleConfig localeConfig;
	/**
	 * Entities currently bleeding, each mapped to the count that addBleed sets to 5; the map is
	 * cleared on every Init.
	 */
	public HashMap<LivingEntity, Integer> bleeders = new HashMap<LivingEntity, Integer>();
	public List<Location> placed = new ArrayList<Location>();
	/**
	 * Handle of the repeating Bleed task, kept so a later Init can cancel it before scheduling a
	 * new one, leaving only one task running.
	 */
	private Bleed task = null;
	private Connection mysql = null;
	/**
	 * Copied from mysql.enabled at the start of Init. UserConfig reads it through isMySQL in its
	 * constructor, so it must be set before the helpers are built.
	 */
	private boolean ismysql = false;

	@Override
	public void onDisable() {
		System.out.println(this.prefix + " " + this.getDescription().getVersion() + "v Disabled");
		try {
			if (this.mysql != null) this.mysql.close();
		} catch (SQLException ex) {
			this.log.info(ex.getMessage());
		}
	}

	@Override
	public void onEnable() {
		System.out.println(this.prefix + " " + this.getDescription().getVersion() + "v Enabled");
		this.log = this.getServer().getLogger();
		// copyDefaults followed by saveConfig writes any keys from the bundled default config that
		// the data-folder file lacks.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		this.reloadConfig();
		this.Init();
	}

	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = this.getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
			this.economy = economyProvider.getProvider();
		}
		return (this.economy != null);
	}

	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = this.getServer().getServicesManager().getRegistration(Permission.class);
		if (permissionProvider != null) {
			this.permission = permissionProvider.getProvider();
		}
		return (this.permission != null);
	}

	public void Init() {
		this.reloadConfig();
		if (this.getConfig().getBoolean("mysql.enabled")) {
			this.ismysql = true;
		} else {
			this.ismysql = false;
		}

		// Unregistering from every handler list removes this plugin's listeners, so calling Init
		// again does not register Event twice.
		for (HandlerList l : HandlerList.getHandlerLists()) {
			l.unregister(this);
		}

		DynamicCommandMap.unregisterAllCommands();
		this.bleeders.clear();
		this.setupEconomy();
		this.setupPermissions();

		if (this.task != null) this.task.cancel();
		this.task = new Bleed();
		// Runs the task with no delay and then every 20 server ticks, which is about once a second
		// at the normal tick rate. The task id returned by the scheduler is handed to the task
		// itself.
		this.task.Configure(this, this.getServer().getScheduler().scheduleSyncRepeatingTask(this, this.task, 0L, 20L));

		DynamicCommandMap.registerCommand(new DynamicCommand(this.getConfig().getString("command"), "", "", new ArrayList<String>(), this));

		blockSaver = new BlockSaver(this);
		userConfig = new UserConfig(this);
		repairConfig = new RepairConfig(this);
		localeConfig = new LocaleConfig(this);

		// Cleared first so repeated Init calls do not duplicate skills. UserConfig uses this list
		// to sum used points and to check column names.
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

		if (this.isMySQL()) {
			this.ConnectDatabase();
			// ConnectDatabase leaves mysql null when the first connection fails, so the plugin
			// disables itself rather than run without storage.
			if (this.mysql == null) {
				this.log.info(this.prefix + " Disabling plugin.");
				this.getServer().getPluginManager().disablePlugin(this);
				return;
			}
			try {
			// The columns mirror the keys UserConfig writes for a new player, and the unique index
			// on name keeps one row per player; %t% becomes mysql.prefix plus players.
			this.DoUpdate("CREATE TABLE IF NOT EXISTS `%t%` (`id` INT(10) NOT NULL AUTO_INCREMENT,`name` VARCHAR(50) NULL DEFAULT NULL,`skillpoints` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Acrobatics` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Archery` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Unarmed` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Swordsmanship` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Lumberjack` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Mining` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Herbalism` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Fishing` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Repair` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Axes` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,`Excavation` SMALLINT(5) UNSIGNED NULL DEFAULT NULL,PRIMARY KEY (`id`),UNIQUE INDEX `name` (`name`))COLLATE='utf8_general_ci'ENGINE=InnoDB;", "players");
			} catch (SQLException ex) {
				// DoUpdate has logged it
			}
		}
	}

	private void ConnectDatabase() {
		String server = this.getConfig().getString("mysql.server");
		String user = this.getConfig().getString("mysql.user");
		String password = this.getConfig().getString("mysql.password");
		String port = this.getConfig().getString("mysql.port");
		String db = this.getConfig().getString("mysql.db");
		String url = "jdbc:mysql://" + server + ":" + port + "/" + db;

		this.log.info(this.prefix + " Connecting to database...");
		try {
			// Any previous connection is closed first, so this also acts as the reconnect used
			// after a failed query or update.
			if (this.mysql != null) this.mysql.close();
			this.mysql = DriverManager.getConnection(url, user, password);
			this.log.info(this.prefix + " Connected to the database.");
		} catch (SQLException ex) {
			this.log.info(this.prefix + " Failed connecting to database.");
			this.log.log(Level.SEVERE, ex.getMessage(), ex);
		}
	}

	public ResultSet DoQuery(String q, String table) throws SQLException {
		// A CachedRowSet copies the rows into memory, so the result stays readable after the try
		// block closes the Statement and its ResultSet.
		CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();

		try (Statement st = this.mysql.createStatement()) {
			rs.populate(st.executeQuery(q.replace("%t%", this.getConfig().getString("mysql.prefix") + table)));
		} catch (SQLException ex) {
			// On failure the connection is reopened for the next call, and the exception is still
			// rethrown so the current caller sees the error.
			this.ConnectDatabase();
			this.log.info(ex.getMessage());
			throw ex;
		}

		return rs;
	}

	public void DoUpdate(String q, String table) throws SQLException {
		try (Statement st = this.mysql.createStatement()) {
			st.executeUpdate(q.replace("%t%", this.getConfig().getString("mysql.prefix") + table));
		} catch (SQLException ex) {
			this.ConnectDatabase();
			this.log.info(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Adding an entity that is already bleeding resets its count to 5 rather than creating a
	 * second entry.
	 */
	public void addBleed(LivingEntity e) {
		if (this.bleeders.containsKey(e)) {
			this.bleeders.remove(e);
			this.bleeders.put(e, 5);
		} else {
			this.bleeders.put(e, 5);
		}
	}

	/**
	 * Replaces each colour code written as &X& with the ChatColor for that character, so &c&Hi
	 * becomes red Hi. A bare &c without the closing & is left unchanged.
	 */
	public String parseToColor(String s) {
		ChatColor[] values = ChatColor.values();
		String[] codes = new String[values.length];

		for (int index = 0; index < values.length; index++) {
			codes[index] = "&" + values[index].getChar() + "&";
		}

		for (int index = 0; index < codes.length; index++) {
			s = s.replace(codes[index], values[index] + "");
		}

		return s;
	}

	public Integer getMaxLevelOfSkill(String skillname) {
		// Reads the key <Skill>.maxlevel, so mining becomes Mining.maxlevel; a missing key yields
		// 0.
		return this.getConfig().getInt(UpperIt(skillname) + ".maxlevel");
	}

	public String UpperIt(String s) {
		// Capitalizes only the first character, so lumberjack becomes Lumberjack; an empty string
		// makes substring throw.
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	public boolean isWorldDisabled(World world) {
		// Matches the world's name exactly against the ignore-world list.
		return this.getConfig().getStringList("ignore-world").contains(world.getName());
	}

	public boolean isMySQL() {
		return this.ismysql;
	}
}
