// Stand-in for the Bukkit API's org.bukkit.Material: the block types that the world and settings.yml name.
package org.bukkit;

public enum Material {
  AIR, STONE, WATER, LAVA, MAGMA_BLOCK, CACTUS, COBWEB
}
