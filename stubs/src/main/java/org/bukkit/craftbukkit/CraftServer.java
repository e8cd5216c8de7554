// Stand-in for CraftBukkit's org.bukkit.craftbukkit.CraftServer: the server's state (plug-ins, commands, tasks,
// services, worlds, players) and its log, printed to the console. Not a Minecraft server: no network, no chunks.
package org.bukkit.craftbukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final CommandMap commandMap = new CommandMap();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Player> players = new HashMap<String, Player>();

	public CraftServer() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(System.out);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public CommandMap getCommandMap() {
		return commandMap;
	}

	public World getWorld(String name) {
		// An unknown name makes and keeps a new empty World, where CraftBukkit's getWorld returns
		// null for a world that is not loaded.
		return worlds.computeIfAbsent(name, World::new);
	}

	public Map<String, Player> getPlayers() {
		return players;
	}
}
