/*
 * Gives a player light-themed buffs, item enchantments and passive effects, all scaled by a float
 * power level. activate applies Night Vision and Regeneration at any power and adds Glowing,
 * Absorption, Resistance and Hero of the Village at rising thresholds, all for a multiplied
 * duration. deactivate removes those six types. enhanceTool and enhanceArmor enchant a clone,
 * choosing enchantments through name-substring helpers, and onTick heals and feeds the player by
 * day and cleanses dark effects at high power.
 */
package com.zendador.plugin.abilities.impl;

import com.zendador.plugin.abilities.GemAbility;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Light Ability - Holy light and healing
 */
public class LightAbility extends GemAbility {
    
    public LightAbility() {
        super("Divine Light", "Channels holy light for healing and protection", 40, true);
    }
    
    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // Seconds of effect, turned into ticks by the ×20 below; a multiplier of 1.0 gives 300 s,
        // or 6000 ticks.
        int effectDuration = (int)(300 * durationMultiplier);
        
        // Night vision (see in darkness)
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, effectDuration * 20, 0));
        
        // Regeneration
        int amplifier = Math.min(2, (int)(powerLevel / 2));
        // The Regeneration amplifier is half the power capped at 2, so power 4 or more gives
        // Regeneration III.
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, effectDuration * 20, amplifier));
        
        // Glowing effect
        if (powerLevel >= 2.5f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, effectDuration * 20, 0));
        }
        
        // Absorption for high levels
        if (powerLevel >= 4.0f) {
            amplifier = Math.min(4, (int)powerLevel);
            // amplifier is reused with a cap of 4 on the truncated power, so Absorption is always
            // amplifier 4 once it applies at power 4.
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, effectDuration * 20, amplifier));
        }
        
        // Resistance
        if (powerLevel >= 6.0f) {
            amplifier = Math.min(2, (int)(powerLevel / 3));
            // The Resistance amplifier is a third of the power capped at 2, so the power 6
            // threshold already gives 2.
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, effectDuration * 20, amplifier));
        }
        
        // Divine protection
        if (powerLevel >= 8.0f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, effectDuration * 20, 2));
        }
        
        player.sendMessage("§e✨ Divine Light activated! Holy radiance surrounds you!");
    }
    
    /**
     * Clears all six types whatever their source, including any that activate skipped at a lower
     * power.
     */
    @Override
    public void deactivate(Player player) {
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        player.removePotionEffect(PotionEffectType.REGENERATION);
        player.removePotionEffect(PotionEffectType.GLOWING);
        player.removePotionEffect(PotionEffectType.ABSORPTION);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE);
        
        player.sendMessage("§7✨ Divine Light dimmed...");
    }
    
    /**
     * Null or air input comes back as is; otherwise changes go to a clone. Axes take the weapon
     * branch, pickaxes, shovels and hoes take the tool branch, and bows match only their own
     * check.
     */
    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        if (tool == null || tool.getType() == Material.AIR) return tool;
        
        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;
        
        if (isWeapon(tool.getType())) {
            // Smite for holy weapons
            int smite = Math.min(5, (int)powerLevel);
            // Smite is the truncated power capped at 5, and it is skipped below power 1.
            if (smite > 0) {
                meta.addEnchant(Enchantment.SMITE, smite, true);
            }
            
            // Looting
            if (powerLevel >= 4.0f) {
                int looting = Math.min(3, (int)(powerLevel / 2));
                meta.addEnchant(Enchantment.LOOTING, looting, true);
            }
        }
        
        if (isTool(tool.getType())) {
            // Fortune for mining
            int fortune = Math.min(3, (int)(powerLevel / 2));
            // Fortune needs power 2 or more; it is half the power capped at 3, so power 5 gives
            // II.
            if (fortune > 0) {
                meta.addEnchant(Enchantment.FORTUNE, fortune, true);
            }
            
            // Efficiency
            meta.addEnchant(Enchantment.EFFICIENCY, Math.min(5, (int)powerLevel), true);
        }
        
        // The Power enchantment follows the truncated power up to 5. Tridents go through the
        // weapon branch instead.
        if (tool.getType() == Material.BOW) {
            // Power
            meta.addEnchant(Enchantment.POWER, Math.min(5, (int)powerLevel), true);
        }
        
        enhanced.setItemMeta(meta);
        return enhanced;
    }
    
    /**
     * The meta is saved only inside the armor branch, so a non-armor item returns as an unchanged
     * clone.
     */
    @Override
    public ItemStack enhanceArmor(Player player, ItemStack armor, float powerLevel) {
        if (armor == null || armor.getType() == Material.AIR) return armor;
        
        ItemStack enhanced = armor.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;
        
        if (isArmor(armor.getType())) {
            // Protection
            int protection = Math.min(4, (int)powerLevel);
            if (protection > 0) {
                meta.addEnchant(Enchantment.PROTECTION, protection, true);
            }
            
            // Projectile protection
            if (powerLevel >= 3.0f) {
                // Projectile Protection is half the power capped at 4: power 3 gives I, and 8 or
                // more gives IV.
                int projProt = Math.min(4, (int)(powerLevel / 2));
                meta.addEnchant(Enchantment.PROJECTILE_PROTECTION, projProt, true);
            }
            
            // Unbreaking
            if (powerLevel >= 4.0f) {
                // Unbreaking from power 4 is half the power capped at 3, so power 4 already gives
                // II.
                meta.addEnchant(Enchantment.UNBREAKING, Math.min(3, (int)(powerLevel / 2)), true);
            }
            
            // Mending for powerful light gems
            if (powerLevel >= 7.0f) {
                meta.addEnchant(Enchantment.MENDING, 1, true);
            }
            
            enhanced.setItemMeta(meta);
        }
        
        return enhanced;
    }
    
    /**
     * World time below 12000 ticks counts as day. The three checks are independent and can all
     * fire in one call.
     */
    @Override
    public void onTick(Player player, float powerLevel) {
        // Healing during daytime
        if (powerLevel >= 3.0f && player.getWorld().getTime() < 12000 && 
            player.getHealth() < player.getMaxHealth() && Math.random() < 0.01) {
            player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1.0));
        }
        
        // Restore hunger under open daytime sky
        if (powerLevel >= 5.0f && player.getWorld().getTime() < 12000 && 
            player.getLocation().getBlock().getLightFromSky() > 10 && 
            player.getFoodLevel() < 20 && Math.random() < 0.005) {
            // Feeding also needs sky light above 10 at the player's block, so it runs only under
            // mostly open sky.
            player.setFoodLevel(Math.min(20, player.getFoodLevel() + 1));
        }
        
        // Anti-poison aura
        if (powerLevel >= 7.0f && (player.hasPotionEffect(PotionEffectType.POISON) || 
                                    player.hasPotionEffect(PotionEffectType.WITHER) ||
                                    player.hasPotionEffect(PotionEffectType.DARKNESS)) && Math.random() < 0.1) {
            // Once any one of the three is present and the 10% roll passes, all three are removed
            // together, with no message sent.
            player.removePotionEffect(PotionEffectType.POISON);
            player.removePotionEffect(PotionEffectType.WITHER);
            player.removePotionEffect(PotionEffectType.DARKNESS);
        }
    }
    
    /**
     * These are the same substring checks the other abilities use; "_AXE" keeps pickaxes out of
     * the weapon list.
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
}
