/*
 * Holds a snapshot of one player's free skill points and every skill level, read through
 * UserConfig when it is constructed; later changes in storage do not show here. Reading
 * skillpoints first creates the player with starter values if needed, so the level reads that
 * follow find an existing entry.
 */
package me.talsator.UltimateLeveling;

import java.sql.SQLException;

import org.bukkit.entity.Player;

public class User {
	public Player p;
	public Integer skillpoints;
	public Integer Acrobatics;
	public Integer Herbalism;
	public Integer Mining;
	public Integer Archery;
	public Integer Swordsmanship;
	public Integer Unarmed;
	public Integer Fishing;
	/**
	 * Loaded from the Lumberjack key even though the field is cased differently.
	 */
	public Integer LumberJack;
	public Integer Repair;
	public Integer Axes;
	public Integer Excavation;
	public UltimateLeveling plugin;

	public User(Player p, UltimateLeveling plugin) throws SQLException {
		this.p = p;
		this.plugin = plugin;
		// Any SQLException from storage propagates out of the constructor.
		this.skillpoints = plugin.userConfig.getSkillpoints(p.getName());
		this.Acrobatics = plugin.userConfig.getSkillLevel(p.getName(), "Acrobatics");
		this.Herbalism = plugin.userConfig.getSkillLevel(p.getName(), "Herbalism");
		this.LumberJack = plugin.userConfig.getSkillLevel(p.getName(), "Lumberjack");
		this.Archery = plugin.userConfig.getSkillLevel(p.getName(), "Archery");
		this.Mining = plugin.userConfig.getSkillLevel(p.getName(), "Mining");
		this.Fishing = plugin.userConfig.getSkillLevel(p.getName(), "Fishing");
		this.Unarmed = plugin.userConfig.getSkillLevel(p.getName(), "Unarmed");
		this.Swordsmanship = plugin.userConfig.getSkillLevel(p.getName(), "Swordsmanship");
		this.Repair = plugin.userConfig.getSkillLevel(p.getName(), "Repair");
		this.Axes = plugin.userConfig.getSkillLevel(p.getName(), "Axes");
		this.Excavation = plugin.userConfig.getSkillLevel(p.getName(), "Excavation");
	}
}
