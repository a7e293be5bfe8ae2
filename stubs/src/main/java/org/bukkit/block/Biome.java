// Stand-in for the Bukkit API: biomes. The flat world is all plains.
package org.bukkit.block;

public enum Biome {
    PLAINS, TAIGA
}
