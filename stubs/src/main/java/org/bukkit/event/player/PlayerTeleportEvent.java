// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerTeleportEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent {
  private final Player player;
  /**
   * Fixed here, unlike Bukkit's event, which has setTo.
   */
  private final Location to;
  private boolean cancelled;

  public PlayerTeleportEvent(Player player, Location to) {
    this.player = player;
    this.to = to;
  }

  public Player getPlayer() { return player; }

  public Location getTo() { return to; }

  public boolean isCancelled() { return cancelled; }

  public void setCancelled(boolean cancel) { cancelled = cancel; }
}
