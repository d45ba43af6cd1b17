/* Stand-in for the Bukkit API: registers listeners and passes events to them. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Calls every handler whose parameter type takes the event; a handler's failure is printed. */
    public void callEvent(Object event) {
        // Handlers run in registration order and get any event their parameter type accepts;
        // Bukkit orders handlers by priority.
        for (Handler h : new ArrayList<>(handlers)) {
            if (h.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    h.method().invoke(h.listener(), event);
                } catch (InvocationTargetException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void unregister(JavaPlugin plugin) {
        handlers.removeIf(h -> h.plugin() == plugin);
    }
}
