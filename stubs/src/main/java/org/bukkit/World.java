// Stand-in for the Bukkit API's org.bukkit.World: heights -64 to 320, STONE below y 64 and AIR from 64 up.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

public class World {
  private final Map<String, Block> blocks = new ConcurrentHashMap<>();

  public int getMinHeight() { return -64; }

  public int getMaxHeight() { return 320; }

  public Block getBlockAt(int x, int y, int z) {
    boolean stone = y >= getMinHeight() && y < 64;
    return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(stone ? Material.STONE : Material.AIR));
  }
}
