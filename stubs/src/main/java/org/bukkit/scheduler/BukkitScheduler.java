// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: repeating tasks run on server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		JavaPlugin plugin;
		Runnable runnable;
		long nextRun, period;
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private long currentTick = 0;
	private int lastId = 0;

	/**
	 * Accepts a disabled plug-in too, where CraftBukkit throws IllegalPluginAccessException for a
	 * task registered while its plug-in is disabled.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.nextRun = currentTick + delay;
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	// one server tick: runs each task that is due
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<Task>(tasks.values())) {
			if (task.nextRun <= currentTick && tasks.containsValue(task)) {
				task.nextRun = currentTick + task.period;
				try {
					task.runnable.run();
				} catch (Throwable e) {
					Bukkit.getLogger().log(Level.WARNING, "Task of " + task.plugin.getDescription().getName() + " threw", e);
				}
			}
		}
	}
}
