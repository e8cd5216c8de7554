// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment: one instance per numeric id.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<Integer, Enchantment> byId = new HashMap<Integer, Enchantment>();
	private final int id;

	private Enchantment(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Enchantment getById(int id) {
		// Any id gives an instance here; Bukkit returns null for an id it does not know.
		return byId.computeIfAbsent(id, Enchantment::new);
	}
}
