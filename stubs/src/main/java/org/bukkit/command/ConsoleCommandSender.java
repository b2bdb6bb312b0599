// Stand-in for the Bukkit API's org.bukkit.command.ConsoleCommandSender: prints to standard output without colour codes.
package org.bukkit.command;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
  public void sendMessage(String message) { System.out.println(ChatColor.stripColor(message)); }

  public boolean hasPermission(String name) { return true; }

  public boolean isOp() { return true; }
}
