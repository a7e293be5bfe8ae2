/*
 * Gives a player healing-themed buffs, item enchantments and passive effects, all scaled by a
 * float power level. activate stacks potion effects whose set grows with power and whose length
 * follows a duration multiplier, and deactivate removes the same five types. enhanceTool and
 * enhanceArmor return enchanted clones, picking enchantments through name-substring helpers, and
 * one item can fall into several branches. onTick rolls small chances on each call to heal, refill
 * hunger, cleanse harmful effects and sprout grass around the player.
 */
package com.zendador.plugin.abilities.impl;

import com.zendador.plugin.abilities.GemAbility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Life Ability - Healing and regeneration
 */
public class LifeAbility extends GemAbility {
    
    public LifeAbility() {
        super("Vitality Bloom", "Harnesses life force for healing and growth", 50, true);
    }
    
    /**
     * Regeneration and Health Boost are given at every power. Saturation comes from 3, Absorption
     * from 5 and Resistance II from 7.
     */
    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // Seconds of effect, turned into ticks by the ×20 below; a multiplier of 1.0 gives 400 s,
        // or 8000 ticks.
        int effectDuration = (int)(400 * durationMultiplier);
        
        // Regeneration
        int amplifier = Math.min(3, (int)powerLevel);
        // The Regeneration amplifier is the truncated power capped at 3, so power 2.5 gives
        // amplifier 2, which is Regeneration III.
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, effectDuration * 20, amplifier));
        
        // Health Boost (more max health)
        int healthBoost = Math.min(4, (int)(powerLevel / 2));
        // The Health Boost amplifier is half the power capped at 4. Below power 2 it is 0, which
        // is still level I.
        player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, effectDuration * 20, healthBoost));
        
        // Saturation
        if (powerLevel >= 3.0f) {
            // The Saturation amplifier is a third of the power capped at 2: power 3 to 5.9 gives
            // 1.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, effectDuration * 20, Math.min(2, (int)(powerLevel / 3))));
        }
        
        // Absorption for high levels
        if (powerLevel >= 5.0f) {
            // amplifier is reused here with a new rule, the truncated power capped at 4, so any
            // power from 5 up gives Absorption V.
            amplifier = Math.min(4, (int)powerLevel);
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, effectDuration * 20, amplifier));
        }
        
        // Resistance
        if (powerLevel >= 7.0f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, effectDuration * 20, 1));
        }
        
        player.sendMessage("§a🌱 Vitality Bloom activated! Life energy flows through you!");
    }
    
    /**
     * Clears all five types whatever their source, including any that activate skipped at a lower
     * power.
     */
    @Override
    public void deactivate(Player player) {
        player.removePotionEffect(PotionEffectType.REGENERATION);
        player.removePotionEffect(PotionEffectType.HEALTH_BOOST);
        player.removePotionEffect(PotionEffectType.SATURATION);
        player.removePotionEffect(PotionEffectType.ABSORPTION);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        
        player.sendMessage("§7🌱 Vitality Bloom withered...");
    }
    
    /**
     * Returns a modified clone, and an item can match several branches. An axe counts as both a
     * weapon and a farming tool, and a hoe as both a farming tool and a tool. So a power 6 hoe
     * gets Efficiency V, Fortune III, Unbreaking III and Mending.
     */
    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        if (tool == null || tool.getType() == Material.AIR) return tool;
        
        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;
        
        if (isWeapon(tool.getType())) {
            // Life essence weapons
            int sharpness = Math.min(5, (int)powerLevel);
            if (sharpness > 0) {
                meta.addEnchant(Enchantment.SHARPNESS, sharpness, true);
            }
            
            // Looting for life gems
            if (powerLevel >= 3.0f) {
                // Looting is half the power capped at 3: power 3 gives I, and 6 or more gives III.
                int looting = Math.min(3, (int)(powerLevel / 2));
                meta.addEnchant(Enchantment.LOOTING, looting, true);
            }
        }
        
        if (isFarmingTool(tool.getType())) {
            // Efficiency for farming
            meta.addEnchant(Enchantment.EFFICIENCY, Math.min(5, (int)powerLevel), true);
            
            // Fortune for high-level life gems
            if (powerLevel >= 4.0f) {
                // Fortune from power 4 is half the power, so 4 gives II and 6 or more gives III.
                meta.addEnchant(Enchantment.FORTUNE, Math.min(3, (int)(powerLevel / 2)), true);
            }
        }
        
        if (isTool(tool.getType())) {
            // Unbreaking (life energy preserves the tool)
            if (powerLevel >= 3.0f) {
                // On tools, Unbreaking uses the full truncated power up to 3, so it is already III
                // at power 3.
                meta.addEnchant(Enchantment.UNBREAKING, Math.min(3, (int)powerLevel), true);
            }
            
            // Mending for powerful life gems
            if (powerLevel >= 6.0f) {
                meta.addEnchant(Enchantment.MENDING, 1, true);
            }
        }
        
        enhanced.setItemMeta(meta);
        return enhanced;
    }
    
    /**
     * The meta is written back only for armor, so other items return as an unchanged clone.
     */
    @Override
    public ItemStack enhanceArmor(Player player, ItemStack armor, float powerLevel) {
        if (armor == null || armor.getType() == Material.AIR) return armor;
        
        ItemStack enhanced = armor.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;
        
        if (isArmor(armor.getType())) {
            // Protection from life force
            int protection = Math.min(4, (int)powerLevel);
            if (protection > 0) {
                meta.addEnchant(Enchantment.PROTECTION, protection, true);
            }
            
            // Unbreaking
            if (powerLevel >= 3.0f) {
                // On armor, Unbreaking halves the power, unlike the tool branch: power 3 gives I,
                // and 6 or more gives III.
                meta.addEnchant(Enchantment.UNBREAKING, Math.min(3, (int)(powerLevel / 2)), true);
            }
            
            // Mending for life gems
            if (powerLevel >= 5.0f) {
                meta.addEnchant(Enchantment.MENDING, 1, true);
            }
            
            // Special enchantments based on armor type
            if (armor.getType().name().contains("HELMET") && powerLevel >= 6.0f) {
                // Applies only to helmets at power 6 or more. Here half the power is always at
                // least 3, so Respiration is always III.
                meta.addEnchant(Enchantment.RESPIRATION, Math.min(3, (int)(powerLevel / 2)), true);
                meta.addEnchant(Enchantment.AQUA_AFFINITY, 1, true);
            }
            
            enhanced.setItemMeta(meta);
        }
        
        return enhanced;
    }
    
    /**
     * The two healing rolls are independent. On a nature block both can fire in one call for up to
     * 3 health, and each is clamped to max health.
     */
    @Override
    public void onTick(Player player, float powerLevel) {
        // Natural regeneration in favorable conditions
        if (powerLevel >= 2.0f && player.getHealth() < player.getMaxHealth() && Math.random() < 0.02) {
            player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1));
        }
        
        // Enhanced regeneration near nature
        if (powerLevel >= 4.0f && isOnNatureBlock(player) && player.getHealth() < player.getMaxHealth() && Math.random() < 0.03) {
            player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 2));
        }
        
        // Hunger restoration
        if (powerLevel >= 3.0f && player.getFoodLevel() < 20 && Math.random() < 0.01) {
            // Raises food by one and keeps it at or below 20, the full hunger bar.
            player.setFoodLevel(Math.min(20, player.getFoodLevel() + 1));
        }
        
        // Anti-poison effect
        if (powerLevel >= 6.0f && (player.hasPotionEffect(PotionEffectType.POISON) || 
                                    player.hasPotionEffect(PotionEffectType.WITHER) ||
                                    player.hasPotionEffect(PotionEffectType.HUNGER)) && Math.random() < 0.05) {
            // Once any one of the three effects is present and the 5% roll passes, all three are
            // removed together.
            player.removePotionEffect(PotionEffectType.POISON);
            player.removePotionEffect(PotionEffectType.WITHER);
            player.removePotionEffect(PotionEffectType.HUNGER);
            player.sendMessage("§aLife force purified your body!");
        }
        
        // Grow plants around player
        if (powerLevel >= 8.0f && Math.random() < 0.001) {
            // Place short grass on nearby grass blocks
            Location playerLoc = player.getLocation();
            // This runs at power 8 with a 0.1% chance. The 5x5 scan is one block below the
            // player's feet, and each grass block with air above it gets short grass at 30%.
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    Block block = playerLoc.clone().add(x, -1, z).getBlock();
                    // Grass is placed only where the block above is air, so existing plants or
                    // blocks are never replaced.
                    if (block.getType() == Material.GRASS_BLOCK && block.getRelative(0, 1, 0).getType() == Material.AIR) {
                        if (Math.random() < 0.3) {
                            block.getRelative(0, 1, 0).setType(Material.SHORT_GRASS);
                        }
                    }
                }
            }
        }
    }
    
    private boolean isWeapon(Material material) {
        return material.name().contains("SWORD") ||
               material.name().contains("_AXE") ||
               material == Material.TRIDENT;
    }
    
    private boolean isTool(Material material) {
        return material.name().contains("PICKAXE") ||
               material.name().contains("SHOVEL") ||
               material.name().contains("HOE");
    }
    
    /**
     * Matches hoes, shears and anything with "_AXE" in its name. Shears match no other helper, so
     * they get only the farming enchantments.
     */
    private boolean isFarmingTool(Material material) {
        return material.name().contains("HOE") ||
               material == Material.SHEARS ||
               material.name().contains("_AXE");
    }
    
    private boolean isArmor(Material material) {
        return material.name().contains("HELMET") ||
               material.name().contains("CHESTPLATE") ||
               material.name().contains("LEGGINGS") ||
               material.name().contains("BOOTS");
    }
    
    /**
     * Reads the block one below the player's location. Any material whose name contains LOG or
     * LEAVES also counts.
     */
    private boolean isOnNatureBlock(Player player) {
        Material blockBelow = player.getLocation().subtract(0, 1, 0).getBlock().getType();
        return blockBelow == Material.GRASS_BLOCK ||
               blockBelow == Material.DIRT ||
               blockBelow == Material.MOSS_BLOCK ||
               blockBelow == Material.MYCELIUM ||
               blockBelow.name().contains("LOG") ||
               blockBelow.name().contains("LEAVES");
    }
}
