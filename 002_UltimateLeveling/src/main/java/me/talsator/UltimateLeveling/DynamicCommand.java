/*
 * Handles a registered chat command for players. It reloads the plugin for operators, moves
 * skillpoints into or out of a skill, sells skillpoints for economy money, and otherwise lists
 * every skill with a level bar. Each branch reads and writes per-player data through
 * plugin.userConfig, keyed by the sender's name. Subcommand words come from the plugin config and
 * all message texts from localeConfig. Console senders get no reply.
 */
package me.talsator.UltimateLeveling;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DynamicCommand extends Command {
	
    /**
     * Command name, used to fill the allocate and dislocate help lines at the end of the listing.
     */
    private String name;
	/**
	 * Static, so every instance uses the plugin passed to the most recent constructor. It must be
	 * set before any execute call.
	 */
	public static UltimateLeveling plugin = null;
    
    public DynamicCommand(String name, String description, String usageMessage,ArrayList<String> aliases, UltimateLeveling pl) {
        super(name, description, usageMessage, aliases);
        this.name = name;
        plugin = pl;
        
    }

	/**
	 * Branches are chosen by argument count. Any call that matches no branch, including "reload"
	 * from a non-op, falls through to the skill listing. Every path returns true.
	 */
	public boolean execute(CommandSender sender, String commandLabel, String[] args)
	{
		Player p = null;
		User u = null;
		
		if(sender instanceof Player){
			p = (Player) sender;
			u = new User(p, plugin);
		} else {   
			//ConsoleCommand
			return true;
		}
		
		//disable world
		if(plugin.isWorldDisabled(p.getWorld())){
			// In a disabled world only an op's "reload" still works; every other call gets the
			// disabled-world message.
			if(args.length == 1){
					if(args[0].equalsIgnoreCase("reload") && sender.isOp()){
					sender.sendMessage(plugin.prefix + " Reloaded");
					plugin.Init();
					return true;
				}
			}
			sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("command-disabled-in-this-world")));
			return true;
		}
		
		if(args.length == 1){
			if(args[0].equalsIgnoreCase("reload") && sender.isOp()){
				sender.sendMessage(plugin.prefix + " Reloaded");
				plugin.Init();
				return true;
			}
		}
		
		if(args.length == 1){
			if(args[0].equalsIgnoreCase("reload") && sender.isOp()){
				sender.sendMessage(plugin.prefix + " Reloaded");
				plugin.Init();
				return true;
			}
		}
		
		// Expects <word> <skill> <amount>. The word is the value of the config key "allocate" or
		// "dislocate", compared without case.
		if(args.length == 3){
			if(args[0].equalsIgnoreCase(plugin.getConfig().getString("allocate"))){
				String skillname = args[1];
				Integer amount = parseAmount(args[2]);
				
				// Zero, negatives and text that is not a number (parsed to 0) all get the
				// invalid-number message.
				if(amount <= 0){
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("invalid-number"), args[2])));
					return true;
				}
				
				if(plugin.userConfig.getSkillpoints(sender.getName()) < amount){
					sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("not-enough-skillpoints")));
					return true;
				}
				
				// A skill already at its max is refused outright; one below max is clamped instead
				// of refused.
				if(plugin.userConfig.getSkillLevel(sender.getName(), skillname) == plugin.getMaxLevelOfSkill(skillname)){
					sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("skill-maxlevel")));
					return true;
				}
				
				if(plugin.userConfig.getSkillLevel(sender.getName(), skillname) + amount > plugin.getMaxLevelOfSkill(skillname)){
					// Shrinks the amount to the room left below the max. Example: level 3, max 5,
					// amount 4 gives 4 - ((3 + 4) - 5) = 2.
					amount =  amount - ((plugin.userConfig.getSkillLevel(sender.getName(), skillname) + amount) - plugin.getMaxLevelOfSkill(skillname));
				}
				
				
				plugin.userConfig.alLocate(sender.getName(), skillname, amount);
				
				sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("allocated"), plugin.UpperIt(skillname), amount)));
				return true;
			} else 
			
			if(args[0].equalsIgnoreCase(plugin.getConfig().getString("dislocate"))){
				String skillname = args[1];
				Integer amount = parseAmount(args[2]);
				
				if(amount <= 0){
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("invalid-number"), args[2])));
					return true;
				}
				
				if(plugin.userConfig.getSkillLevel(sender.getName(), skillname) == 0){
					sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("no-more-skillpoint-on-skill")));
					return true;
				}
				
				if(plugin.userConfig.getSkillLevel(sender.getName(), skillname) - amount < 0){
					// Shrinks the amount to the current level. Example: level 2, amount 5 gives 5
					// - |2 - 5| = 2, so the level ends at 0.
					amount = amount - Math.abs(plugin.userConfig.getSkillLevel(sender.getName(), skillname) - amount);
				}
				
				plugin.userConfig.disLocate(sender.getName(), skillname, amount);
				
				sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("dislocated"), plugin.UpperIt(skillname), amount)));
				
				return true;
			}
		}
		//0 = buy
		//1 = amount
		
		if(args.length == 2){
			// Expects <buy word> <amount>, where the word is the value of the config key "buy".
			if(args[0].equalsIgnoreCase(plugin.getConfig().getString("buy"))){
				Integer amount = parseAmount(args[1]);
				// Price per point is skillpoint-cost × (used points + unspent points +
				// skillpoint-cost-increase). Example: cost 10, used 3, unspent 1, increase 2 gives
				// 60 per point, so buying 2 costs 120. The per-point price does not rise within
				// one purchase.
				Double cost = plugin.getConfig().getDouble("skillpoint-cost") * (plugin.userConfig.getUsedUpSkillpoints(sender.getName()) + plugin.userConfig.getSkillpoints(sender.getName()) + plugin.getConfig().getInt("skillpoint-cost-increase"));
				cost=(amount*cost);
				boolean has = plugin.economy.has(sender.getName(), cost);
				
				if(amount <= 0){
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("invalid-number"), args[1], cost)));
					return true;
				}
			
				if(has){
					// Money is withdrawn before the points are granted.
					plugin.economy.withdrawPlayer(sender.getName(), cost);
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("skillpoint-bought"), amount, cost)));
					plugin.userConfig.incSkillpoints(sender.getName(), amount);
				} else {
					sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("skillpoint-no-money"), amount, cost)));
				}
				return true;
			}
		}
		
		// Fallback listing: a header, the unspent points, then one line per skill in
		// plugin.skills.
		sender.sendMessage(plugin.parseToColor(plugin.localeConfig.get("skills")));
		sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("not-allocated"), plugin.userConfig.getSkillpoints(p.getName()))));
		for(Skill skill : plugin.skills){
			Integer skillevel = plugin.userConfig.getSkillLevel(p.getName(), skill.name);
			Integer maxlevel = skill.maxlevel;
			String levelBar = "";
		    for(int i =1; i <= maxlevel; i++){
		    	   if(i<=skillevel){
		    	   // Level 2 of max 5 gives two filled marks then three empty ones. A white colour
		    	   // code follows each filled mark.
		    	   levelBar = levelBar + plugin.parseToColor(plugin.localeConfig.get("allocted-o")) + ChatColor.WHITE;
		    	   } else {
		    	   levelBar = levelBar + plugin.parseToColor(plugin.localeConfig.get("non-allocted-o"));
		    	   }
		    }
			sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("skill-line"), skill.name, levelBar, plugin.userConfig.getSkillLevel(p.getName(), skill.name), skill.maxlevel)));
		}
		// Help lines are formatted with this command's name and the configured subcommand word.
		sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("allocate-help"), name, plugin.getConfig().getString("allocate"))));
		sender.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("dislocate-help"), name, plugin.getConfig().getString("dislocate"))));
		
		return true;
	}
	
	// the amount typed, or 0 when it is no whole number
	private Integer parseAmount(String text){
		// Values outside int range also throw NumberFormatException and become 0, which every
		// caller rejects with its <= 0 check.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
