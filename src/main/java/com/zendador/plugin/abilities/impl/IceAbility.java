/*
 * Gives a player frost-themed buffs, item enchantments and passive effects, all driven by a float
 * power level. activate applies potion effects whose length follows a duration multiplier and
 * whose set grows at higher power thresholds, and deactivate strips the same five effect types.
 * enhanceTool and enhanceArmor return an enchanted clone of the item, choosing enchantments
 * through private helpers that match substrings of the material name. onTick rolls random chances
 * to slow and freeze nearby mobs, heal in cold biomes, turn water underfoot into ice for a while,
 * and raise an emergency shield, and it clears the player's own freeze ticks at any power.
 */
package com.zendador.plugin.abilities.impl;

import com.zendador.plugin.abilities.GemAbility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Ice Ability - Control ice and frost
 */
public class IceAbility extends GemAbility {
    
    public IceAbility() {
        super("Frost Touch", "Controls ice and frost for protection and offense", 30, true);
    }
    
    /**
     * Thresholds are inclusive. Fire Resistance and Slow Falling come at any power, Resistance
     * from 2.5, Absorption from 4.0, and Speed II (amplifier 1) from 6.0.
     */
    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // Seconds of effect; each potion call multiplies by 20 to get ticks. A multiplier of 1.0
        // gives 320 s, or 6400 ticks, and the cast drops any fraction.
        int effectDuration = (int)(320 * durationMultiplier);
        
