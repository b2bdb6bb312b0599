// Stand-in for the Bukkit API's org.bukkit.block.Block: one block of the world.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
  private volatile Material type;

  public Block(Material type) { this.type = type; }

  public Material getType() { return type; }

  public void setType(Material type) { this.type = type; }

  public boolean isEmpty() { return type == Material.AIR; }

  public Biome getBiome() { return Biome.PLAINS; }
}
