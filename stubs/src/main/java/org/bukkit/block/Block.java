// Stand-in for the Bukkit API: a block position in the stand-in world, read and written live.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(world, x + dx, y + dy, z + dz);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Biome getBiome() {
        return Biome.PLAINS;
    }

    public double getTemperature() {
        return getBiome() == Biome.TAIGA ? 0.25 : 0.8;
    }

    /**
     * 15 where nothing but air stands at or above this block, else 0.
     */
    public byte getLightFromSky() {
        for (int above = y; above <= 320; above++) {
            if (!world.getTypeAt(x, above, z).isAir()) return 0;
        }
        return 15;
    }

    /**
     * Sky light only: full by day (time below 12000), 4 by night.
     */
    public byte getLightLevel() {
        if (getLightFromSky() == 0) return 0;
        return (byte) (world.getTime() % 24000 < 12000 ? 15 : 4);
    }
}
