// Stand-in for the Bukkit API's org.bukkit.Bukkit: the one server of this JVM, in a folder of its own.
package org.bukkit;

import java.io.File;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  private static final ConsoleCommandSender CONSOLE = new ConsoleCommandSender();
  private static PluginManager plugins;
  private static BukkitScheduler scheduler;
  private static ServicesManager services;

  static {
    start(new File("."));
  }

  /** Stand-in only: a new, empty server whose plug-ins live under folder/plugins (the console server and tests). */
  public static void start(File folder) {
    plugins = new PluginManager(folder);
    scheduler = new BukkitScheduler();
    services = new ServicesManager();
  }

  public static ConsoleCommandSender getConsoleSender() { return CONSOLE; }

  public static PluginManager getPluginManager() { return plugins; }

  public static BukkitScheduler getScheduler() { return scheduler; }

  public static ServicesManager getServicesManager() { return services; }

  /**
   * A fixed string here; Bukkit asks the running server for it.
   */
  public static String getVersion() { return "git-Standin-1 (MC: 1.20.4)"; }

  public static String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }
}
