// Stand-in for the Bukkit API: something in the stand-in world, with its position and the state
// that the plugin reads and sets.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Holds an entity's position and state without physics: unlike Bukkit, velocity never moves it,
 * and fire and freeze ticks change only through setters.
 */
public class Entity {

    private final UUID uniqueId;
    private Location location;
    private Vector velocity = new Vector();
    private int fireTicks;
    private int freezeTicks;
    private float fallDistance;

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public void remove() {
        getWorld().removeEntity(this);
    }

    /**
     * The other entities of this world whose position lies in the box of these half-sizes.
     */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        // Compares positions only; Bukkit expands the entity's bounding box by these half-sizes,
        // so large entities count from their edges.
        return getWorld().getEntities().stream().filter(e -> e != this
                && Math.abs(e.location.getX() - location.getX()) <= x
                && Math.abs(e.location.getY() - location.getY()) <= y
                && Math.abs(e.location.getZ() - location.getZ()) <= z).collect(Collectors.toList());
    }

    /**
     * On ground when the block below is neither air nor water.
     */
    public boolean isOnGround() {
        Material below = location.clone().subtract(0, 1, 0).getBlock().getType();
        return !below.isAir() && below != Material.WATER;
    }

    public boolean isInWater() {
        return location.getBlock().getType() == Material.WATER;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public int getFreezeTicks() {
        return freezeTicks;
    }

    public void setFreezeTicks(int ticks) {
        freezeTicks = ticks;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }
}
