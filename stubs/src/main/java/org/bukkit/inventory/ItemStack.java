// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: a stack of one material, with damage, data and enchantments.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;
	private int amount;
	private short durability;
	private final byte data;
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

	public ItemStack(int type) {
		this(Material.getMaterial(type));
	}

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this(type, amount, damage, (byte) 0);
	}

	public ItemStack(int type, int amount, short damage, Byte data) {
		this(Material.getMaterial(type), amount, damage, data);
	}

	public ItemStack(Material type, int amount, short damage, Byte data) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
		this.data = data;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public MaterialData getData() {
		return new MaterialData(data);
	}

	// a copy: callers change the stack while they walk it
	public Map<Enchantment, Integer> getEnchantments() {
		return new HashMap<Enchantment, Integer>(enchantments);
	}

	/**
	 * Takes any enchantment at any level, where Bukkit's addEnchantment throws
	 * IllegalArgumentException for a level out of range or an item the enchantment does not fit.
	 */
	public void addEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	public void addEnchantments(Map<Enchantment, Integer> enchantments) {
		this.enchantments.putAll(enchantments);
	}

	public int removeEnchantment(Enchantment enchantment) {
		Integer level = enchantments.remove(enchantment);
		return level == null ? 0 : level;
	}

	@Override
	public String toString() {
		String text = type + (data != 0 ? ":" + data : "") + " x" + amount;
		if (durability != 0) {
			text += " damage " + durability;
		}
		for (Map.Entry<Enchantment, Integer> enchantment : enchantments.entrySet()) {
			text += " " + enchantment.getKey().getId() + ":" + enchantment.getValue();
		}
		return text;
	}
}
