/*
 * Static helpers that add, remove, query and scale potion effects on a Bukkit player, plus a
 * mapping from a gem element name to a set of effects. Most apply paths end in the six-argument
 * applyEffect, which removes any existing effect of the same type before adding the new one, and
 * the removal helpers all end in removeEffect. Durations given to the apply methods are in ticks,
 * while applyGemEffects and scaleDuration take seconds and multiply by 20. No state is kept
 * between calls, and the negative and positive effect lists are rebuilt on each call.
 */
package com.zendador.plugin.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Utility class for managing potion effects on players
 */
public class EffectUtils {
    
    /**
     * Applies a potion effect to a player with specified parameters
     */
    public static void applyEffect(Player player, PotionEffectType effectType, 
                                   int duration, int amplifier, 
                                   boolean ambient, boolean particles) {
        // A null player or effect type makes the call return without doing anything, so callers
        // need no checks of their own.
        if (player == null || effectType == null) return;
        
        // Remove existing effect if present
        if (player.hasPotionEffect(effectType)) {
            // Removing first means the new effect replaces the old one outright, whatever the old
            // one's remaining duration or amplifier.
            player.removePotionEffect(effectType);
        }
        
        // Create and apply new effect
        PotionEffect effect = new PotionEffect(
            effectType,
            duration,
            amplifier,
            ambient,
            particles
        );
        
        player.addPotionEffect(effect);
    }
    
    /**
     * Applies a potion effect with default settings
     */
    public static void applyEffect(Player player, PotionEffectType effectType, 
                                   int duration, int amplifier) {
        // The defaults are a non-ambient effect with particles shown.
        applyEffect(player, effectType, duration, amplifier, false, true);
    }
    
    /**
     * Applies a basic potion effect (amplifier 0)
     */
    public static void applyEffect(Player player, PotionEffectType effectType, int duration) {
        // Amplifier 0 is the lowest effect level.
        applyEffect(player, effectType, duration, 0);
    }
    
    /**
     * Removes a potion effect from a player
     */
    public static void removeEffect(Player player, PotionEffectType effectType) {
        // Null input is ignored here too, which is why removeEffects and the clear methods can
        // pass their entries through without checking them.
        if (player == null || effectType == null) return;
        
        if (player.hasPotionEffect(effectType)) {
            player.removePotionEffect(effectType);
        }
    }
    
    /**
     * Removes multiple potion effects from a player
     */
    public static void removeEffects(Player player, PotionEffectType... effectTypes) {
        // Only a null array is rejected here; a null entry inside the array is skipped later by
        // removeEffect.
        if (player == null || effectTypes == null) return;
        
        for (PotionEffectType effectType : effectTypes) {
            removeEffect(player, effectType);
        }
    }
    
    /**
     * Checks if a player has a specific potion effect
     */
    public static boolean hasEffect(Player player, PotionEffectType effectType) {
        // The null checks short-circuit, so hasPotionEffect is never reached with a null argument.
        return player != null && effectType != null && player.hasPotionEffect(effectType);
    }
    
    /**
     * Gets the remaining duration of a potion effect in ticks
     */
    public static int getEffectDuration(Player player, PotionEffectType effectType) {
        // An absent effect and null input both give 0 ticks, so callers cannot tell them apart.
        if (player == null || effectType == null) return 0;
        
        if (player.hasPotionEffect(effectType)) {
            PotionEffect effect = player.getPotionEffect(effectType);
            return effect != null ? effect.getDuration() : 0;
        }
        
        return 0;
    }
    
    /**
     * Gets the amplifier of a potion effect
     */
    public static int getEffectAmplifier(Player player, PotionEffectType effectType) {
        // -1 marks that no effect is present, because 0 is a valid amplifier for the lowest level.
        if (player == null || effectType == null) return -1;
        
        if (player.hasPotionEffect(effectType)) {
            PotionEffect effect = player.getPotionEffect(effectType);
            return effect != null ? effect.getAmplifier() : -1;
        }
        
        return -1;
    }
    
