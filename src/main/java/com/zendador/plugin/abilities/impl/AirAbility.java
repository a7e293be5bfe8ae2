package com.zendador.plugin.abilities.impl;

import com.zendador.plugin.abilities.GemAbility;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Air ability - Provides flight and enhanced movement
 */
public class AirAbility extends GemAbility {
    
    /**
     * Each player's pending task that withdraws the flight granted at high power.
     */
    private final Map<UUID, BukkitTask> flightTasks = new HashMap<>();
    
    public AirAbility() {
        super("Wind Walker", "Grants enhanced movement and air mastery", 20, true);
    }
    
    /**
     * Durations are in seconds and converted at 20 ticks per second, so a multiplier of 1.0 gives
     * 250 s, or 5000 ticks. Amplifiers start at 0, so 0 means effect level I.
     */
    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // Effect duration in seconds, scaled by the duration multiplier
        int duration = (int) (250f * durationMultiplier);
        
        // Speed effect - scales with power level
        int speedLevel = Math.min(3, (int) powerLevel); // Up to Speed IV
        // Power 2.7 truncates to amplifier 2, Speed III; from power 3 upward it caps at Speed IV.
        player.addPotionEffect(new PotionEffect(
            PotionEffectType.SPEED, duration * 20, speedLevel));
        
        // Jump boost - scales with power level  
        int jumpLevel = Math.min(4, (int) (powerLevel / 1.5)); // Up to Jump V
        // Power 6 gives 6 / 1.5 = 4, the cap; below 1.5 the amplifier is 0.
        player.addPotionEffect(new PotionEffect(
            PotionEffectType.JUMP_BOOST, duration * 20, jumpLevel));
        
