// Stand-in for Bukkit's org.bukkit.command.Command.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
	private final String name;

	/**
	 * Drops description, usage, aliases; Bukkit's Command keeps these.
	 */
	protected Command(String name, String description, String usageMessage, List<String> aliases) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public boolean unregister(CommandMap commandMap) {
		return commandMap.knownCommands.values().remove(this);
	}
}
