// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager: loads plug-ins and hands events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
  private final File folder;
  private final Map<String, JavaPlugin> plugins = new ConcurrentHashMap<>();
  private final List<Map.Entry<Listener, Method>> handlers = new CopyOnWriteArrayList<>();

  public PluginManager(File folder) { this.folder = folder; }

  /** Stand-in only: loads the plug-in whose plugin.yml the class loader holds, with its data folder under plugins/, and enables it. */
  public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
    JavaPlugin plugin = JavaPlugin.load(loader, new File(folder, "plugins"));
    plugins.put(plugin.getDescription().getName(), plugin);
    plugin.onEnable();
    return plugin;
  }

  public JavaPlugin getPlugin(String name) { return plugins.get(name); }

  public JavaPlugin[] getPlugins() { return plugins.values().toArray(new JavaPlugin[0]); }

  public void registerEvents(Listener listener, JavaPlugin plugin) {
    // Only public methods count and the plugin is ignored, unlike Bukkit, which also takes
    // declared methods and honours priority and ignoreCancelled.
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
        handlers.add(Map.entry(listener, method));
      }
    }
  }

  public void callEvent(Object event) {
    for (Map.Entry<Listener, Method> handler : handlers) {
      if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
      try {
        handler.getValue().invoke(handler.getKey(), event);
      } catch (ReflectiveOperationException e) {
        e.printStackTrace();
      }
    }
  }
}
