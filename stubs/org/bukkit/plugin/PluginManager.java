// Stands in for Bukkit's PluginManager: calls each @EventHandler method of the registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private static class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * Only public methods count; Bukkit also registers private declared handlers.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.add(new Handler(plugin, listener, method));
	}

	/** What HandlerList.unregisterAll does. */
	public void unregisterEvents(JavaPlugin plugin) {
		handlers.removeIf(handler -> handler.plugin == plugin);
	}

	/**
	 * Handlers run in registration order, ignoring the annotation's priority and ignoreCancelled,
	 * which Bukkit honours.
	 */
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (!handler.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (ReflectiveOperationException e) {
				System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName());
				(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(System.out);
			}
		}
	}
}
