/*
 * Stores each player's free skill points and per-skill levels, chosen by plugin.isMySQL(): either
 * in players.yml under the player's name or in one MySQL row per player. Read methods create a
 * missing player with the starter values and then read again, so callers get a value without
 * registering players first. alLocate moves points from the free pool into a skill and disLocate
 * moves them back, each pairing a skill change with the opposite skillpoints change. In YAML mode
 * every write ends with saveCustomConfig; in MySQL mode writes are relative UPDATEs sent through
 * the plugin's DoUpdate.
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
	private UltimateLeveling plugin;

	public UserConfig(UltimateLeveling plugin) {
		this.plugin = plugin;

		// players.yml is loaded only in YAML mode, so under MySQL customConfig stays null and
		// saveCustomConfig does nothing.
		if (!plugin.isMySQL()) this.reloadCustomConfig();
		if (!plugin.isMySQL()) this.saveCustomConfig();
	}

	// Escapes a value for use inside a single-quoted SQL string literal
	private String escape(String value) {
		// Backslashes are doubled before quotes are handled, so O'Neil becomes O''Neil and a\
		// becomes a\\; null passes through unchanged.
		if (value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	// Maps a skill name to the matching column of the players table
	private String column(String skill) throws SQLException {
		for (Skill s : plugin.skills) {
			// The comparison ignores case, so mining and MINING both return Mining, and only a
			// registered skill's name is put into the UPDATE text.
			if (plugin.UpperIt(s.name).equalsIgnoreCase(plugin.UpperIt(skill))) return plugin.UpperIt(s.name);
		}
		// Unknown names fail here, before any SQL is built.
		throw new SQLException("Unknown skill: " + skill);
	}

	public boolean Exists(String name) throws SQLException {
		try {
			// Returns true when at least one row matches; errors are printed and then rethrown to
			// the caller.
			return plugin.DoQuery("SELECT * FROM %t% WHERE name=\'" + escape(name) + "\' LIMIT 1", "players").next();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Integer getSkillpoints(String name) throws SQLException {
		if (!plugin.isMySQL()) {
			if (this.customConfig.contains(name))
				return this.customConfig.getInt(name + ".skillpoints");
			// createUser returns true only when it added the player, so the recursive call then
			// finds the entry and stops after one extra level.
			if (this.createUser(name)) return this.getSkillpoints(name);
		} else {
			if (this.Exists(name)) {
				// Exists already ran the same SELECT; this second query fetches the row's values.
				ResultSet rs = plugin.DoQuery("SELECT * FROM %t% WHERE name=\'" + escape(name) + "\' LIMIT 1", "players");
				if (rs.next()) return rs.getInt("skillpoints");
			} else if (this.createUser(name)) {
				return this.getSkillpoints(name);
			}
		}

		return 0;
	}

	public Integer getSkillLevel(String player, String name) throws SQLException {
		if (!plugin.isMySQL()) {
			if (this.customConfig.contains(player))
				return this.customConfig.getInt(player + "." + name.substring(0, 1).toUpperCase() + name.substring(1));
			if (this.createUser(player)) return this.getSkillLevel(player, name);
		} else {
			if (this.Exists(player)) {
				ResultSet rs = plugin.DoQuery("SELECT * FROM %t% WHERE name=\'" + escape(player) + "\' LIMIT 1", "players");
				// Through getInt, a NULL column reads as 0.
				if (rs.next()) return rs.getInt(plugin.UpperIt(name));
			} else if (this.createUser(player)) {
				return this.getSkillLevel(player, name);
			}
		}

		return 0;
	}

	public Integer getUsedUpSkillpoints(String player) throws SQLException {
		Integer used = 0;
		ResultSet rs = null;
		if (plugin.isMySQL()) {
			// The row is fetched once and its cursor moved to the first row before the loop reads
			// each skill column.
			rs = plugin.DoQuery("SELECT * FROM %t% WHERE name=\'" + escape(player) + "\' LIMIT 1", "players");
			rs.next();
		}

		// Sums each registered skill's level above starter-level. With starter-level 1, Mining 4,
		// Archery 3 and the rest at 1, the result is 3 + 2 = 5.
		for (Skill s : plugin.skills) {
			if (!plugin.isMySQL()) {
				used = used + (this.getCustomConfig().getInt(player + "." + plugin.UpperIt(s.name)) - plugin.getConfig().getInt("starter-level"));
			} else {
				used = used + (rs.getInt(plugin.UpperIt(s.name)) - plugin.getConfig().getInt("starter-level"));
			}
		}

		return used;
	}

	public void disLocate(String name, String skill, Integer amount) throws SQLException {
		// Reading the level also creates the player if missing. The MySQL branch does not use cur,
		// because its UPDATE subtracts in place.
		Integer cur = this.getSkillLevel(name, skill);
		if (!plugin.isMySQL()) {
			this.customConfig.set(name + "." + skill.substring(0, 1).toUpperCase() + skill.substring(1), cur - amount);
			// incSkillpoints saves the file itself; the save below writes the same state again.
			this.incSkillpoints(name, amount);
			this.saveCustomConfig();
		} else {
			String col = this.column(skill);
			// No range check on amount is made here.
			plugin.DoUpdate("UPDATE %t% SET " + col + "=" + col + "-" + amount + "  WHERE name=\'" + escape(name) + "\'", "players");
			this.incSkillpoints(name, amount);
		}

	}

	public void decSkillpoints(String name, Integer amount) throws SQLException {
		if (!plugin.isMySQL()) {
			// A read-modify-write through getSkillpoints, which also creates the player entry when
			// it is absent.
			this.customConfig.set(name + ".skillpoints", this.getSkillpoints(name) - amount);
			this.saveCustomConfig();
		} else {
			// A relative update; if no row has this name, nothing changes.
			plugin.DoUpdate("UPDATE %t% SET skillpoints=skillpoints-" + amount + "  WHERE name=\'" + escape(name) + "\'", "players");
		}

	}

	public void incSkillpoints(String name, Integer amount) throws SQLException {
		if (!plugin.isMySQL()) {
			this.customConfig.set(name + ".skillpoints", this.getSkillpoints(name) + amount);
			this.saveCustomConfig();
		} else {
			plugin.DoUpdate("UPDATE %t% SET skillpoints=skillpoints+" + amount + " WHERE name=\'" + escape(name) + "\'", "players");
		}

	}

	public void alLocate(String name, String skill, Integer amount) throws SQLException {
		Integer cur = this.getSkillLevel(name, skill);
		if (!plugin.isMySQL()) {
			this.customConfig.set(name + "." + skill.substring(0, 1).toUpperCase() + skill.substring(1), cur + amount);
			// The skill gains amount and the free pool loses the same amount, so their total stays
			// the same.
			this.decSkillpoints(name, amount);
			this.saveCustomConfig();
		} else {
			String col = this.column(skill);
			plugin.DoUpdate("UPDATE %t% SET " + col + "=" + col + "+" + amount + "  WHERE name=\'" + escape(name) + "\'", "players");
			this.decSkillpoints(name, amount);
		}

	}

	public boolean createUser(String name) throws SQLException {
		if (!plugin.isMySQL()) {
			if (!this.customConfig.contains(name)) {
				// The empty value marks the name as present; the nested sets below replace it with
				// a section of starting values.
				this.customConfig.set(name, "");
				this.customConfig.set(name + ".skillpoints", plugin.getConfig().getInt("starter-skillpoints"));
				this.customConfig.set(name + ".Acrobatics", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Archery", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Unarmed", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Swordsmanship", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Lumberjack", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Mining", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Herbalism", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Fishing", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Repair", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Axes", plugin.getConfig().getInt("starter-level"));
				this.customConfig.set(name + ".Excavation", plugin.getConfig().getInt("starter-level"));
				this.saveCustomConfig();
				return true;
			}
		} else if (!this.Exists(name)) {
			// Inserts the row with every skill at starter-level and skillpoints at
			// starter-skillpoints; the unique name index rejects a second row for the same name.
			plugin.DoUpdate("INSERT INTO %t% SET Acrobatics=" + plugin.getConfig().getInt("starter-level") + ",Archery=" + plugin.getConfig().getInt("starter-level") + ",Unarmed=" + plugin.getConfig().getInt("starter-level") + ",Swordsmanship=" + plugin.getConfig().getInt("starter-level") + ",Lumberjack=" + plugin.getConfig().getInt("starter-level") + ",Mining=" + plugin.getConfig().getInt("starter-level") + ",Herbalism=" + plugin.getConfig().getInt("starter-level") + ",Fishing=" + plugin.getConfig().getInt("starter-level") + ",Repair=" + plugin.getConfig().getInt("starter-level") + ",Axes=" + plugin.getConfig().getInt("starter-level") + ",Excavation=" + plugin.getConfig().getInt("starter-level") + ",name=\'" + escape(name) + "\',skillpoints=" + plugin.getConfig().getInt("starter-skillpoints"), "players");
			return true;
		}

		// Returning false means the player already existed.
		return false;
	}

	private FileConfiguration customConfig = null;
	private File customConfigFile = null;

	public void reloadCustomConfig() {
		if (this.customConfigFile == null) {
			// The file path is fixed once and reused by every save.
			this.customConfigFile = new File(this.plugin.getDataFolder(), "players.yml");
		}

		this.customConfig = YamlConfiguration.loadConfiguration(this.customConfigFile);
		// Values in a bundled players.yml act as defaults for keys missing from the data-folder
		// file.
		InputStream defConfigStream = this.plugin.getResource("players.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			this.customConfig.setDefaults(defConfig);
		}

	}

	public FileConfiguration getCustomConfig() {
		// Loads the file on first access.
		if (this.customConfig == null) {
			this.reloadCustomConfig();
		}

		return this.customConfig;
	}

	public void saveCustomConfig() {
		// Skips saving when nothing was loaded, as happens in MySQL mode.
		if ((this.customConfig != null) && (this.customConfigFile != null)) {
			try {
				this.customConfig.save(this.customConfigFile);
			} catch (IOException ex) {
				this.plugin.log.info("Could not save config to " + this.customConfigFile);
			}

		}
	}
}
