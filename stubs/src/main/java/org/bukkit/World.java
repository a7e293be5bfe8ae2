// Stand-in for the Bukkit API: one flat world. Grass at y 63, stone below, air above, except where
// setType put something else; its entities, time of day and weather.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps its entities and setType blocks in memory; unlike Bukkit, it has no setThundering, so
 * isThundering stays false.
 */
public class World {

    private final String name;
    private final Map<List<Integer>, Material> placed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long time = 1000;
    private boolean storm;
    private boolean thundering;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /**
     * The stand-in's block store, read and written by Block.
     */
    public Material getTypeAt(int x, int y, int z) {
        Material type = placed.get(List.of(x, y, z));
        if (type != null) return type;
        return y > 63 ? Material.AIR : y == 63 ? Material.GRASS_BLOCK : Material.STONE;
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        placed.put(List.of(x, y, z), type);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location, stack);
        addEntity(item);
        return item;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void strikeLightningEffect(Location location) {
        // Only prints a line; nothing is added to the world's entities.
        System.out.println("[" + name + "] lightning effect at " + location);
    }
}
