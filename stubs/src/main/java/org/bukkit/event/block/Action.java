// Stand-in for Bukkit's org.bukkit.event.block.Action.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
