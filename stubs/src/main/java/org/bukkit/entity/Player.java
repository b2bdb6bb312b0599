// Stand-in for the Bukkit API's org.bukkit.entity.Player: a joined player of the console server.
package org.bukkit.entity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player implements Entity, CommandSender {
  private final String name;
  private final Set<String> permissions = ConcurrentHashMap.newKeySet();
  private volatile boolean op;

  public Player(String name) { this.name = name; }

  public String getName() { return name; }

  public void sendMessage(String message) { System.out.println("[" + name + "] " + ChatColor.stripColor(message)); }

  /**
   * Ops get nothing extra here; in Bukkit they get permissions that default to op.
   */
  public boolean hasPermission(String name) { return permissions.contains(name); }

  /** Stand-in only: what a permissions plug-in would grant. */
  public void addPermission(String name) { permissions.add(name); }

  public boolean isOp() { return op; }

  public void setOp(boolean value) { op = value; }

  /** Asks the plug-ins first, through PlayerTeleportEvent; a teleport that goes through prints the new position. */
  public boolean teleport(Location to) {
    PlayerTeleportEvent event = new PlayerTeleportEvent(this, to);
    Bukkit.getPluginManager().callEvent(event);
    if (event.isCancelled()) return false;
    System.out.println(name + " is at " + to.getX() + " " + to.getY() + " " + to.getZ());
    return true;
  }
}
