// Stand-in for Bukkit's PluginManager: calls each registered @EventHandler by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private record Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler info) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are scanned, and bad signatures are skipped silently; Bukkit also
		// registers private handlers and logs invalid ones.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler info = method.getAnnotation(EventHandler.class);
			if (info != null && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method, info));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.info.priority()));
	}

	public void unregisterEvents(JavaPlugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
	}

	public void callEvent(Event event) {
		for (Handler h : handlers) {
			if (!h.method.getParameterTypes()[0].isInstance(event) || (h.info.ignoreCancelled() && event.isCancelled())) {
				continue;
			}
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace(Bukkit.getServer().out);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