        // Fire resistance from ice
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, effectDuration * 20, 0));
        
        // Slow falling (like being surrounded by ice)
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, effectDuration * 20, 0));
        
        // Resistance
        if (powerLevel >= 2.5f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, effectDuration * 20, 0));
        }
        
        // Absorption
        if (powerLevel >= 4.0f) {
            // The Absorption amplifier is half the power, truncated and capped at 4: power 4.0
            // gives 2, 7.9 gives 3, and 8.0 or more gives 4.
            int amplifier = Math.min(4, (int)(powerLevel / 2));
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, effectDuration * 20, amplifier));
        }
        
        // Speed boost from ice movement
        if (powerLevel >= 6.0f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, effectDuration * 20, 1));
        }
        
        player.sendMessage("§b❄️ Frost Touch activated! Ice crystals form around you!");
    }
    
    /**
     * Removes all five types activate can add, even ones a low power level never added.
     * removePotionEffect clears a type whatever applied it, so an effect of the same type from
     * another source is cleared as well.
     */
    @Override
    public void deactivate(Player player) {
        player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
        player.removePotionEffect(PotionEffectType.SLOW_FALLING);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.ABSORPTION);
        player.removePotionEffect(PotionEffectType.SPEED);
        
        player.sendMessage("§7❄️ Frost Touch melted away...");
    }
    
    /**
     * Changes go to a clone, so the caller's stack is left as it was. Null or air input is
     * returned as is, and a stack without meta comes back as an unchanged clone. The branches are
     * independent, and the true argument to addEnchant lets levels pass the normal enchantment
     * limit.
     */
    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        if (tool == null || tool.getType() == Material.AIR) return tool;
        
        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;
        
        if (isWeapon(tool.getType())) {
            // Sharpness enhancement
            int sharpness = Math.min(5, (int)powerLevel);
            // Sharpness is the truncated power capped at 5, so power below 1 adds none and 3.7
            // gives Sharpness III.
            if (sharpness > 0) {
                meta.addEnchant(Enchantment.SHARPNESS, sharpness, true);
            }
            
            // Knockback for ice weapons
            if (powerLevel >= 3.0f) {
                // Knockback is a third of the power, truncated and capped at 2: power 3 to 5.9
                // gives I, and 6 or more gives II.
                int knockback = Math.min(2, (int)(powerLevel / 3));
                meta.addEnchant(Enchantment.KNOCKBACK, knockback, true);
            }
        }
        
        // Pickaxes match here but not isWeapon, because "PICKAXE" has no "_AXE" substring. Axes
        // take only the weapon branch.
        if (isTool(tool.getType())) {
            // Efficiency
            int efficiency = Math.min(5, (int)powerLevel);
            meta.addEnchant(Enchantment.EFFICIENCY, efficiency, true);
            
            // Silk touch for powerful gems
            if (powerLevel >= 5.0f) {
                meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
            }
        }
        
        // Fishing rod gets lure enhancements
        if (tool.getType() == Material.FISHING_ROD) {
            // Luck of the Sea follows the truncated power up to 3, and Lure follows half of it up
            // to 3, so power 4 gives Luck III and Lure II.
            int luck = Math.min(3, (int)powerLevel);
            meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, luck, true);
            meta.addEnchant(Enchantment.LURE, Math.min(3, (int)(powerLevel / 2)), true);
        }
        
        enhanced.setItemMeta(meta);
        return enhanced;
    }
    
    /**
     * Unlike enhanceTool, the meta is written back only inside the armor branch, so a non-armor
     * item returns as an unchanged clone.
     */
    @Override
    public ItemStack enhanceArmor(Player player, ItemStack armor, float powerLevel) {
        if (armor == null || armor.getType() == Material.AIR) return armor;
        
        ItemStack enhanced = armor.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;
        
        if (isArmor(armor.getType())) {
            // Fire protection (cold and fire are opposites)
            int fireProt = Math.min(4, (int)powerLevel);
            // Fire Protection is the truncated power capped at 4, and it is skipped below power 1.
            if (fireProt > 0) {
                meta.addEnchant(Enchantment.FIRE_PROTECTION, fireProt, true);
            }
            
            // Frost walker for boots
            if (armor.getType().name().contains("BOOTS")) {
                // Frost Walker is a third of the power capped at 2. From power 4, Feather Falling
                // follows the truncated power up to 4, so power 6 boots get Frost Walker II and
                // Feather Falling IV.
                meta.addEnchant(Enchantment.FROST_WALKER, Math.min(2, (int)(powerLevel / 3)), true);
                
                // Add feather falling too
                if (powerLevel >= 4.0f) {
                    meta.addEnchant(Enchantment.FEATHER_FALLING, Math.min(4, (int)powerLevel), true);
                }
            }
            
            // Protection
            int protection = Math.min(4, (int)(powerLevel / 2));
            // Protection is half the power capped at 4, so it starts at power 2 and power 5 gives
            // II.
            if (protection > 0) {
                meta.addEnchant(Enchantment.PROTECTION, protection, true);
            }
            
            // Thorns for ice armor
            if (powerLevel >= 5.0f) {
                // Thorns is half the power capped at 3: power 5 gives II, and 6 or more gives III.
                meta.addEnchant(Enchantment.THORNS, Math.min(3, (int)(powerLevel / 2)), true);
            }
            
            enhanced.setItemMeta(meta);
        }
        
        return enhanced;
    }
    
    @Override
    public void onTick(Player player, float powerLevel) {
        // Create ice effects around player
        if (powerLevel >= 3.0f && Math.random() < 0.03) {
            // The half-size of the search box grows with power up to 4 blocks: power 3 gives 1.8,
            // power 5 gives 3.0, and from about 6.67 it stays at 4.
            double radius = Math.min(4.0, powerLevel * 0.6);
            player.getNearbyEntities(radius, radius, radius).forEach(entity -> {
                // Only living entities other than the holder are affected; each one gets Slowness
                // II for 60 ticks.
                if (entity instanceof LivingEntity && !entity.equals(player)) {
                    LivingEntity living = (LivingEntity) entity;
                    // Slow nearby entities
                    living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
                    
                    // Freeze effect for powerful gems
                    if (powerLevel >= 6.0f) {
                        // Freeze ticks are power × 20, capped at 140: power 6 gives 120, and power
                        // 7 or more gives 140.
                        living.setFreezeTicks(Math.min(140, (int)(powerLevel * 20)));
                    }
                }
            });
        }
        
        // Healing in cold biomes
        if (powerLevel >= 3.0f && isColdBiome(player) && player.getHealth() < player.getMaxHealth() && Math.random() < 0.01) {
            // Adds one health point, clamped to max health, and only after the 1% roll passes.
            player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1));
        }
        
        // Water to ice conversion
        if (powerLevel >= 5.0f && player.isOnGround()) {
            // Create ice paths when moving
            Location loc = player.getLocation();
            // Scans the 3×3 blocks directly below the player and freezes each water block with a
            // 15% chance. It runs only while the player reports being on the ground.
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    Block block = loc.clone().add(x, -1, z).getBlock();
                    if (block.getType() == Material.WATER && Math.random() < 0.15) {
                        // The scheduled task captures this Block and turns it back into water 200
                        // ticks later.
                        block.setType(Material.ICE);
                        
                        // Schedule removal
                        player.getServer().getScheduler().runTaskLater(player.getServer().getPluginManager().getPlugin("ZendaDor"), () -> {
                            // The revert checks for ice first, so a block changed in the meantime
                            // is left alone. The plugin is looked up by the name "ZendaDor".
                            if (block.getType() == Material.ICE) {
                                block.setType(Material.WATER);
                            }
                        }, 200L); // 10 seconds
                    }
                }
            }
        }
        
        // Immune to freezing
        if (player.getFreezeTicks() > 0) {
            // Runs at any power level, so the holder's freeze ticks are reset every time onTick is
            // called.
            player.setFreezeTicks(0);
        }
        
        // Ice shell defense
        if (powerLevel >= 8.0f && player.getHealth() < player.getMaxHealth() * 0.5 && Math.random() < 0.01) {
            // Create temporary ice armor
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 200, 2));
            
            // Notify player
            player.sendMessage("§bIce armor activated!");
        }
    }
    
    /**
     * Matches by substring of the material name: anything with "SWORD" or "_AXE", plus the
     * trident.
     */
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
    
    private boolean isArmor(Material material) {
        return material.name().contains("HELMET") ||
               material.name().contains("CHESTPLATE") ||
               material.name().contains("LEGGINGS") ||
               material.name().contains("BOOTS");
    }
    
    /**
     * Uses the biome of the block at the player's location, which counts as cold when its name
     * contains FROZEN, ICE, SNOWY or TAIGA, so taiga variants match too.
     */
    private boolean isColdBiome(Player player) {
        Biome biome = player.getLocation().getBlock().getBiome();
        String biomeName = biome.name();
        return biomeName.contains("FROZEN") || 
               biomeName.contains("ICE") || 
               biomeName.contains("SNOWY") ||
               biome == Biome.TAIGA ||
               biomeName.contains("TAIGA");
    }
}
