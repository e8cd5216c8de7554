// Stand-in for Bukkit's org.bukkit.entity.EntityType: the kinds of entity the host makes.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE, SKELETON, CREEPER, PIG, ARROW, DROPPED_ITEM
}