    /**
     * Applies multiple effects at once
     */
    public static void applyEffects(Player player, PotionEffect... effects) {
        // Unlike applyEffect, these are added without first removing an existing effect of the
        // same type. Null entries are skipped.
        if (player == null || effects == null) return;
        
        for (PotionEffect effect : effects) {
            if (effect != null) {
                player.addPotionEffect(effect);
            }
        }
    }
    
    /**
     * Creates a potion effect with specified parameters
     */
    public static PotionEffect createEffect(PotionEffectType type, int duration, 
                                           int amplifier, boolean ambient, boolean particles) {
        // No null checks are made here; the arguments go straight to the PotionEffect constructor.
        return new PotionEffect(type, duration, amplifier, ambient, particles);
    }
    
    /**
     * Scales a duration in seconds by a multiplier and returns it in ticks
     */
    public static int scaleDuration(int baseDuration, float multiplier) {
        // The seconds are converted to ticks before scaling, and the cast truncates the result.
        // For example, 10 seconds at multiplier 1.5 gives 200 × 1.5 = 300 ticks.
        return (int) (baseDuration * 20 * multiplier); // Convert to ticks
    }
    
    /**
     * Calculates effect amplifier based on gem power
     */
    public static int scaleAmplifier(int baseAmplifier, float powerLevel, int maxAmplifier) {
        // The cast truncates toward zero and only the upper bound is applied. For example, base 1
        // at power 2.9 gives 2, and base 1 at power 5 with a maximum of 3 gives 3.
        int scaled = (int) (baseAmplifier * powerLevel);
        return Math.min(scaled, maxAmplifier);
    }
    
    /**
     * Clears all negative effects from a player
     */
    public static void clearNegativeEffects(Player player) {
        if (player == null) return;
        
        // Each of these types goes through removeEffect, so types the player lacks are skipped.
        List<PotionEffectType> negativeEffects = List.of(
            PotionEffectType.POISON,
            PotionEffectType.WITHER,
            PotionEffectType.WEAKNESS,
            PotionEffectType.SLOWNESS,
            PotionEffectType.MINING_FATIGUE,
            PotionEffectType.NAUSEA,
            PotionEffectType.BLINDNESS,
            PotionEffectType.HUNGER,
            PotionEffectType.DARKNESS
        );
        
        for (PotionEffectType effectType : negativeEffects) {
            removeEffect(player, effectType);
        }
    }
    
    /**
     * Clears all positive effects from a player
     */
    public static void clearPositiveEffects(Player player) {
        if (player == null) return;
        
        List<PotionEffectType> positiveEffects = List.of(
            PotionEffectType.SPEED,
            PotionEffectType.HASTE,
            PotionEffectType.STRENGTH,
            PotionEffectType.JUMP_BOOST,
            PotionEffectType.REGENERATION,
            PotionEffectType.RESISTANCE,
            PotionEffectType.FIRE_RESISTANCE,
            PotionEffectType.WATER_BREATHING,
            PotionEffectType.INVISIBILITY,
            PotionEffectType.NIGHT_VISION,
            PotionEffectType.HEALTH_BOOST,
            PotionEffectType.ABSORPTION,
            PotionEffectType.SATURATION
        );
        
        for (PotionEffectType effectType : positiveEffects) {
            removeEffect(player, effectType);
        }
    }
    
    /**
     * Gets all active potion effects on a player
     */
    public static List<PotionEffect> getActiveEffects(Player player) {
        // A new list is returned, so callers may change it; a null player gives an empty list
        // rather than null.
        if (player == null) return new ArrayList<>();
        
        return new ArrayList<>(player.getActivePotionEffects());
    }
    
