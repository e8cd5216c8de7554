/*
 * Handles the plugin's configurable player command. An op can reload the plugin, and players can
 * spend or take back skill points on a named skill, buy points with money, or, with any other
 * arguments, see every skill's level as a bar. Each branch reads settings and locale text through
 * the plugin object, reads and writes points through its userConfig store, and replies in chat. A
 * storage error is printed and ends the command.
 */
package me.talsator.UltimateLeveling;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Registered by the plugin's Init under the name read from config; every path returns true, so the
 * server never prints its own usage text.
 */
public class DynamicCommand extends Command{

	public UltimateLeveling plugin = null;

	private String name;

	public DynamicCommand(String name, String description, String usageMessage,
			ArrayList<String> aliases,UltimateLeveling pl) {
		super(name, description, usageMessage, aliases);
		this.name = name;
		plugin=pl;
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel,
			String[] args) {
		Player p=null;
		if(sender instanceof Player ){
			p=(Player)sender;
			if(plugin.isWorldDisabled(p.getWorld())){
				// Reload is also checked here so an op can still reload from a disabled world;
				// plugin.Init builds and registers a fresh instance of this command.
				if(args.length==1&&args[0].equalsIgnoreCase("reload")&&sender.isOp()){
					sender.sendMessage(plugin.prefix+" Reloaded");
					plugin.Init();
					return true;
				}
				sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("command-disabled-in-this-world")));
				return true;
			}
			if(args.length==1&&args[0].equalsIgnoreCase("reload")&&sender.isOp()){
				sender.sendMessage(plugin.prefix+" Reloaded");
				plugin.Init();
				return true;
			}
			if(args.length==1&&args[0].equalsIgnoreCase("reload")&&sender.isOp()){
				sender.sendMessage(plugin.prefix+" Reloaded");
				plugin.Init();
				return true;
			}
			// Allocate and dislocate both take a skill name and an amount; their words come from
			// the config keys allocate and dislocate, and three arguments matching neither fall
			// through to the skill listing.
			if(args.length==3){
			if(args[0].equalsIgnoreCase(plugin.getConfig().getString("allocate"))){

				String skillname=args[1];
				Integer amount = parseAmount(args[2]);
				// parseAmount yields 0 for text that is no whole number, so this one test rejects
				// bad text, zero and negatives.
				if(amount<=0){
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("invalid-number"),args[2])));
					return true;
				}
				try {
					// Needs at least amount free points; the clamp below can only lower amount, so
					// this check still holds afterwards.
					if(plugin.userConfig.getSkillpoints(sender.getName())<amount){
						sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("not-enough-skillpoints")));
						return true;
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
					return true;
				}
				
				try {
					// A skill already at its configured max is refused before any points move.
					if(plugin.userConfig.getSkillLevel(sender.getName(), skillname)==plugin.getMaxLevelOfSkill(skillname)){
						sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("skill-maxlevel")));
						return true;
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
					return true;
				}
				try {
					if(plugin.userConfig.getSkillLevel(sender.getName(), skillname)+amount>plugin.getMaxLevelOfSkill(skillname)){
						// Clamps amount to the room left: level 3, max 5 and amount 4 give 3+4-5 =
						// 2 over, so amount becomes 2.
						amount-=(plugin.userConfig.getSkillLevel(sender.getName(), skillname)+amount-plugin.getMaxLevelOfSkill(skillname));
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
					return true;
				}
				
				try {
					plugin.userConfig.alLocate(sender.getName(), skillname,amount);
				} catch (SQLException e) {
					e.printStackTrace();
					return true;
				}
				sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("allocated"), plugin.UpperIt(skillname),amount)));
			
				return true;

			}
			if(args[0].equalsIgnoreCase(plugin.getConfig().getString("dislocate"))){
				String skillname=args[1];
				Integer amount = parseAmount(args[2]);
				if(amount<=0){
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("invalid-number"),args[2])));
					return true;
				}
				try {
					if(plugin.userConfig.getSkillLevel(sender.getName(), skillname)==0){
						sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("no-more-skillpoint-on-skill")));
						return true;
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
					return true;
				}
				
				try {
					// Clamps amount to the current level: level 2 and amount 5 give |2-5| = 3 too
					// many, so amount becomes 2.
					if(plugin.userConfig.getSkillLevel(sender.getName(), skillname)-amount<0){
						amount-=Math.abs((plugin.userConfig.getSkillLevel(sender.getName(), skillname)-amount));
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
					return true;
				}
				
				try {
					plugin.userConfig.disLocate(sender.getName(), skillname,amount);
				} catch (SQLException e) {
					e.printStackTrace();
					return true;
				}
				sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("dislocated"),plugin.UpperIt(skillname),amount)));
				return true;
			}
			}
			// Buying takes one argument, the number of points; the price comes from the
			// cost-formula setting, filled in and run as a JavaScript expression.
			if(args.length==2&&args[0].equalsIgnoreCase(plugin.getConfig().getString("buy"))){
				Integer amount=parseAmount(args[1]);
				Double cost = 0d;
				try {
					// Each placeholder becomes its value as text, e.g. "%baseCost%*%amount%" with
					// skillpoint-cost 10 and amount 3 becomes "10.0*3", which evaluates to 30.0.
					String formula = plugin.getConfig().getString("cost-formula")
					.replace("%baseCost%", ""+plugin.getConfig().getDouble("skillpoint-cost"))
					.replace("%allocatedSkillpoints%", ""+plugin.userConfig.getUsedUpSkillpoints(sender.getName()))
					.replace("%nonAllocatedSkillpoints%", ""+plugin.userConfig.getSkillpoints(sender.getName()))
					.replace("%starterSkillpoints%", plugin.getConfig().getInt("starter-skillpoints")+"")
					.replace("%skillpointsCostIncrease%", plugin.getConfig().getInt("skillpoint-cost-increase")+"")
					.replace("%amount%", amount+"");
					ScriptEngineManager mgr = new ScriptEngineManager();
					ScriptEngine engine = mgr.getEngineByName("JavaScript");
					try {
						cost=((Number) engine.eval(formula)).doubleValue();
					} catch (ScriptException e) {
						e.printStackTrace();
						return true;
					}
				} catch (SQLException e) {
					e.printStackTrace();
					return true;
				}
				boolean has=plugin.economy.has(sender.getName(), cost);
				if(amount<=0){
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("invalid-number"),args[1],cost)));
					return true;
				}
				// Points are added first and money is withdrawn only after the store call
				// succeeds; a storage error returns before any withdrawal.
				if(has){
					try {
						plugin.userConfig.incSkillpoints(sender.getName(), amount);
					} catch (SQLException e) {
						e.printStackTrace();
						return true;
					}
					plugin.economy.withdrawPlayer(sender.getName(), cost);
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("skillpoint-bought"),amount,cost)));
				}else{
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("skillpoint-no-money"),amount,cost)));
					return true;
				}
				return true;
				
			}
			// Default reply for any other arguments: unallocated points, then one line per skill
			// in plugin.skills order.
			sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("skills")));
			try {
				sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("not-allocated"),plugin.userConfig.getSkillpoints(p.getName()))));
			} catch (SQLException e) {
				e.printStackTrace();
			}
			for(Skill skill:plugin.skills){
				Integer skillevel=0;
				try {

					skillevel=plugin.userConfig.getSkillLevel(p.getName(), skill.name);

				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				String levelBar="";
				// One marker per level up to skill.maxlevel, filled for reached levels, each
				// followed by a reset to white, then empty ones; level 2 of 4 shows two filled and
				// two empty.
				for(int i=1;i<=skill.maxlevel;i++){
					if(i<=skillevel){
						levelBar+=plugin.parseToColor(plugin.localeConfig.get("allocted-o"))+ChatColor.WHITE;
					}else{
						levelBar+=plugin.parseToColor(plugin.localeConfig.get("non-allocted-o"));
					}
				}
				try {
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("skill-line"),skill.name,levelBar,plugin.userConfig.getSkillLevel(p.getName(), skill.name),skill.maxlevel)));
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
			sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("allocate-help"),name,plugin.getConfig().getString("allocate"))));
			sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("dislocate-help"),name,plugin.getConfig().getString("dislocate"))));
			return true;
		}
		return true;
	}
	
	
	// the amount typed, or 0 when it is no whole number
	private Integer parseAmount(String text){
		// parseInt accepts a leading sign, so "-3" returns -3, which the callers' <=0 checks
		// reject.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
