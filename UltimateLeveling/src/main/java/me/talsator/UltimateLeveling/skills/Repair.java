/*
 * A skill listener that repairs the held tool when a player right-clicks an iron block, using up
 * one repair material from their inventory. Minimum levels per material tier and the per-level
 * bonus and chance rates are read from the config under the skill's name. Interact checks the
 * world, the tier's required level, the material, the stack size and the damage. It then gets the
 * new damage from repairCalculate, rolls enchantment loss and downgrades in addEnchants, and takes
 * the material with removeOneFrom.
 */
package me.talsator.UltimateLeveling.skills;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import me.talsator.UltimateLeveling.Skill;
import me.talsator.UltimateLeveling.UltimateLeveling;
import me.talsator.UltimateLeveling.User;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Repair extends Skill implements Listener{

	/**
	 * Events are registered only when the inherited enabled flag is set, so a disabled skill never
	 * receives clicks.
	 */
	public Repair(UltimateLeveling plugin) {
		super(plugin, "Repair");
		
		if(enabled){
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
	}
	
	/**
	 * These initializers run right after super(...) returns, so plugin and name from Skill are set
	 * and each key reads as, for example, Repair.Wood-MinLvl.
	 */
	public double DownGradeChanceDecreasePerLevel = plugin.getConfig().getDouble(name + ".Downgrade-Chance-Decrease-Per-Level");
	public double EnchantStayChancePerLevel = plugin.getConfig().getDouble(name + ".Enchant-Stay-Chance-Per-Level");
	public double RepairBonusPerLevel = plugin.getConfig().getDouble(name + ".Repair-Bonus-Per-Level");
	public Integer WoodLevel = plugin.getConfig().getInt(name + ".Wood-MinLvl");
	public Integer StoneLevel = plugin.getConfig().getInt(name + ".Stone-MinLvl");
	public Integer IronLevel = plugin.getConfig().getInt(name + ".Iron-MinLvl");
	public Integer GoldLevel = plugin.getConfig().getInt(name + ".Gold-MinLvl");
	public Integer DiamondLevel = plugin.getConfig().getInt(name + ".Diamond-MinLvl");
	public Integer StringLevel = plugin.getConfig().getInt(name + ".String-MinLvl");
	public Integer LeatherLevel = plugin.getConfig().getInt(name + ".Leather-MinLvl");
	
	
	/**
	 * Entry 3 of the item's repair info is a tier code from 1 to 7 that picks a minimum level; any
	 * other code returns null.
	 */
	public Integer LevelNeed(List<Integer> x){
		switch(x.get(3)){
			case 1: return WoodLevel;
			case 2: return StoneLevel;
			case 3: return IronLevel;
			case 4: return GoldLevel;
			case 5: return DiamondLevel;
			case 6: return StringLevel;
			case 7: return LeatherLevel;
		}
		return null;
	}
	
		@EventHandler
		public void Interact(final PlayerInteractEvent e) throws SQLException{
			// Clicks on air have no block, so they are dropped here.
			if(e.getClickedBlock() == null || e.getAction() == null)
			{
				return;
			}
			if(e.getClickedBlock().getType().equals(Material.IRON_BLOCK) && e.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
				final Player p = e.getPlayer(); //Get the player
				if(plugin.isWorldDisabled(p.getWorld()))
				{
					return;
				}
				// A fresh User is built on each click to read the player's current Repair level.
				User u = new User(p, plugin); // Add his points to the calculation
				final ItemStack inhand = p.getItemInHand(); //Get the item in his hand
				//noinspection deprecation //Disable update warnings
				p.updateInventory(); //Update his inventory for following references

				if(plugin.repairConfig.getItem(inhand.getType()) != null){
					// The click is cancelled as soon as the held item is repairable, even if a
					// later check refuses the repair.
					e.setCancelled(true);
					// Entry 1 is the repair material id, entry 2 divides the item's maximum
					// durability, and entry 3 is the tier code used by LevelNeed.
					List<Integer> repairInfo = plugin.repairConfig.getItem(inhand.getType()); //Get the item data
					if(u.Repair < LevelNeed(repairInfo)){ //check if the player has the required level
						p.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("repair-need-level"), LevelNeed(repairInfo))));
						return;
					}
					int repairItemLocation = findInInventory(p.getInventory(), repairInfo.get(1)); //Find the correct reapir item
					if(repairItemLocation == -1)
					{
						String itemname = plugin.UpperIt(Material.getMaterial(repairInfo.get(1)).toString().replace("_", " "));
						p.sendMessage(plugin.parseToColor(String.format(plugin.localeConfig.get("repair-need-item"), itemname)));
						return;
					}
					if(inhand.getAmount() != 1)
					{
						p.sendMessage(plugin.parseToColor(plugin.localeConfig.get("repair-cannot-repair-stacked"))); //Cannot repair stacked items
						return;
					}
					// Durability here counts damage taken, so 0 or less means there is nothing to
					// repair.
					if(inhand.getDurability() <= 0)
					{
						p.sendMessage(plugin.parseToColor(plugin.localeConfig.get("repair-at-full")));
						return;
					}
					// The base repair is max durability divided by entry 2 using integer division;
					// a maximum of 250 with a divisor of 4 gives 62.
					short newdurab = repairCalculate(u, inhand.getDurability(), inhand.getType().getMaxDurability()/repairInfo.get(2));
					// Enchantments are rolled before the material is removed and the new
					// durability is set.
					addEnchants(u, u.p, inhand);
					removeOneFrom(p.getInventory(), repairItemLocation);
					//noinspection deprecation
					inhand.setDurability(newdurab);
					p.updateInventory();
				}
			}
		}
		
		/**
		 * Example: with a bonus of 0.01 per level at level 20, 62 becomes 62 + 12.4 truncated to
		 * 74, so damage 100 drops to 26, while damage 50 would clamp at 0.
		 */
		protected short repairCalculate(User u, short durability, int repairAmount){
			double bonus = RepairBonusPerLevel * u.Repair;
			bonus = repairAmount * bonus;
			repairAmount = (int) (repairAmount + bonus); // So how much we need to repair
			durability = (short)(durability - repairAmount);
			
			if(durability < 0) //Damage can not go below zero
				durability = 0;
			return durability;
		}
		
		/**
		 * Each enchantment is kept with chance stay = rate times level, and a kept one above level
		 * 1 loses a level with chance 1 minus the decrease times level. At level 25 with rates
		 * 0.02 and 0.01, that gives a 0.5 chance to stay and a 0.75 chance to downgrade. A stay
		 * chance of zero or below strips everything.
		 */
		protected void addEnchants(User u, Player player, ItemStack is)
		{
			Map<Enchantment, Integer> enchants = is.getEnchantments();
			if(enchants.size() == 0){
				return;
			}
			double chanceforstay = EnchantStayChancePerLevel * u.Repair;
			double chancefordowngrade = 1.0 - (DownGradeChanceDecreasePerLevel * u.Repair);
			
			if(chanceforstay <= 0.0){
				for(Enchantment x :  enchants.keySet()){
					is.removeEnchantment(x);
				}
				player.sendMessage(plugin.parseToColor(plugin.localeConfig.get("repair-enchant-lost")));
				return;
			}
			boolean downgraded = false;
			for (Map.Entry<Enchantment, Integer> enchant : enchants.entrySet()){
				Enchantment enchantment = enchant.getKey();
				if(Math.random() <= chanceforstay){
					int enchantLevel = enchant.getValue();
					if(enchantLevel > 1){
						if(Math.random() <= chancefordowngrade){
							enchantLevel--;
							is.addEnchantment(enchantment, enchantLevel);
							downgraded = true;
						}
					}
				}else{
					is.removeEnchantment(enchantment);
				}
			}
			// Reads the enchantments again to pick the message: lost when none remain, perfect
			// when none were downgraded and none removed, downgrade otherwise.
			Map<Enchantment, Integer> newEnchants = is.getEnchantments();
			if(newEnchants.isEmpty()){
				player.sendMessage(plugin.parseToColor(plugin.localeConfig.get("repair-enchant-lost")));
				return;
			}
			if(downgraded == false && newEnchants.size() >= enchants.size())
			{
				player.sendMessage(plugin.parseToColor(plugin.localeConfig.get("repair-enchant-perfect")));
			}else{
				player.sendMessage(plugin.parseToColor(plugin.localeConfig.get("repair-enchant-downgrade")));

			}
		}
		
		/**
		 * Removes one unit; when it is the last one, the slot gets a new ItemStack(0) instead.
		 */
		private void removeOneFrom(PlayerInventory inventory, int index) {
	            ItemStack item = inventory.getItem(index);
	            if(item.getAmount() > 1) {
	                    item.setAmount(item.getAmount() - 1);
	            }else{
	                    item = new ItemStack(0);
	            }
	            inventory.setItem(index, item);
	    }

		/**
		 * Takes the first slot holding that type id and confirms that slot's id before returning
		 * it, otherwise -1.
		 */
		private int findInInventory(PlayerInventory inventory, int itemId) {
	            //noinspection deprecation
						int location = inventory.first(itemId);

	            if(location == -1)
	                    return -1;

	            //noinspection deprecation
							if(inventory.getItem(location).getTypeId() == itemId)
	                    return location;
	            else
	                    return -1;
	    }

	    /**
	     * Scans the whole inventory, skipping empty slots, and returns the first slot whose type
	     * id and data byte both match, or -1.
	     */
	    private int findInInventory(PlayerInventory inventory, int itemId, byte metadata) {
	            int location = -1;
	            ItemStack[] contents = inventory.getContents();
	            for(int i = 0; i < contents.length; ++i) {
	                    ItemStack item = contents[i];
	                    if(item != null) {
														//noinspection deprecation
														if(item.getTypeId() == itemId && item.getData().getData() == metadata)
	                                    location = i;

	                            if(location != -1)
	                                    return location;
	                    }
	            }

	            return location;
	    }

}
