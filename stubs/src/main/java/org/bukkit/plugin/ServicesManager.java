// Stand-in for the Bukkit API's org.bukkit.plugin.ServicesManager: the services that plug-ins such as Vault's providers register.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

public class ServicesManager {
  private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

  public <T> void register(Class<T> service, T provider, JavaPlugin plugin, ServicePriority priority) {
    // The plugin and priority are ignored, and a later provider replaces the earlier one, unlike
    // Bukkit, which keeps every provider ordered by priority.
    providers.put(service, provider);
  }

  public boolean isProvidedFor(Class<?> service) { return providers.containsKey(service); }
}
