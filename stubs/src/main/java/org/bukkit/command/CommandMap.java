// Stand-in for Bukkit's org.bukkit.command.CommandMap: the server's commands by name.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

public class CommandMap {
	final Map<String, Command> knownCommands = new HashMap<String, Command>();

	public boolean register(String fallbackPrefix, Command command) {
		knownCommands.put(command.getName().toLowerCase(), command);
		return true;
	}

	public Command getCommand(String name) {
		return knownCommands.get(name.toLowerCase());
	}

	// a command line goes to the command named by its first word
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		return command.execute(sender, words[0], args);
	}
}
