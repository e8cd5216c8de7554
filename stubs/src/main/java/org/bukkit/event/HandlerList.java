// Stand-in for Bukkit's org.bukkit.event.HandlerList: one list holds every registered handler, in registration order.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class HandlerList {
	public record Handler(JavaPlugin plugin, Listener listener, Method method) {
	}

	private static final HandlerList all = new HandlerList();
	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * Always a one-element list holding the shared list; Bukkit returns one list per event type.
	 */
	public static ArrayList<HandlerList> getHandlerLists() {
		return new ArrayList<HandlerList>(List.of(all));
	}

	public static void register(Handler handler) {
		all.handlers.add(handler);
	}

	public static List<Handler> getHandlers() {
		return new ArrayList<Handler>(all.handlers);
	}

	public void unregister(JavaPlugin plugin) {
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}
}