        // Air manipulation effects based on power level
        if (powerLevel >= 2.5f) {
            // Slow falling
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.SLOW_FALLING, duration * 20, 0));
        }
        
        // Levitation uses a fixed 60 ticks and ignores the duration multiplier.
        if (powerLevel >= 4.0f) {
            // Levitation short burst
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.LEVITATION, 60, 0)); // 3 seconds only
        }
        
        // Flight is granted here and withdrawn by a one-shot task, scheduled under the plugin
        // named "ZendaDor", after duration * 20 ticks. A new activation cancels the task of the
        // earlier one, so only the latest window ends flight.
        if (powerLevel >= 6.0f) {
            // Water breathing and limited flight
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.WATER_BREATHING, duration * 20, 0));
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.NIGHT_VISION, duration * 20, 0));
            
            // Enable limited flight at high power
            player.setAllowFlight(true);
            // Schedule flight disable once the effect duration ends
            BukkitTask previous = flightTasks.put(player.getUniqueId(), player.getServer().getScheduler().runTaskLater(
                player.getServer().getPluginManager().getPlugin("ZendaDor"),
                () -> {
                    flightTasks.remove(player.getUniqueId());
                    player.setAllowFlight(false);
                },
                duration * 20L));
            if (previous != null) {
                previous.cancel();
            }
        }
        
        player.sendMessage("§f💨 Wind Walker activated! The winds carry you swiftly!");
    }
    
    @Override
    public void deactivate(Player player) {
        // Removes every effect activate may add, and the flight it granted whose task has not
        // run yet.
        BukkitTask flightTask = flightTasks.remove(player.getUniqueId());
        if (flightTask != null) {
            flightTask.cancel();
            player.setAllowFlight(false);
        }
        player.removePotionEffect(PotionEffectType.SPEED);
        player.removePotionEffect(PotionEffectType.JUMP_BOOST);
        player.removePotionEffect(PotionEffectType.SLOW_FALLING);
        player.removePotionEffect(PotionEffectType.LEVITATION);
        player.removePotionEffect(PotionEffectType.WATER_BREATHING);
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        player.sendMessage("§7💨 Wind Walker dispersed...");
    }
    
    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        // Null and air stacks are returned unchanged; otherwise a clone is enhanced and the
        // caller's stack is not modified.
        if (tool == null || tool.getType() == Material.AIR) {
            return tool;
        }
        
        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();
        
        if (meta != null) {
            // For bows - add Power enchantment
            if (tool.getType() == Material.BOW) {
                int powerEnchantLevel = Math.min(5, (int) powerLevel);
                if (powerEnchantLevel > 0) {
                    // Passing true skips the vanilla level limit; the min() caps keep these levels
                    // within it anyway.
                    meta.addEnchant(Enchantment.POWER, powerEnchantLevel, true);
                }
                
                // Also add Punch for air pressure
                int punchLevel = Math.min(2, (int) (powerLevel / 3));
                // Punch needs power 3: at 2.9 the level truncates to 0 and nothing is added.
                if (punchLevel > 0) {
                    meta.addEnchant(Enchantment.PUNCH, punchLevel, true);
                }
                
                // Infinity at high power
                if (powerLevel >= 5.0f) {
                    meta.addEnchant(Enchantment.INFINITY, 1, true); // Air never runs out
                }
            }
            
            // For crossbows - similar enhancements
            if (tool.getType() == Material.CROSSBOW) {
                // Quick Charge reaches its cap of 3 at power 3; Piercing reaches 4 at power 8.
                meta.addEnchant(Enchantment.QUICK_CHARGE, Math.min(3, (int) powerLevel), true);
                meta.addEnchant(Enchantment.PIERCING, Math.min(4, (int) (powerLevel / 2)), true);
            }
            
            // For tridents - add Riptide and Channeling
            if (tool.getType() == Material.TRIDENT) {
                meta.addEnchant(Enchantment.RIPTIDE, Math.min(3, (int) powerLevel), true);
                if (powerLevel >= 4.0f) {
                    meta.addEnchant(Enchantment.CHANNELING, 1, true);
                }
            }
            
            // For tools - enhance with efficiency
            if (isTool(tool.getType())) {
                // isTool's AXE match also covers pickaxes; Efficiency reaches 5 at power 5.
                meta.addEnchant(Enchantment.EFFICIENCY, Math.min(5, (int) powerLevel), true);
            }
            
            enhanced.setItemMeta(meta);
        }
        
        return enhanced;
    }
    
    @Override
    public ItemStack enhanceArmor(Player player, ItemStack armor, float powerLevel) {
        if (armor == null || armor.getType() == Material.AIR) {
            return armor;
        }
        
        ItemStack enhanced = armor.clone();
        ItemMeta meta = enhanced.getItemMeta();
        
        // Non-armor items come back as an unchanged clone.
        if (meta != null && isArmor(armor.getType())) {
            
            // Boots provide wind walking and fall protection
            if (armor.getType().name().contains("BOOTS")) {
                meta.addEnchant(Enchantment.FEATHER_FALLING, Math.min(4, (int) powerLevel), true);
                if (powerLevel >= 5.0f) {
                    // Soul Speed starts at level 2 at power 5 (5 / 2 truncated) and reaches 3 at
                    // power 6.
                    meta.addEnchant(Enchantment.SOUL_SPEED, Math.min(3, (int) (powerLevel / 2)), true);
                }
            }
            
            // All armor gets protection
            int protectionLevel = Math.min(4, (int) (powerLevel / 2));
            // Protection needs power 2: at 3.9 the level is 1, and from 8 it caps at 4.
            if (protectionLevel > 0) {
                meta.addEnchant(Enchantment.PROTECTION, protectionLevel, true);
            }
            
            // Leggings get swift sneak
            if (armor.getType().name().contains("LEGGINGS") && powerLevel >= 6.0f) {
                // Gated at power 6, so Swift Sneak is always level 3 here.
                meta.addEnchant(Enchantment.SWIFT_SNEAK, Math.min(3, (int) (powerLevel / 2)), true);
            }
            
            enhanced.setItemMeta(meta);
        }
        
        return enhanced;
    }
    
    /**
     * While fall distance is above 2, each call halves it: 10 → 5 → 2.5 → 1.25, where the check
     * stops applying.
     */
    @Override
    public void onTick(Player player, float powerLevel) {
        // Wind effects - safe falling and mobility enhancement
        
        if (powerLevel >= 3.0f && player.getFallDistance() > 2f) {
            // Slow fall damage with air resistance
            player.setFallDistance(player.getFallDistance() * 0.5f);
        }
        
        // Air is refilled only above y = 100 and only when it is not already full.
        if (powerLevel >= 4.0f && player.getLocation().getY() > 100) {
            // High altitude breathing with wind currents
            if (player.getRemainingAir() < player.getMaximumAir()) {
                player.setRemainingAir(player.getMaximumAir());
            }
        }
        
        if (powerLevel >= 8.0f) {
            // Occasional air dash when jumping
            if (player.getVelocity().getY() > 0.1 && player.getVelocity().getY() < 0.5) {
                if (Math.random() < 0.1) { // 10% chance per tick
                    // Vector.getRandom() gives components in [0, 1), so the nudge adds up to 0.1
                    // on each axis and never pushes toward negative x, y or z.
                    player.setVelocity(player.getVelocity().add(Vector.getRandom().multiply(0.1)));
                }
            }
        }
    }
    
    /**
     * Matches by name substring, so "AXE" also matches every PICKAXE.
     */
    private boolean isTool(Material material) {
        return material.name().contains("PICKAXE") || 
               material.name().contains("SHOVEL") || 
               material.name().contains("HOE") || 
               material.name().contains("AXE");
    }
    
    /**
     * Name-based check: any material whose name contains one of these words counts as armor.
     */
    private boolean isArmor(Material material) {
        return material.name().contains("HELMET") || 
               material.name().contains("CHESTPLATE") || 
               material.name().contains("LEGGINGS") || 
               material.name().contains("BOOTS");
    }
}
