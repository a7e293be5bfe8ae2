/*
 * Implements the water gem as a GemAbility. activate grants long potion effects tiered by
 * powerLevel, and deactivate removes those six types. enhanceTool and enhanceArmor return
 * enchanted copies of tridents, fishing rods, tools and armor. onTick rolls random in-water
 * healing and food, places short-lived water under the player at high power and clears Slowness in
 * water. Items are classified by substring of the material name.
 */
package com.zendador.plugin.abilities.impl;

import com.zendador.plugin.abilities.GemAbility;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WaterAbility extends GemAbility {
    public WaterAbility() {
        super("Aquatic Mastery", "Grants water breathing and enhances aquatic performance", 25, true);
    }

    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // 400 seconds at multiplier 1.0, or 8000 ticks after the ×20 below; Dolphin's Grace then
        // uses whole power minus one, capped at 2, so powerLevel 2.9 gives amplifier 1.
        int duration = (int)(400 * durationMultiplier);

        // Water breathing - always works
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, duration * 20, 0));

        // Dolphin's Grace for swimming speed
        player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, duration * 20, Math.min(2, (int)powerLevel - 1)));

        // Night vision underwater and aqua regeneration
        if (powerLevel >= 2.5f) {
            // Gated at 2.5, so powerLevel 2.5 qualifies even though it truncates to 2 in the level
            // formulas.
            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration * 20, 0));
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration * 20, 0));
        }

        // Conduit Power at higher levels
        if (powerLevel >= 4.0f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.CONDUIT_POWER, duration * 20, 0));
        }

        // Resistance at level 6+
        if (powerLevel >= 6.0f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration * 20, 1));
        }

        player.sendMessage(ChatColor.AQUA + "🌊 Aquatic Mastery activated! The waters bend to your will!");
    }

    @Override
    public void deactivate(Player player) {
        // Clears all six types activate can add, regardless of which source applied them.
        player.removePotionEffect(PotionEffectType.WATER_BREATHING);
        player.removePotionEffect(PotionEffectType.DOLPHINS_GRACE);
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        player.removePotionEffect(PotionEffectType.CONDUIT_POWER);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.REGENERATION);
        player.sendMessage(ChatColor.GRAY + "🌊 Aquatic Mastery ebbed away...");
    }

    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        if (tool == null || tool.getType() == Material.AIR) return tool;

        // Works on a clone, so the caller's item is unchanged and the result must be used in its
        // place.
        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;

        // Tridents get loyalty and riptide
        if (tool.getType() == Material.TRIDENT) {
            int loyaltyLevel = Math.min(3, (int)powerLevel);
            // Riptide is half the power, truncated: powerLevel 3 gives Loyalty 3 and Riptide 1,
            // and a level of 0 adds nothing.
            int riptideLevel = Math.min(3, (int)(powerLevel / 2));

            if (loyaltyLevel > 0) {
                meta.addEnchant(Enchantment.LOYALTY, loyaltyLevel, true);
            }
            if (riptideLevel > 0) {
                meta.addEnchant(Enchantment.RIPTIDE, riptideLevel, true);
            }
        }

        // Fishing rods get better luck and lure
        if (tool.getType() == Material.FISHING_ROD) {
            // powerLevel 5 gives Luck of the Sea 3 and Lure 2.
            meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, Math.min(3, (int)powerLevel), true);
            int lureLevel = Math.min(3, (int)(powerLevel / 2));
            if (lureLevel > 0) {
                meta.addEnchant(Enchantment.LURE, lureLevel, true);
            }
        }

        // Tools get efficiency at level 3+
        if (isTool(tool.getType()) && powerLevel >= 3.0f) {
            // This isTool also matches axes through AXE, so pickaxes, shovels, hoes and axes all
            // get Efficiency from 3.0.
            meta.addEnchant(Enchantment.EFFICIENCY, Math.min(5, (int)powerLevel), true);
        }

        // The meta is a copy, so it must be set back for the enchantments to appear on the item.
        enhanced.setItemMeta(meta);
        return enhanced;
    }

    @Override
    public ItemStack enhanceArmor(Player player, ItemStack armor, float powerLevel) {
        if (armor == null || armor.getType() == Material.AIR) return armor;

        ItemStack enhanced = armor.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;

        if (isArmor(armor.getType())) {
            // Helmets get respiration and aqua affinity
            if (armor.getType().name().contains("HELMET")) {
                // Helmets get Aqua Affinity 1 and Respiration equal to whole power, capped at 3.
                meta.addEnchant(Enchantment.AQUA_AFFINITY, 1, true);
                meta.addEnchant(Enchantment.RESPIRATION, Math.min(3, (int)powerLevel), true);
            }

            // Boots get depth strider and frost walker
            if (armor.getType().name().contains("BOOTS")) {
                meta.addEnchant(Enchantment.DEPTH_STRIDER, Math.min(3, (int)powerLevel), true);

                if (powerLevel >= 5.0f) {
                    // At 5.0 the level is (int)(5/3) = 1, and it reaches 2 from 6.0.
                    meta.addEnchant(Enchantment.FROST_WALKER, Math.min(2, (int)(powerLevel / 3)), true);
                }
            }

            // All armor gets some protection
            int protectionLevel = Math.min(4, (int)(powerLevel / 2));
            // Half power, truncated: powerLevel 3 gives Protection 1, 8 or more reaches the cap of
            // 4, and below 2.0 none is added.
            if (protectionLevel > 0) {
                meta.addEnchant(Enchantment.PROTECTION, protectionLevel, true);
            }

            // Only armor is written back; other items come back as an unchanged copy.
            enhanced.setItemMeta(meta);
        }

        return enhanced;
    }

    @Override
    public void onTick(Player player, float powerLevel) {
        // Enhanced regeneration in water
        if (player.isInWater()) {
            // A 0.5% roll per call adds 1.0 health, clamped to max health.
            if (powerLevel >= 4.0f && player.getHealth() < player.getMaxHealth() && Math.random() < 0.005) {
                player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1.0));
            }

            // Hunger restoration in water
            if (powerLevel >= 6.0f && player.getFoodLevel() < 20 && Math.random() < 0.01) {
                player.setFoodLevel(Math.min(20, player.getFoodLevel() + 1));
            }
        }

        // Temporary water below the player at higher levels
        if (powerLevel >= 7.0f && player.isOnGround() && !player.isInWater()) {
            if (Math.random() < 0.05) { // Occasional water spawn
                // subtract changes this Location in place, and the task below captures it, so it
                // checks the same block later.
                Location loc = player.getLocation().subtract(0, 1, 0);
                // Only an air block directly below the player is turned into water.
                if (loc.getBlock().getType() == Material.AIR) {
                    loc.getBlock().setType(Material.WATER);
                    // Remove water after a few seconds
                    player.getServer().getScheduler().runTaskLater(
                            player.getServer().getPluginManager().getPlugin("ZendaDor"),
                            () -> {
                                // Runs 100 ticks later and only clears the block if it is still
                                // water, so anything placed there meanwhile is kept.
                                if (loc.getBlock().getType() == Material.WATER) {
                                    loc.getBlock().setType(Material.AIR);
                                }
                            }, 100L); // 5 seconds
                }
            }
        }

        // Remove slowness if standing in water
        if (player.hasPotionEffect(PotionEffectType.SLOWNESS) && player.isInWater()) {
            // Slowness is removed whenever the player is in water, whatever applied it.
            player.removePotionEffect(PotionEffectType.SLOWNESS);
        }
    }

    private boolean isTool(Material material) {
        // Plain AXE covers axes as well as pickaxes, unlike the underscore form used for weapons.
        return material.name().contains("PICKAXE") ||
                material.name().contains("SHOVEL") ||
                material.name().contains("HOE") ||
                material.name().contains("AXE");
    }

    private boolean isArmor(Material material) {
        return material.name().contains("HELMET") ||
                material.name().contains("CHESTPLATE") ||
                material.name().contains("LEGGINGS") ||
                material.name().contains("BOOTS");
    }
}
