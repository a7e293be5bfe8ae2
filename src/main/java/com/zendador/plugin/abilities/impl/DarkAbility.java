package com.zendador.plugin.abilities.impl;

import com.zendador.plugin.abilities.GemAbility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Dark ability - Provides stealth and shadow enhancements
 */
public class DarkAbility extends GemAbility {
    
    public DarkAbility() {
        super("Shadow Embrace", "Harnesses dark magic for stealth and power", 45, true);
    }
    
    /**
     * Durations are in seconds and converted at 20 ticks per second: a multiplier of 1.0 gives 280
     * s, or 5600 ticks. Invisibility gets 0.3 of that, 84 s or 1680 ticks.
     */
    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // Effect duration in seconds, scaled by the duration multiplier
        int duration = (int) (280f * durationMultiplier);
        
        // Night vision - shadow sight
        player.addPotionEffect(new PotionEffect(
            PotionEffectType.NIGHT_VISION, duration * 20, 0));
        
        // Invisibility - shadow cloak
        player.addPotionEffect(new PotionEffect(
            PotionEffectType.INVISIBILITY, (int)(duration * 0.3 * 20), 0)); // Shorter invisibility
        
        // Speed effect - shadow movement
        if (powerLevel >= 2.5f) {
            // The amplifier is power / 2 capped at 2: power 2.5 gives Speed II, and power 4 and up
            // gives Speed III.
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.SPEED, duration * 20, Math.min(2, (int) (powerLevel / 2))));
        }
        
        // Strength - dark power
        if (powerLevel >= 4.0f) {
            // Power 4 or 5 gives amplifier 1 (Strength II); Strength III needs power 6.
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.STRENGTH, duration * 20, Math.min(2, (int) (powerLevel / 3))));
        }
        
        // Resistance - shadow armor
        if (powerLevel >= 6.0f) {
            // Fixed amplifier 1, Resistance II, for any power from 6 up.
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.RESISTANCE, duration * 20, 1));
        }
        
        // Hunger suppression at max
        if (powerLevel >= 8.0f) {
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.SATURATION, duration * 20, 2));
        }
        
        player.sendMessage("§5🌑 Shadow Embrace activated! Darkness bends to your will!");
    }
    
    @Override
    public void deactivate(Player player) {
        // Removal is by effect type, so effects of these types from any other source are removed
        // too.
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        player.removePotionEffect(PotionEffectType.INVISIBILITY);
        player.removePotionEffect(PotionEffectType.SPEED);
        player.removePotionEffect(PotionEffectType.STRENGTH);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.SATURATION);
        player.sendMessage("§7🌑 Shadow Embrace faded into light...");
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
            // For weapons - add darkness-focused damage
            if (isWeapon(tool.getType())) {
                int sharpnessLevel = Math.min(5, (int) powerLevel);
                if (sharpnessLevel > 0) {
                    meta.addEnchant(Enchantment.SHARPNESS, sharpnessLevel, true);
                }
                
                // Looting for rare shadow loot collection
                if (powerLevel >= 3.0f) {
                    // Looting starts at level 1 at power 3 and caps at 3 from power 6.
                    meta.addEnchant(Enchantment.LOOTING, Math.min(3, (int) (powerLevel / 2)), true);
                }
                
                // Sweeping Edge for shadowy aoe
                if (powerLevel >= 5.0f && tool.getType().name().contains("SWORD")) {
                    // Sword only; at power 5 Sweeping Edge is level 2.
                    meta.addEnchant(Enchantment.SWEEPING_EDGE, Math.min(3, (int) (powerLevel / 2)), true);
                }
            }
            
            // For tools - add efficiency, and silk touch at high power
            if (isTool(tool.getType())) {
                meta.addEnchant(Enchantment.EFFICIENCY, Math.min(5, (int) powerLevel), true);
                
                // Silk touch at high power for shadow harvesting
                if (powerLevel >= 6.0f) {
                    meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
                }
            }
            
            // For bows - add power for shadow arrows
            if (tool.getType() == Material.BOW) {
                meta.addEnchant(Enchantment.POWER, Math.min(5, (int) powerLevel), true);
                if (powerLevel >= 4.0f) {
                    // Punch needs power 4 here: level 1 at power 4 or 5, level 2 from power 6.
                    meta.addEnchant(Enchantment.PUNCH, Math.min(2, (int) (powerLevel / 3)), true);
                }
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
        
        if (meta != null && isArmor(armor.getType())) {
            
            // All armor gets protection for darkness-focused defense
            int protectionLevel = Math.min(4, (int) powerLevel);
            // Protection scales with full power, so power 3 gives level 3 here, where Air gives 1.
            if (protectionLevel > 0) {
                meta.addEnchant(Enchantment.PROTECTION, protectionLevel, true);
            }
            
            // Thorns becomes shadow damage reflection
            if (powerLevel >= 3.0f) {
                // Thorns is level 1 at power 3 and level 3 from power 6.
                meta.addEnchant(Enchantment.THORNS, Math.min(3, (int) (powerLevel / 2)), true);
            }
            
            // Soul Speed for enhanced shadow movement
            if (armor.getType().name().contains("BOOTS") && powerLevel >= 4.0f) {
                // Soul Speed starts at level 2 at power 4.
                meta.addEnchant(Enchantment.SOUL_SPEED, Math.min(3, (int) (powerLevel / 2)), true);
            }
            
            // Swift Sneak for stealth
            if (armor.getType().name().contains("LEGGINGS") && powerLevel >= 5.0f) {
                // Swift Sneak is level 2 at power 5 and level 3 from power 6.
                meta.addEnchant(Enchantment.SWIFT_SNEAK, Math.min(3, (int) (powerLevel / 2)), true);
            }
            
            // Durability increases with darkness power
            if (powerLevel >= 4.0f) {
                // Unbreaking starts at level 2 at power 4 and caps at 3 from power 6.
                meta.addEnchant(Enchantment.UNBREAKING, Math.min(3, (int) (powerLevel / 2)), true);
            }
            
            enhanced.setItemMeta(meta);
        }
        
        return enhanced;
    }
    
    /**
     * getTime() runs from 0 to 23999 over one day; anything above 12000 counts as night here.
     */
    @Override
    public void onTick(Player player, float powerLevel) {
        // Shadow regeneration in darkness
        
        if (powerLevel >= 3.0f && player.getWorld().getTime() > 12000) { // Night time
            if (player.getHealth() < player.getMaxHealth() && Math.random() < 0.015) {
                // Adds 1 health point, half a heart, without going over max health.
                player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1));
            }
        }
        
        // Light level of the player's block ranges from 0 to 15; below 7 counts as dark.
        if (powerLevel >= 4.0f && player.getLocation().getBlock().getLightLevel() < 7) {
            // In dark areas, suppress hunger
            if (player.getFoodLevel() < 20 && Math.random() < 0.01) {
                // Food level never goes above 20 here.
                player.setFoodLevel(Math.min(20, player.getFoodLevel() + 1));
            }
        }
        
        // Needs power 8 and health under 30% of max, e.g. below 6 of 20.
        if (powerLevel >= 8.0f && player.getHealth() < player.getMaxHealth() * 0.3) {
            // Shadow step - teleport short distance when dangerously low on health
            if (Math.random() < 0.001) { // Very low chance per tick
                Location currentLoc = player.getLocation();
                // The offset is random within ±5 blocks on x and z; y is unchanged.
                Location newLoc = currentLoc.clone().add(
                    (Math.random() - 0.5) * 10, 0, (Math.random() - 0.5) * 10);
                
                // Both the target block and the block above it must be air. The check adds to a
                // clone, so the teleport lands on the target block itself.
                if (newLoc.getBlock().getType() == Material.AIR && 
                    newLoc.clone().add(0, 1, 0).getBlock().getType() == Material.AIR) {
                    player.teleport(newLoc);
                    player.sendMessage("§5Shadow step activated!");
                }
            }
        }
    }
    
    /**
     * "_AXE" matches axes but not pickaxes.
     */
    private boolean isWeapon(Material material) {
        return material.name().contains("SWORD") || 
               material.name().contains("_AXE") || 
               material == Material.TRIDENT;
    }
    
    /**
     * Unlike Air's isTool, this leaves out axes; they are treated as weapons here.
     */
    private boolean isTool(Material material) {
        return material.name().contains("PICKAXE") || 
               material.name().contains("SHOVEL") || 
               material.name().contains("HOE");
    }
    
    private boolean isArmor(Material material) {
        return material.name().contains("HELMET") || 
               material.name().contains("CHESTPLATE") || 
               material.name().contains("LEGGINGS") || 
               material.name().contains("BOOTS");
    }
}
