// Stand-in for the Bukkit API's org.bukkit.block.Biome: the world is PLAINS everywhere.
package org.bukkit.block;

public enum Biome {
  PLAINS
}
