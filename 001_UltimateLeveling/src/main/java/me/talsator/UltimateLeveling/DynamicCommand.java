/*
 * Runs one player command whose first argument picks the action: an op-only reload, moving points
 * into a skill, moving points back out, buying points with economy money, or, for anything else, a
 * listing of the player's skills with help lines. The keywords for allocate, dislocate and buy
 * come from the plugin's main config. Every amount goes through parseAmount, so bad numbers become
 * 0 and are rejected. Levels and point balances are read and written through plugin.userConfig; a
 * SQLException there is printed, and in the allocate, dislocate and buy paths it ends the command.
 */
package me.talsator.UltimateLeveling;

import java.sql.SQLException;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DynamicCommand extends Command
{
  /**
   * Label this command was created with; the allocate and dislocate help lines show it so they
   * name the right command.
   */
  private String name;
  public UltimateLeveling plugin = null;
  
  public DynamicCommand(String name, String description, String usageMessage, ArrayList<String> aliases, UltimateLeveling pl)
  {
    super(name, description, usageMessage, aliases);
    this.name = name;
    this.plugin = pl;
  }
  
  /**
   * Every path returns true. A sender that is not a player falls straight through to the final
   * return and gets no reply at all.
   */
  @SuppressWarnings("deprecation")
public boolean execute(CommandSender sender, String commandLabel, String[] args)
  {
    Player p = null;
    if ((sender instanceof Player))
    {
      p = (Player)sender;
      // In a disabled world the only input accepted is exactly "reload" from an op; anything else,
      // even allocate or buy, gets the disabled message.
      if (this.plugin.isWorldDisabled(p.getWorld()))
      {
        if ((args.length != 1) || (!args[0].equalsIgnoreCase("reload")) || (!sender.isOp())) {
          sender.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("command-disabled-in-this-world")));
        } else {
          sender.sendMessage(this.plugin.prefix + " Reloaded");
          this.plugin.Init();
        }
      }
      else
      {
        if ((args.length == 1) && (args[0].equalsIgnoreCase("reload")) && (sender.isOp()))
        {
          sender.sendMessage(this.plugin.prefix + " Reloaded");
          this.plugin.Init();
          return true;
        }
        if ((args.length == 1) && (args[0].equalsIgnoreCase("reload")) && (sender.isOp()))
        {
          sender.sendMessage(this.plugin.prefix + " Reloaded");
          this.plugin.Init();
          return true;
        }
        // Expects keyword, skill name and amount, for example "<allocate> name 3"; the keyword is
        // matched case-insensitively against the "allocate" config value.
        if ((args.length == 3) && (args[0].equalsIgnoreCase(this.plugin.getConfig().getString("allocate"))))
        {
          final String skillname = args[1];
          Integer amount = this.parseAmount(args[2]);
          if (amount <= 0)
          {
            sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("invalid-number"), new Object[] { args[2] })));
            return true;
          }
          try
          {
            // The balance is checked against the amount as typed, before it is trimmed to the
            // skill's maximum below.
            if (this.plugin.userConfig.getSkillpoints(sender.getName()) < amount)
            {
              sender.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("not-enough-skillpoints")));
              return true;
            }
          }
          catch (SQLException e)
          {
            e.printStackTrace();
            return true;
          }
          try
          {
            // A skill already at its maximum is refused outright instead of allocating zero
            // points.
            if (this.plugin.userConfig.getSkillLevel(sender.getName(), skillname) == this.plugin.getMaxLevelOfSkill(skillname))
            {
              sender.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("skill-maxlevel")));
              return true;
            }
          }
          catch (SQLException e)
          {
            e.printStackTrace();
            return true;
          }
          try
          {
            if (this.plugin.userConfig.getSkillLevel(sender.getName(), skillname) + amount > this.plugin.getMaxLevelOfSkill(skillname)) {
              // Trims amount so that level plus amount lands exactly on the maximum, which makes
              // amount equal max minus level; e.g. level 3, max 5, amount 4: 3 + 4 = 7 > 5, so
              // amount = 4 - (7 - 5) = 2.
              amount = amount - (this.plugin.userConfig.getSkillLevel(sender.getName(), skillname) + amount - this.plugin.getMaxLevelOfSkill(skillname));
            }
          }
          catch (SQLException e)
          {
            e.printStackTrace();
            return true;
          }
          try
          {
            this.plugin.userConfig.alLocate(sender.getName(), skillname, amount);
          }
          catch (SQLException e)
          {
            e.printStackTrace();
            return true;
          }
          // Reports the trimmed amount, not the one typed.
          sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("allocated"), new Object[] { this.plugin.UpperIt(skillname), amount })));
          
          return true;
        }
        // Anything that is not a three-argument dislocate goes on to buy or to the listing; the
        // dislocate itself is handled in the else branch further down.
        if ((args.length != 3) || (!args[0].equalsIgnoreCase(this.plugin.getConfig().getString("dislocate")))) {
          if ((args.length == 2) && (args[0].equalsIgnoreCase(this.plugin.getConfig().getString("buy"))))
          {
            Integer amount = this.parseAmount(args[1]);
            Double cost = 0.0D;
            try
            {
              // Price per point is skillpoint-cost times (points spent + points unallocated +
              // skillpoint-cost-increase), so every point owned raises later prices; e.g. cost 10,
              // 3 spent, 2 free, increase 1 gives 10 × 6 = 60 per point. That per-point price
              // holds for the whole purchase, so buying 2 costs 120.
              cost = this.plugin.getConfig().getDouble("skillpoint-cost") * (this.plugin.userConfig.getUsedUpSkillpoints(sender.getName()) + this.plugin.userConfig.getSkillpoints(sender.getName()) + this.plugin.getConfig().getInt("skillpoint-cost-increase"));
            }
            catch (SQLException e)
            {
              e.printStackTrace();
              return true;
            }
            cost = amount * cost;
            boolean has = this.plugin.economy.has(sender.getName(), cost);
            // A zero or negative amount stops here, before any points or money change.
            if (amount <= 0)
            {
              sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("invalid-number"), new Object[] { args[1], cost })));
              return true;
            }
            if (has)
            {
              try
              {
                // Points are granted first and money is taken only after that succeeds, so a
                // database error leaves the player's balance untouched.
                this.plugin.userConfig.incSkillpoints(sender.getName(), amount);
              }
              catch (SQLException e)
              {
                e.printStackTrace();
                return true;
              }
              this.plugin.economy.withdrawPlayer(sender.getName(), cost);
              sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("skillpoint-bought"), new Object[] { amount, cost })));
            }
            else
            {
              sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("skillpoint-no-money"), new Object[] { amount, cost })));
              return true;
            }
          }
          else
          {
            // The listing answers a bare command and any input that matches none of the actions
            // above.
            sender.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("skills")));
            Integer skillevel;
            try
            {
              sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("not-allocated"), new Object[] { this.plugin.userConfig.getSkillpoints(p.getName()) })));
            }
            catch (SQLException e)
            {
              e.printStackTrace();
            }
            for (Skill skill : this.plugin.skills)
            {
              // Reset on each pass so a failed lookup draws an empty bar instead of reusing the
              // previous skill's level.
              skillevel = 0;
              try
              {
                skillevel = this.plugin.userConfig.getSkillLevel(p.getName(), skill.name);
              }
              catch (SQLException e)
              {
                e.printStackTrace();
              }
              String levelBar = "";
              // The bar has one marker per level up to maxlevel, allocated for levels up to the
              // current one; e.g. maxlevel 5 and level 2 give two allocated markers, each followed
              // by white, then three non-allocated ones.
              for (int i = 1; i <= skill.maxlevel; i++) {
                if (i <= skillevel) {
                  levelBar = levelBar + this.plugin.parseToColor(this.plugin.localeConfig.get("allocted-o")) + ChatColor.WHITE;
                } else {
                  levelBar = levelBar + this.plugin.parseToColor(this.plugin.localeConfig.get("non-allocted-o"));
                }
              }
              try
              {
                // The level number printed here comes from a fresh query, separate from the
                // skillevel used to draw the bar.
                sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("skill-line"), new Object[] { skill.name, levelBar, this.plugin.userConfig.getSkillLevel(p.getName(), skill.name), skill.maxlevel })));
              }
              catch (SQLException e)
              {
                e.printStackTrace();
              }
            }
            sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("allocate-help"), new Object[] { this.name, this.plugin.getConfig().getString("allocate") })));
            
     
            sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("dislocate-help"), new Object[] { this.name, this.plugin.getConfig().getString("dislocate") })));
            
          }
        }
        else
        {
          // Same argument layout as allocate: keyword, skill name, amount.
          final String skillname = args[1];
          Integer amount = this.parseAmount(args[2]);
          if (amount <= 0)
          {
            sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("invalid-number"), new Object[] { args[2] })));
            return true;
          }
          try
          {
            // A skill at level 0 is refused outright.
            if (this.plugin.userConfig.getSkillLevel(sender.getName(), skillname) == 0)
            {
              sender.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("no-more-skillpoint-on-skill")));
              return true;
            }
          }
          catch (SQLException e)
          {
            e.printStackTrace();
            return true;
          }
          try
          {
            if (this.plugin.userConfig.getSkillLevel(sender.getName(), skillname) - amount < 0) {
              // Trims amount to the current level so the level never drops below 0; here amount -
              // |level - amount| equals level, e.g. level 2, amount 5: |2 - 5| = 3, so amount = 5
              // - 3 = 2.
              amount = amount - Math.abs(this.plugin.userConfig.getSkillLevel(sender.getName(), skillname) - amount);
            }
          }
          catch (SQLException e)
          {
            e.printStackTrace();
            return true;
          }
          try
          {
            this.plugin.userConfig.disLocate(sender.getName(), skillname, amount);
          }
          catch (SQLException e)
          {
            e.printStackTrace();
            return true;
          }
          sender.sendMessage(this.plugin.parseToColor(String.format(this.plugin.localeConfig.get("dislocated"), new Object[] { this.plugin.UpperIt(skillname), amount })));
        }
      }
    }
    return true;
  }
  
  // the amount typed, or 0 when it is no whole number
  private Integer parseAmount(String text)
  {
    try
    {
      return Integer.parseInt(text);
    }
    catch (NumberFormatException e)
    {
      // Input such as "abc", an empty string or "3000000000" (beyond int range) throws and comes
      // back as 0. Negatives such as "-2" do parse, and callers reject them with their <= 0
      // checks.
      return 0;
    }
  }
}
