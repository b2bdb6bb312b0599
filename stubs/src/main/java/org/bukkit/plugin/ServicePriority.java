// Stand-in for the Bukkit API's org.bukkit.plugin.ServicePriority.
package org.bukkit.plugin;

/**
 * Only Normal exists here; Bukkit also has Lowest, Low, High and Highest.
 */
public enum ServicePriority {
  Normal
}
