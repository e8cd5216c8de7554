/*
 * Repairs the held item when a player right-clicks an iron block. The item must be listed in
 * repairConfig, whose list gives the material's type id at index 1, a divisor of max durability at
 * index 2 and a tier code at index 3. Interact checks the player's level, the material, the stack
 * size and the wear before doing anything. It then gets the new durability from repairCalculate,
 * lets addEnchants roll each enchantment, consumes one unit of material and writes the durability
 * back.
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

public class Repair extends Skill implements Listener {
	/**
	 * The three rates are fractions per skill level, each multiplied by the player's Repair level,
	 * so a rate of 0.01 at level 30 gives 0.3.
	 */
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
		if (this.enabled)
			plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Maps the tier code at index 3 of the repairConfig list to its minimum level: 1 wood, 2
	 * stone, 3 iron, 4 gold, 5 diamond, 6 string, 7 leather; any other code gives null.
	 */
	public Integer LevelNeed(List<Integer> x) {
		switch (x.get(3)) {
		case 1:
			return WoodLevel;
		case 2:
			return StoneLevel;
		case 3:
			return IronLevel;
		case 4:
			return GoldLevel;
		case 5:
			return DiamondLevel;
		case 6:
			return StringLevel;
		case 7:
			return LeatherLevel;
		default:
			return null;
		}
	}

	/**
	 * Only a right-click on an iron block with a listed item goes past the first checks, and the
	 * event is cancelled from then on, so the block's normal use does not happen even when a later
	 * check refuses the repair.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void Interact(PlayerInteractEvent e) throws SQLException {
		if (e.getClickedBlock() == null || e.getAction() == null)
			return;
		if (!e.getClickedBlock().getType().equals(Material.IRON_BLOCK)
				|| !e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
			return;
		Player p = e.getPlayer();
		if (this.plugin.isWorldDisabled(p.getWorld()))
			return;
		User u = new User(p, plugin);
		ItemStack inhand = p.getItemInHand();

		p.updateInventory();
		if (this.plugin.repairConfig.getItem(inhand.getType()) == null)
			return;
		e.setCancelled(true);
		List<Integer> data = this.plugin.repairConfig.getItem(inhand.getType());
		Boolean has = false;
		if (u.Repair < LevelNeed(data)) {
			p.sendMessage(this.plugin.parseToColor(this.plugin.localeConfig.get("repair-need-level")));
			return;
		}
		for (ItemStack item : p.getInventory().getContents()) {
			if (item == null)
				continue;
			if (item.getTypeId() == data.get(1)) {
				has = true;
				break;
			}
		}
		if (!has) {
			String itemname = this.plugin
					.UpperIt((Material.getMaterial(data.get(1)).toString()).replace("_", " "));
			p.sendMessage(this.plugin
					.parseToColor(String.format(this.plugin.localeConfig.get("repair-need-item"), itemname)));
			return;
		}
		// Only a single, worn item is repaired; Bukkit durability counts damage taken, so 0 means
		// full and a higher value means more worn.
		if (inhand.getAmount() != 1) {
			p.sendMessage(
					this.plugin.parseToColor(this.plugin.localeConfig.get("repair-cannot-repair-stacked")));
			return;
		} else if (inhand.getDurability() <= 0) {
			p.sendMessage(
					this.plugin.parseToColor(this.plugin.localeConfig.get("repair-at-full")));
			return;
		}
		// The base repair is max durability divided by entry 2 in integer division, so a
		// 250-durability tool with divisor 4 gets 62 points before the level bonus.
		short newdurab = repairCalculate(u, inhand.getDurability(),
				inhand.getType().getMaxDurability() / data.get(2));
		addEnchants(u, u.p, inhand);
		for (ItemStack item : p.getInventory().getContents()) {
			if (item == null)
				continue;
			if (item.getTypeId() == data.get(1)) {
				item.setAmount(item.getAmount() - 1);
				if (item.getAmount() <= 0)
					p.getInventory().remove(item);
				break;
			}
		}
		inhand.setDurability(newdurab);
		p.updateInventory();
		return;
	}

	/**
	 * Lowers the damage value by the base amount plus a level bonus, clamped at 0; with base 62,
	 * rate 0.01 and level 20 the bonus is 12.4, the total truncates to 74, and a damage of 100
	 * becomes 26.
	 */
	@SuppressWarnings("deprecation")
	protected short repairCalculate(User u, short durability, int repairAmount) {
		double bonus = RepairBonusPerLevel * u.Repair;
		bonus = repairAmount * bonus;
		repairAmount = (int) (repairAmount + bonus);
		durability = (short) (durability - repairAmount);

		if (durability < 0)
			durability = 0;
		return durability;
	}

	/**
	 * Keeps each enchantment with chance EnchantStayChancePerLevel times level, and a kept
	 * enchantment above level 1 then drops one level with chance 1 minus
	 * DownGradeChanceDecreasePerLevel times level.
	 */
	protected void addEnchants(User u, Player player, ItemStack is) {
		Map<Enchantment, Integer> enchants = is.getEnchantments();
		if (enchants.size() == 0)
			return;
		double chanceforstay = EnchantStayChancePerLevel * u.Repair;

		// With a decrease rate of 0.01 at level 30 this is 0.7, so higher levels make a downgrade
		// less likely.
		double chancefordowngrade = 1D - (DownGradeChanceDecreasePerLevel * u.Repair);

		if (chanceforstay <= 0.0) {
			for (Enchantment x : enchants.keySet())
				is.removeEnchantment(x);
			player.sendMessage(
					this.plugin.parseToColor(this.plugin.localeConfig.get("repair-enchant-lost")));
			return;
		}
		boolean downgraded = false;
		for (Map.Entry<Enchantment, Integer> enchant : enchants.entrySet()) {
			Enchantment enchantment = enchant.getKey();

			if (Math.random() <= chanceforstay) {
				int enchantLevel = enchant.getValue();

				if (enchantLevel > 1) {
					if (Math.random() <= chancefordowngrade) {
						enchantLevel--;
						is.addEnchantment(enchantment, enchantLevel);
						downgraded = true;
					}
				}
			} else {
				is.removeEnchantment(enchantment);
			}
		}
		Map<Enchantment, Integer> newEnchants = is.getEnchantments();
		if (newEnchants.isEmpty()) {
			player.sendMessage(
					this.plugin.parseToColor(this.plugin.localeConfig.get("repair-enchant-lost")));
		} else {
			// Reports a downgrade when any level was lowered or any enchantment removed, and a
			// perfect repair only when all came through unchanged.
			if (downgraded || newEnchants.size() < enchants.size()) {
				player.sendMessage(
						this.plugin.parseToColor(this.plugin.localeConfig.get("repair-enchant-downgrade")));
			} else {
				player.sendMessage(
						this.plugin.parseToColor(this.plugin.localeConfig.get("repair-enchant-perfect")));
			}
		}
	}
}
