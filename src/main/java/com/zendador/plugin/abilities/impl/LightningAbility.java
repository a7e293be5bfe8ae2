/*
 * Implements the lightning gem as a GemAbility. activate grants timed potion effects tiered by
 * powerLevel, and deactivate strips the same five effect types. enhanceTool and enhanceArmor
 * return enchanted copies of an item, choosing enchantments by matching the material name. onTick
 * rolls random chances for storm bonuses, a damaging aura around the player and visual strikes.
 * Every tier is a threshold on powerLevel, and most levels come from truncating powerLevel or half
 * of it and capping the result.
 */
package com.zendador.plugin.abilities.impl;

import com.zendador.plugin.abilities.GemAbility;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LightningAbility extends GemAbility {
    public LightningAbility() {
        super("Storm Surge", "Channels lightning for speed and electrical power", 25, true);
    }

    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // The value is treated as seconds and multiplied by 20 below to get ticks, so a
        // durationMultiplier of 1.0 gives 200 s, or 4000 ticks, and a fractional product is
        // truncated.
        int duration = (int)(200 * durationMultiplier);

        // Speed and Haste effects
        int speedLevel = Math.min(4, (int)powerLevel);
        // Amplifiers are zero-based, so powerLevel 3.7 truncates to 3 and grants Speed IV, and the
        // cap of 4 stops at Speed V.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration * 20, speedLevel));

        // Haste for faster mining/attacking
        int hasteLevel = Math.min(3, (int)(powerLevel / 2));
        // Half the power, truncated: powerLevel 3.7 gives (int)1.85 = 1 (Haste II), and anything
        // below 2.0 gives amplifier 0 (Haste I).
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, duration * 20, hasteLevel));

        // Jump boost at higher levels
        if (powerLevel >= 3.0f) {
            // Uses the same half-power formula as Haste, so at powerLevel 3.0 the amplifier is 1
            // (Jump Boost II).
            player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, duration * 20, Math.min(3, (int)(powerLevel / 2))));
        }

        // Resistance at level 5+
        if (powerLevel >= 5.0f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration * 20, 1));
        }

        // Regeneration at level 7+
        if (powerLevel >= 7.0f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration * 20, 2));
        }

        player.sendMessage(ChatColor.YELLOW + "⚡ Storm Surge activated! Lightning courses through your veins!");
    }

    @Override
    public void deactivate(Player player) {
        // Removes each effect type that activate can grant, whatever its remaining time; the Speed
        // that onTick adds in storms is cleared too because it shares the type.
        player.removePotionEffect(PotionEffectType.SPEED);
        player.removePotionEffect(PotionEffectType.HASTE);
        player.removePotionEffect(PotionEffectType.JUMP_BOOST);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.REGENERATION);
        player.sendMessage(ChatColor.GRAY + "⚡ Storm Surge dissipated...");
    }

    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        // Null or empty slots are handed back as they are, so callers get the same reference
        // rather than a copy.
        if (tool == null || tool.getType() == Material.AIR) return tool;

        // Works on a clone so the caller's stack is untouched, and the returned stack has to be
        // used for the enchantments to take effect.
        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();
        // Without meta there is nothing to enchant, so the plain copy is returned.
        if (meta == null) return enhanced;

        // Weapons get electric damage
        if (isWeapon(tool.getType())) {
            // Tridents get these on top of their own enchants below.
            int sharpnessLevel = Math.min(5, (int)powerLevel);
            // Below powerLevel 1.0 the truncated level is 0, and no Sharpness is added.
            if (sharpnessLevel > 0) {
                // Passing true ignores the vanilla level limit, so levels are bounded only by the
                // Math.min caps here.
                meta.addEnchant(Enchantment.SHARPNESS, sharpnessLevel, true);
            }

            // Knockback for shock effect
            if (powerLevel >= 3.0f) {
                // powerLevel 3.0 to 5.9 gives Knockback 1, and 6.0 or more gives 2.
                meta.addEnchant(Enchantment.KNOCKBACK, Math.min(2, (int)(powerLevel / 3)), true);
            }

            // Looting for better drops
            if (powerLevel >= 5.0f) {
                // At 5.0 the level is (int)2.5 = 2, and it reaches the cap of 3 from 6.0.
                meta.addEnchant(Enchantment.LOOTING, Math.min(3, (int)(powerLevel / 2)), true);
            }
        }

        // Tridents get lightning channeling
        if (tool.getType() == Material.TRIDENT) {
            if (powerLevel >= 3.0f) {
                meta.addEnchant(Enchantment.CHANNELING, 1, true);
            }
            // Loyalty and Impaling follow whole power levels, e.g. powerLevel 4.2 gives Loyalty 3
            // (capped) and Impaling 4.
            meta.addEnchant(Enchantment.LOYALTY, Math.min(3, (int)powerLevel), true);
            meta.addEnchant(Enchantment.IMPALING, Math.min(5, (int)powerLevel), true);
        }

        // Tools get better efficiency and fortune
        if (isTool(tool.getType())) {
            // Axes are not matched by isTool, so they only get the weapon enchantments above.
            meta.addEnchant(Enchantment.EFFICIENCY, Math.min(5, (int)powerLevel), true);

            if (powerLevel >= 4.0f) {
                meta.addEnchant(Enchantment.FORTUNE, Math.min(3, (int)(powerLevel / 2)), true);
            }
        }

        // Bows get power and punch for knockback
        if (tool.getType() == Material.BOW) {
            meta.addEnchant(Enchantment.POWER, Math.min(5, (int)powerLevel), true);
            // Punch is 1 from 3.0 and 2 from 6.0.
            meta.addEnchant(Enchantment.PUNCH, Math.min(2, (int)(powerLevel / 3)), true);
        }

        // The meta from getItemMeta is a separate copy, so it must be set back for the
        // enchantments to appear on the item.
        enhanced.setItemMeta(meta);
        return enhanced;
    }

    @Override
    public ItemStack enhanceArmor(Player player, ItemStack armor, float powerLevel) {
        if (armor == null || armor.getType() == Material.AIR) return armor;

        ItemStack enhanced = armor.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;

        // Enhance based on armor type
        if (isArmor(armor.getType())) {
            // Protection enchantment
            int protectionLevel = Math.min(4, (int)powerLevel);
            if (protectionLevel > 0) {
                meta.addEnchant(Enchantment.PROTECTION, protectionLevel, true);
            }

            // Boots get feather falling and speed
            if (armor.getType().name().contains("BOOTS")) {
                if (powerLevel >= 3.0f) {
                    // Soul Speed starts at level 1 at 3.0 and reaches 3 from 6.0.
                    meta.addEnchant(Enchantment.SOUL_SPEED, Math.min(3, (int)(powerLevel / 2)), true);
                }
                meta.addEnchant(Enchantment.FEATHER_FALLING, Math.min(4, (int)powerLevel), true);
            }

            // Leggings get swift sneak
            if (armor.getType().name().contains("LEGGINGS") && powerLevel >= 4.0f) {
                meta.addEnchant(Enchantment.SWIFT_SNEAK, Math.min(3, (int)(powerLevel / 2)), true);
            }

            // All armor gets thorns for electric shields
            if (powerLevel >= 5.0f) {
                // At powerLevel 5 Thorns and Unbreaking below are both (int)2.5 = 2.
                meta.addEnchant(Enchantment.THORNS, Math.min(3, (int)(powerLevel / 2)), true);
            }

            // Unbreaking for durability
            if (powerLevel >= 4.0f) {
                meta.addEnchant(Enchantment.UNBREAKING, Math.min(3, (int)(powerLevel / 2)), true);
            }

            // Only armor is written back; any other item comes back as an unchanged copy.
            enhanced.setItemMeta(meta);
        }

        return enhanced;
    }

    @Override
    public void onTick(Player player, float powerLevel) {
        // Electric discharge effect in storms
        if (powerLevel >= 4.0f && player.getWorld().hasStorm()) {
            // Faster movement in rain
            if (!player.hasPotionEffect(PotionEffectType.SPEED)) {
                // Only applied when no Speed is active, so it never replaces Speed from activate;
                // it lasts 100 ticks at amplifier 1 (Speed II).
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1));
            }
        }

        if (powerLevel >= 6.0f && player.getWorld().isThundering()) {
            // Heal slightly during thunderstorms
            if (player.getHealth() < player.getMaxHealth() && Math.random() < 0.02) {
                // A 2% roll per call adds 2.0 health, clamped to max health.
                player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 2.0));
            }
        }

        // Electric aura - slight shock damage to nearby mobs
        if (powerLevel >= 4.0f && Math.random() < 0.02) {
            // Runs on a 2% roll per call; the search box reaches 8 blocks from the player along
            // each axis.
            player.getNearbyEntities(8, 8, 8).forEach(entity -> {
                if (entity instanceof LivingEntity && !entity.equals(player)) {
                    LivingEntity living = (LivingEntity) entity;
                    // powerLevel 6 deals 3.0 damage, and the Slowness II that follows lasts 40
                    // ticks.
                    living.damage(powerLevel * 0.5);
                    living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 1));

                    // Lightning visual effect (no damage to blocks)
                    entity.getWorld().strikeLightningEffect(entity.getLocation());

                    // Chain lightning at higher levels
                    if (powerLevel >= 7.0f) {
                        // Each hit target chains to living entities within 3 blocks of it,
                        // skipping the player and the target itself; an entity near several
                        // targets is chained once per target and can also be a primary target.
                        living.getNearbyEntities(3, 3, 3).forEach(chainEntity -> {
                            if (chainEntity instanceof LivingEntity &&
                                    !chainEntity.equals(player) && !chainEntity.equals(living)) {
                                chainEntity.getWorld().strikeLightningEffect(chainEntity.getLocation());
                                ((LivingEntity) chainEntity).damage(powerLevel * 0.25);
                            }
                        });
                    }
                }
            });
        }

        // Lightning strikes at level 8+
        if (powerLevel >= 8.0f && Math.random() < 0.001) {
            // With a null set only air counts as see-through, so this finds the first solid block
            // within 20; if there is none an air block comes back, which the next check filters
            // out.
            Location targetLoc = player.getTargetBlock(null, 20).getLocation();
            if (targetLoc.getBlock().getType() != Material.AIR) {
                // Lightning effect only (no actual damage)
                player.getWorld().strikeLightningEffect(targetLoc);
            }
        }

        // Static charge - regenerate hunger in storms
        if (powerLevel >= 5.0f && (player.getWorld().hasStorm() || player.getWorld().isThundering())) {
            // A 1% roll per call adds one food point, capped at the full bar of 20.
            if (player.getFoodLevel() < 20 && Math.random() < 0.01) {
                player.setFoodLevel(Math.min(20, player.getFoodLevel() + 1));
            }
        }
    }

    private boolean isWeapon(Material material) {
        // The underscore in _AXE keeps PICKAXE out of the weapon set.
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
