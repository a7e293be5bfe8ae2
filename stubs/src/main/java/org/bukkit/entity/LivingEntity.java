// Stand-in for the Bukkit API: a living entity, with health, air and potion effects.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;
    private int remainingAir = 300;

    public LivingEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public double getHealth() {
        return health;
    }

    /**
     * @throws IllegalArgumentException outside 0 to the maximum health
     */
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", not " + health);
        }
        this.health = health;
    }

    public double getMaxHealth() {
        return 20;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    public int getRemainingAir() {
        return remainingAir;
    }

    public void setRemainingAir(int ticks) {
        remainingAir = ticks;
    }

    public int getMaximumAir() {
        return 300;
    }

    /**
     * As in the game: an effect of the same type is replaced only by a stronger one, or by an
     * equally strong one that lasts longer.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old != null && (effect.getAmplifier() < old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /**
     * The stand-in's server tick: each effect loses a tick and ends at zero; endless ones (-1) stay.
     */
    public void tick() {
        effects.values().removeIf(e -> e.getDuration() == 0 || e.getDuration() == 1);
        effects.replaceAll((type, e) -> e.getDuration() < 0 ? e
                : new PotionEffect(type, e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles()));
    }

    /**
     * Stand-in entities look east along the x axis from eye height: the first block that is not in
     * transparent (air alone when null), or the last block within reach.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getLocation().add(0, 1.62, 0);
        Block block = eye.getBlock();
        for (int step = 1; step <= maxDistance; step++) {
            block = eye.clone().add(step, 0, 0).getBlock();
            boolean seeThrough = transparent == null ? block.getType().isAir() : transparent.contains(block.getType());
            if (!seeThrough) break;
        }
        return block;
    }
}