    /**
     * Checks if player has any negative effects
     */
    public static boolean hasNegativeEffects(Player player) {
        if (player == null) return false;
        
        List<PotionEffectType> negativeEffects = List.of(
            PotionEffectType.POISON,
            PotionEffectType.WITHER,
            PotionEffectType.WEAKNESS,
            PotionEffectType.SLOWNESS,
            PotionEffectType.MINING_FATIGUE,
            PotionEffectType.NAUSEA,
            PotionEffectType.BLINDNESS,
            PotionEffectType.HUNGER,
            PotionEffectType.DARKNESS
        );
        
        // The loop stops at the first match it finds.
        for (PotionEffectType effectType : negativeEffects) {
            if (hasEffect(player, effectType)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Applies effects based on gem properties
     */
    public static void applyGemEffects(Player player, String gemEffectType, 
                                      float powerLevel, int duration) {
        if (player == null || gemEffectType == null) return;
        
        // Seconds become ticks at 20 per second, so 30 seconds gives 600 ticks.
        int tickDuration = duration * 20; // Convert to ticks
        
        // The name is lower-cased first, so "Fire" matches "fire"; any unrecognised name falls to
        // the default case and gets plain regeneration.
        switch (gemEffectType.toLowerCase()) {
            case "fire" -> {
                applyEffect(player, PotionEffectType.FIRE_RESISTANCE, tickDuration, 0);
                // Regeneration is added only when power is 3.0 or higher.
                if (powerLevel >= 3.0f) {
                    applyEffect(player, PotionEffectType.REGENERATION, tickDuration, 0);
                }
            }
            case "water" -> {
                applyEffect(player, PotionEffectType.WATER_BREATHING, tickDuration, 0);
                // With base 1 the amplifier is the truncated power, capped at 2; power 2.7 gives
                // 2.
                applyEffect(player, PotionEffectType.DOLPHINS_GRACE, tickDuration, 
                           scaleAmplifier(1, powerLevel, 2));
            }
            case "earth" -> {
                applyEffect(player, PotionEffectType.HASTE, tickDuration, 
                           scaleAmplifier(1, powerLevel, 3));
                // Power is divided by 3 before scaling, so power 4.5 gives resistance 1, while
                // haste from the same power gives 4, which is capped at 3.
                applyEffect(player, PotionEffectType.RESISTANCE, tickDuration, 
                           scaleAmplifier(1, powerLevel / 3f, 2));
            }
            case "air" -> {
                applyEffect(player, PotionEffectType.SPEED, tickDuration, 
                           scaleAmplifier(1, powerLevel, 3));
                // Power is divided by 1.5, so power 3 gives jump boost 2.
                applyEffect(player, PotionEffectType.JUMP_BOOST, tickDuration, 
                           scaleAmplifier(1, powerLevel / 1.5f, 4));
            }
            case "light" -> {
                applyEffect(player, PotionEffectType.NIGHT_VISION, tickDuration, 0);
                // Power is halved, so power 5 gives 2.5, which truncates to amplifier 2.
                applyEffect(player, PotionEffectType.REGENERATION, tickDuration, 
                           scaleAmplifier(1, powerLevel / 2f, 2));
            }
            case "dark" -> {
                applyEffect(player, PotionEffectType.NIGHT_VISION, tickDuration, 0);
                // Invisibility lasts a third of the night vision time, with integer division, so
                // 600 ticks gives 200.
                applyEffect(player, PotionEffectType.INVISIBILITY, tickDuration / 3, 0);
            }
            default -> {
                applyEffect(player, PotionEffectType.REGENERATION, tickDuration, 0);
            }
        }
    }
    
    /**
     * Calculates the strength of an effect based on gem power
     */
    public static int calculateEffectStrength(int basePower, float powerLevel, int maxPower) {
        // Unlike scaleAmplifier, this rounds up with ceil before capping. For example, base 3 at
        // power 1.2 gives 3.6, which rounds up to 4.
        return Math.min(maxPower, (int) Math.ceil(basePower * powerLevel));
    }
    
    /**
     * Formats effect duration for display
     */
    public static String formatDuration(int ticks) {
        // Integer division drops partial seconds. For example, 1250 ticks gives 62 seconds, shown
        // as "1:02", while 1100 ticks gives 55 seconds, shown as "55s".
        int seconds = ticks / 20;
        int minutes = seconds / 60;
        seconds %= 60;
        
        if (minutes > 0) {
            return String.format("%d:%02d", minutes, seconds);
        }
        
        return String.format("%ds", seconds);
    }
}
