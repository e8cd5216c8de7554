// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: loads plug-ins by their plugin.yml, enables and disables
// them, and passes events to the @EventHandler methods of their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	// a jar or a classes folder, with its plugin.yml; data goes to plugins/<name>/
	public void loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(server, description, new File("plugins", description.getName()), loader);
		plugins.add(plugin);
	}

	public void enablePlugin(JavaPlugin plugin) {
		if (!plugin.isEnabled()) {
			plugin.setEnabled(true);
			try {
				plugin.onEnable();
			} catch (Throwable e) {
				server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName(), e);
				disablePlugin(plugin);
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			plugin.setEnabled(false);
			try {
				plugin.onDisable();
			} catch (Throwable e) {
				server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getName(), e);
			}
			for (HandlerList handlers : HandlerList.getHandlerLists()) {
				handlers.unregister(plugin);
			}
			// Services the plug-in registered stay registered, while Bukkit's disablePlugin also
			// removes them through the ServicesManager's unregisterAll.
			server.getScheduler().cancelTasks(plugin);
		}
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				HandlerList.register(new HandlerList.Handler(plugin, listener, method));
			}
		}
	}

	// each handler whose parameter takes this event, in the order they were registered
	public void callEvent(Event event) {
		// EventHandler priority and ignoreCancelled are not read, so handlers run in registration
		// order; Bukkit runs them from LOWEST to MONITOR and skips cancelled events where asked.
		for (HandlerList.Handler handler : HandlerList.getHandlers()) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
							+ handler.plugin().getDescription().getName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
