/*
 * Defines a gem ability that grants potion effects, enchants items and runs passive checks for a
 * player, all scaled by a float power level. activate applies timed effects and deactivate strips
 * the same effect types. enhanceTool and enhanceArmor return an enchanted copy of the given stack.
 * onTick applies immunities, random-chance healing and a near-death rescue. No fields are kept, so
 * each call depends only on the player and its arguments.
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

public class DeathAbility extends GemAbility {

    public DeathAbility() {
        super("Soul Reaper", "Commands death magic for power and survival", 60, true);
    }

    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // Base time is 240 seconds times the multiplier, truncated, then multiplied by 20 below
        // because potion durations are in ticks: a multiplier of 1.5 gives 360 seconds, or 7200
        // ticks.
        int duration = (int)(240 * durationMultiplier);

        // Apply effects based on power level
        player.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 0, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration * 20, 0));

        if (powerLevel >= 2.5f) {
            // Amplifiers are zero-based and capped; at power 6 Strength gets 2 (6/3), Resistance 1
            // (6/4) and Health Boost 3 (6/2), while power 2.5 gives Strength at amplifier 0.
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration * 20, Math.min(2, (int)(powerLevel / 3))));
        }

        if (powerLevel >= 4f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration * 20, Math.min(2, (int)(powerLevel / 4))));
        }

        if (powerLevel >= 6f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, duration * 20, Math.min(4, (int)(powerLevel / 2))));
        }

        if (powerLevel >= 8f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, duration * 20, 4));
        }

        player.sendMessage("§8💀 Soul Reaper activated! Death bends to your command!");
    }

    @Override
    public void deactivate(Player player) {
        // Removal is by type, so the same effect granted by any other source is cleared too.
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        player.removePotionEffect(PotionEffectType.STRENGTH);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.HEALTH_BOOST);
        player.removePotionEffect(PotionEffectType.ABSORPTION);

        player.sendMessage("§7💀 Soul Reaper's power waned...");
    }

    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        // Null or air is handed back as is; every other path returns a clone, so callers must use
        // the returned stack.
        if (tool == null || tool.getType() == Material.AIR) return tool;

        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;

        // Dark enchantments
        if (isWeapon(tool.getType())) {
            // The last addEnchant argument lifts the vanilla level cap; power 3.7 gives a sword
            // Sharpness 3 and Looting 3, and below power 1 Sharpness truncates to 0 and is
            // skipped.
            int sharpnessLevel = Math.min(5, (int)(powerLevel));
            if (sharpnessLevel > 0) meta.addEnchant(Enchantment.SHARPNESS, sharpnessLevel, true);

            if (powerLevel >= 3f) {
                meta.addEnchant(Enchantment.LOOTING, Math.min(3, (int)(powerLevel)), true);
            }

            if (powerLevel >= 4f) {
                meta.addEnchant(Enchantment.SMITE, Math.min(5, (int)(powerLevel)), true);
            }

            // Sweeping Edge goes only to names containing SWORD, at half the power: power 5 gives
            // level 2.
            if (powerLevel >= 5f && tool.getType().name().contains("SWORD")) {
                meta.addEnchant(Enchantment.SWEEPING_EDGE, Math.min(3, (int)(powerLevel / 2)), true);
            }
        }

        if (isTool(tool.getType())) {
            meta.addEnchant(Enchantment.EFFICIENCY, Math.min(5, (int)(powerLevel)), true);

            if (powerLevel >= 6f) {
                meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
            }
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

        // Meta is written back only for armor, so other items return as an unchanged clone.
        if (isArmor(armor.getType())) {
            int protectionLevel = Math.min(4, (int)(powerLevel));
            if (protectionLevel > 0) meta.addEnchant(Enchantment.PROTECTION, protectionLevel, true);

            if (powerLevel >= 3f) {
                meta.addEnchant(Enchantment.THORNS, Math.min(3, (int)(powerLevel)), true);
            }

            // At power 6, boots get Soul Speed 3 and Unbreaking 3, and a helmet gets Respiration
            // 3.
            if (armor.getType().name().contains("BOOTS") && powerLevel >= 4f) {
                meta.addEnchant(Enchantment.SOUL_SPEED, Math.min(3, (int)(powerLevel)), true);
            }

            if (powerLevel >= 5f) {
                meta.addEnchant(Enchantment.UNBREAKING, Math.min(3, (int)(powerLevel / 2)), true);
            }

            if (armor.getType().name().contains("HELMET") && powerLevel >= 6f) {
                meta.addEnchant(Enchantment.RESPIRATION, Math.min(3, (int)(powerLevel / 2)), true);
            }

            enhanced.setItemMeta(meta);
        }

        return enhanced;
    }

    @Override
    public void onTick(Player player, float powerLevel) {
        // Undead affinity - reduce negative effects
        if (player.hasPotionEffect(PotionEffectType.WITHER)) {
            // Wither is cleared on every call at any power, while poison needs power 3.
            player.removePotionEffect(PotionEffectType.WITHER); // Immune to wither
        }

        if (player.hasPotionEffect(PotionEffectType.POISON) && powerLevel >= 3f) {
            player.removePotionEffect(PotionEffectType.POISON); // Resistant to poison
        }

        // Darkness empowers
        if (powerLevel >= 4f) {
            // Light is read at the block the player stands in; below 5, a 1% chance adds one
            // health point, capped at maximum.
            if (player.getLocation().getBlock().getLightLevel() < 5 && player.getHealth() < player.getMaxHealth()) {
                if (Math.random() < 0.01) {
                    player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1));
                }
            }
        }

        // Night regeneration
        if (powerLevel >= 5f && player.getWorld().getTime() > 12000 && player.getHealth() < player.getMaxHealth()) {
            if (Math.random() < 0.015) {
                player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 2));
            }
        }

        // Death defiance at maximum power
        if (powerLevel >= 8f && player.getHealth() <= 2) {
            if (Math.random() < 0.01) { // 1% chance per tick when near death
                // Health becomes half of maximum, 10 of 20, plus 20 seconds of Absorption and 10
                // of Resistance; the lightning is visual only.
                player.setHealth(player.getMaxHealth() * 0.5);
                player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 400, 4));
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 200, 2));
                player.sendMessage("§5Death's embrace saved you from the void!");
                player.getWorld().strikeLightningEffect(player.getLocation());
            }
        }

        // Hunger resistance
        if (powerLevel >= 6f && player.getFoodLevel() < 20) {
            if (Math.random() < 0.005) {
                player.setFoodLevel(Math.min(20, player.getFoodLevel() + 2));
            }
        }
    }

    private boolean isWeapon(Material material) {
        // The underscore in _AXE keeps pickaxes out, since PICKAXE has no underscore before AXE.
        return material.name().contains("SWORD") || material.name().contains("_AXE") ||
                material == Material.TRIDENT;
    }

    private boolean isTool(Material material) {
        return material.name().contains("PICKAXE") || material.name().contains("SHOVEL") ||
                material.name().contains("HOE");
    }

    private boolean isArmor(Material material) {
        return material.name().contains("HELMET") || material.name().contains("CHESTPLATE") ||
                material.name().contains("LEGGINGS") || material.name().contains("BOOTS");
    }
}
