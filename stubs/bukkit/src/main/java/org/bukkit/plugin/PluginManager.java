package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: hands each event to the @EventHandler methods whose
 * parameter type it is an instance of, lowest priority first, skipping ignoreCancelled handlers
 * once the event is cancelled.
 */
public class PluginManager {
    private record Handler(EventHandler info, Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(info, listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)
                    && !(handler.info().ignoreCancelled() && event.isCancelled())) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // As a server does, report the failing handler and go on with the others.
                    new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e).printStackTrace();
                }
            }
        }
    }
}
