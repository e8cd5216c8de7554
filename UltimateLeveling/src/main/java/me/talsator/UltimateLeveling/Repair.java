/*
 * Lets a player repair the held item by right-clicking an iron block, paying one unit of a
 * resource item from the inventory. For each item type, repairConfig supplies the resource id, a
 * divisor and a type code. The handler checks the level requirement for that code, that the
 * resource is present, and that the held item is a single, damaged item. It then works out the new
 * wear with repairCalculate, lets addEnchants keep, downgrade or strip enchantments, takes one
 * resource and writes the new durability back.
 */
package me.talsator.UltimateLeveling;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class Repair extends Skill implements Listener {
	public double DownGradeChanceDecreasePerLevel = this.plugin.getConfig()
			.getDouble(this.name + ".Downgrade-Chance-Decrease-Per-Level");
	public double EnchantStayChancePerLevel = this.plugin.getConfig()
			.getDouble(this.name + ".Enchant-Stay-Chance-Per-Level");
	public double RepairBonusPerLevel = this.plugin.getConfig().getDouble(this.name + ".Repair-Bonus-Per-Level");
	public Integer WoodLevel = this.plugin.getConfig().getInt(this.name + ".Wood-MinLvl");
	public Integer StoneLevel = this.plugin.getConfig().getInt(this.name + ".Stone-MinLvl");
	public Integer IronLevel = this.plugin.getConfig().getInt(this.name + ".Iron-MinLvl");
	public Integer GoldLevel = this.plugin.getConfig().getInt(this.name + ".Gold-MinLvl");
	public Integer DiamondLevel = this.plugin.getConfig().getInt(this.name + ".Diamond-MinLvl");
	public Integer StringLevel = this.plugin.getConfig().getInt(this.name + ".String-MinLvl");
	public Integer LeatherLevel = this.plugin.getConfig().getInt(this.name + ".Leather-MinLvl");

	public Repair(UltimateLeveling plugin) {
		super(plugin, "Repair");
		if (this.enabled) {
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
		}
	}

	/**
	 * Maps the type code at index 3 of the repair info to its configured minimum level, 1 for wood
	 * through 7 for leather; any other code gives null.
	 */
	public Integer LevelNeed(List<Integer> x) {
		switch (x.get(3)) {
		case 1:
			return this.WoodLevel;
		case 2:
			return this.StoneLevel;
		case 3:
			return this.IronLevel;
		case 4:
			return this.GoldLevel;
		case 5:
			return this.DiamondLevel;
		case 6:
			return this.StringLevel;
		case 7:
			return this.LeatherLevel;
		}
		return null;
	}

	@EventHandler
	public void Interact(PlayerInteractEvent e) {
		if ((e.getClickedBlock() == null) || (e.getAction() == null)) {
			return;
		}
		if ((e.getClickedBlock().getType().equals(Material.IRON_BLOCK))
				&& (e.getAction().equals(Action.RIGHT_CLICK_BLOCK))) {

			Player p = e.getPlayer();
			if (this.plugin.isWorldDisabled(p.getWorld())) {
				return;
			}
			User u = new User(p, this.plugin);
			ItemStack inhand = p.getItemInHand();
			p.updateInventory();

			if (this.plugin.repairConfig.getItem(inhand.getType()) == null) {
				return;
			}
			// The click is cancelled as soon as the item is known to be repairable, so the block's
			// normal interaction is suppressed even when a later check refuses the repair.
			e.setCancelled(true);

			List<Integer> repairInfo = this.plugin.repairConfig.getItem(inhand.getType());
			// resourceid=1,maxdivision=2,itemtype=3
			// iron=3,stone=2,wood=1,gold=4,diamond=5,string=6,leather=7.
			boolean has = false;

			// The level check comes before the inventory scan, so an underlevelled player hears
			// about the level, not the resource.
			if (u.Repair < LevelNeed(repairInfo)) {
				p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("repair-need-level")));
				return;
			}
			for (ItemStack item : p.getInventory().getContents()) {
				if ((item != null) && (item.getTypeId() == repairInfo.get(1))) {
					has = true;
					break;
				}
			}
			if (!has) {
				// The material name has its underscores turned into spaces before UpperIt, then is
				// formatted into the locale message.
				String itemname = this.plugin.UpperIt(
						Material.getMaterial(repairInfo.get(1)).toString().replace("_", " "));
				p.sendMessage(this.plugin.parseToColor(
						String.format(this.plugin.localeConfig.get("repair-need-item"), itemname)));
				return;
			}

			if (inhand.getAmount() != 1) {
				p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("repair-cannot-repair-stacked")));
				return;
			}
			// Durability counts damage taken, so 0 means the item is untouched.
			if (inhand.getDurability() <= 0) {
				p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("repair-at-full")));
				return;
			}

			// The base repair is the maximum durability divided by the divisor at index 2, using
			// integer division: 250 over 4 gives 62.
			short newdurab = repairCalculate(u, inhand.getDurability(),
					inhand.getType().getMaxDurability() / repairInfo.get(2));
			// Enchantments are settled before the resource is taken; all of this runs only after
			// every check has passed, so a refused repair costs nothing.
			addEnchants(u, u.p, inhand);
			for (ItemStack item : p.getInventory().getContents()) {
				if ((item != null) && (item.getTypeId() == repairInfo.get(1))) {

					// Only the first matching stack loses one unit, and it is removed once that
					// empties it.
					item.setAmount(item.getAmount() - 1);
					if (item.getAmount() <= 0) {
						p.getInventory().remove(item);
					}
					break;
				}
			}
			inhand.setDurability(newdurab);
			p.updateInventory();
		}
	}

	/**
	 * Scales the base amount by a level bonus and subtracts it from the wear, clamped at 0. E.g.
	 * 0.02 per level at level 10 is 0.2, so a base of 62 becomes 74 after truncation and wear 100
	 * drops to 26; wear 50 would go to 0.
	 */
	protected short repairCalculate(User u, short durability, int repairAmount) {
		double bonus = this.RepairBonusPerLevel * u.Repair;
		bonus = repairAmount * bonus;
		repairAmount = (int) (repairAmount + bonus);
		durability = (short) (durability - repairAmount);
		if (durability < 0) {
			durability = 0;
		}
		return durability;
	}

	/**
	 * Each enchantment stays with the stay chance and is otherwise removed; a kept one above level
	 * 1 may lose one level with the downgrade chance. The closing message reports everything lost,
	 * nothing changed, or a downgrade.
	 */
	protected void addEnchants(User u, Player player, ItemStack stack) {
		Map<Enchantment, Integer> enchants = stack.getEnchantments();
		if (enchants.size() == 0) {
			return;
		}

		double chanceforstay = this.EnchantStayChancePerLevel * u.Repair;
		// Falls as the level rises, e.g. 0.01 per level at level 30 gives 0.7; below 0, no kept
		// enchantment is ever downgraded.
		double chancefordowngrade = 1.0D - this.DownGradeChanceDecreasePerLevel * u.Repair;
		// A stay chance of 0 or less strips every enchantment without rolling.
		if (chanceforstay <= 0.0D) {
			for (Enchantment x : enchants.keySet()) {
				stack.removeEnchantment(x);
			}
			player.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("repair-enchant-lost")));
			return;
		}

		boolean downgraded = false;

		for (Map.Entry<Enchantment, Integer> enchant : enchants.entrySet()) {
			Enchantment enchantment = enchant.getKey();
			if (Math.random() <= chanceforstay) {
				int enchantLevel = enchant.getValue();
				if ((enchantLevel > 1) && (Math.random() <= chancefordowngrade)) {
					enchantLevel--;
					stack.addEnchantment(enchantment, enchantLevel);
					downgraded = true;
				}
			} else {
				stack.removeEnchantment(enchantment);
			}
		}

		Map<Enchantment, Integer> newEnchants = stack.getEnchantments();
		if (newEnchants.isEmpty()) {
			player.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("repair-enchant-lost")));
		} else if ((!downgraded) && (newEnchants.size() >= enchants.size())) {
			player.sendMessage(
					this.plugin.parseToColor(this.plugin.localeConfig.get("repair-enchant-perfect")));
		} else {
			player.sendMessage(
					this.plugin.parseToColor(this.plugin.localeConfig.get("repair-enchant-downgrade")));
		}
	}
}
