/*
 * Defines a fire-themed gem ability whose potion effects, enchantments and passive effects scale
 * with a float power level. activate grants timed effects that deactivate removes by type, and the
 * enhance methods return an enchanted clone of the stack. onTick clears burning and rolls random
 * chances to ignite nearby living entities, heal in warm spots or place short-lived fire. The
 * class keeps no state between calls.
 */
package com.zendador.plugin.abilities.impl;

import com.zendador.plugin.abilities.GemAbility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FireAbility extends GemAbility {

    public FireAbility() {
        super("Flame Mastery", "Grants fire resistance and enhances tools with flame", 30, true);
    }

    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // Base time is 300 seconds times the multiplier, converted to ticks below; the Fire
        // Resistance amplifier is power minus one, capped at 2, so power 1 gives 0 and power 3.5
        // gives 2.
        int duration = (int)(300 * durationMultiplier);
        int amplifier = Math.min(2, (int)powerLevel - 1);

        // Fire resistance scales with power level
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, duration * 20, amplifier));

        // Enhanced effects based on power level
        if (powerLevel >= 3f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration * 20, 0));
        }

        if (powerLevel >= 5f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration * 20, 1));
        }

        player.sendMessage("§c🔥 Flame Mastery activated! You are protected from fire and your weapons burn with power!");
    }

    @Override
    public void deactivate(Player player) {
        player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
        player.removePotionEffect(PotionEffectType.REGENERATION);
        player.removePotionEffect(PotionEffectType.SPEED);
        player.sendMessage("§7🔥 Flame Mastery faded...");
    }

    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        if (tool == null || tool.getType() == Material.AIR) return tool;

        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();

        if (meta == null) return enhanced;

        // Add fire aspect based on power level
        if (isWeapon(tool.getType())) {
            // The branches are exclusive, so an item gets at most one kind of enchantment; a
            // weapon at power 4 gets Fire Aspect 2.
            int fireLevel = Math.min(2, (int)(powerLevel / 2));
            if (fireLevel > 0) {
                meta.addEnchant(Enchantment.FIRE_ASPECT, fireLevel, true);
            }
        } else if (tool.getType() == Material.BOW || tool.getType() == Material.CROSSBOW) {
            // Flame has a single level, so it appears only once power reaches 3 and the quotient
            // truncates to 1.
            int flameLevel = Math.min(1, (int)(powerLevel / 3));
            if (flameLevel > 0) {
                meta.addEnchant(Enchantment.FLAME, flameLevel, true);
            }
        } else if (isTool(tool.getType()) && powerLevel >= 4f) {
            // Add fortune for tools at higher power levels
            meta.addEnchant(Enchantment.FORTUNE, Math.min(3, (int)(powerLevel / 2)), true);
        }

        enhanced.setItemMeta(meta);
        return enhanced;
    }

    @Override
    public ItemStack enhanceArmor(Player player, ItemStack armor, float powerLevel) {
        if (armor == null || armor.getType() == Material.AIR) return armor;

        ItemStack enhanced = armor.clone();
        ItemMeta meta = enhanced.getItemMeta();

        if (meta == null) return enhanced;

        // Only armor gets meta written back; power 6 gives Fire Protection 4 and Thorns 3.
        if (isArmor(armor.getType())) {
            // Enhanced fire protection based on power level
            int protectionLevel = Math.min(4, (int)(powerLevel));
            if (protectionLevel > 0) {
                meta.addEnchant(Enchantment.FIRE_PROTECTION, protectionLevel, true);
            }

            // Add thorns for higher power levels
            if (powerLevel >= 5f) {
                meta.addEnchant(Enchantment.THORNS, Math.min(3, (int)(powerLevel / 2)), true);
            }

            enhanced.setItemMeta(meta);
        }

        return enhanced;
    }

    @Override
    public void onTick(Player player, float powerLevel) {
        // Fire immunity
        if (player.getFireTicks() > 0) {
            // Burning is cleared on every call at any power level.
            player.setFireTicks(0);
        }

        // Combustion aura at higher power levels
        if (powerLevel >= 3f && Math.random() < 0.05) { // 5% chance per tick
            // Radius is 0.8 per power level, capped at 5 blocks, so power 4 gives 3.2 and power 7
            // gives 5; each living entity found burns for power times 20 ticks, 80 ticks at power
            // 4.
            double radius = Math.min(5.0, powerLevel * 0.8);
            player.getNearbyEntities(radius, radius, radius).forEach(entity -> {
                if (entity instanceof LivingEntity && !entity.equals(player)) {
                    entity.setFireTicks((int)(powerLevel * 20)); // Fire duration based on power
                }
            });
        }

        // Heat regeneration in hot biomes
        if (powerLevel >= 6f && player.getLocation().getBlock().getTemperature() > 0.8) {
            // Temperature is read for the block at the player's feet; above 0.8 a 1% chance adds
            // one health point up to maximum.
            if (player.getHealth() < player.getMaxHealth() && Math.random() < 0.01) {
                player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1));
            }
        }

        // Fire walking at maximum power
        if (powerLevel >= 8f && player.isOnGround() && Math.random() < 0.1) {
            // A 10% chance per call while on the ground; the fire is removed after 60 ticks only
            // if that block is still fire.
            Location loc = player.getLocation();
            // Only air or a block whose name contains "GRASS" at the feet is replaced, never the
            // ground below them.
            if (loc.getBlock().getType() == Material.AIR || loc.getBlock().getType().name().contains("GRASS")) {
                // Temporary fire placement
                loc.getBlock().setType(Material.FIRE);
                // Remove fire after 3 seconds
                player.getServer().getScheduler().runTaskLater(
                    player.getServer().getPluginManager().getPlugin("ZendaDor"),
                    () -> {
                        if (loc.getBlock().getType() == Material.FIRE) {
                            loc.getBlock().setType(Material.AIR);
                        }
                    }, 60L
                );
            }
        }
    }

    private boolean isWeapon(Material material) {
        // The underscore in _AXE keeps pickaxes from counting as weapons.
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
