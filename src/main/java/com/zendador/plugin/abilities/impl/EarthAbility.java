/*
 * Defines an earth-themed gem ability that scales potion effects, enchantments and passive effects
 * with a float power level. activate and deactivate add and strip a fixed set of effect types, and
 * the two enhance methods return an enchanted clone of a stack. onTick rolls random heals and can
 * place temporary blocks in the world. Each placed block gets a delayed task, scheduled through
 * the plugin named ZendaDor, that sets it back to air only if it still holds the placed type. No
 * fields are kept, so each call depends only on its arguments and the world.
 */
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

public class EarthAbility extends GemAbility {

    public EarthAbility() {
        super("Stone Heart", "Enhances mining abilities and provides defensive strength", 35, true);
    }

    @Override
    public void activate(Player player, float powerLevel, float durationMultiplier) {
        // Duration is 350 seconds times the multiplier, turned into ticks below; at power 7 Haste
        // gets amplifier 3, Resistance 2, Health Boost 3, Strength 2 and Absorption 3.
        int duration = (int)(350 * durationMultiplier);
        // Haste's amplifier is half the power, capped at 3, so power 1 gives 0.
        int amplifier = Math.min(3, (int)(powerLevel / 2));

        // Core earth effects
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, duration * 20, amplifier));
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration * 20, Math.min(2, (int)(powerLevel / 3))));

        // Enhanced stone powers based on gem power level
        if (powerLevel >= 3f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, duration * 20, Math.min(4, (int)(powerLevel / 2))));
        }

        if (powerLevel >= 4.5f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration * 20, Math.min(2, (int)(powerLevel / 3))));
        }

        if (powerLevel >= 6f) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, duration * 20, Math.min(4, (int)(powerLevel / 2))));
        }

        player.sendMessage("§6⛰️ Stone Heart activated! Your body becomes as strong as the earth itself!");
    }

    @Override
    public void deactivate(Player player) {
        player.removePotionEffect(PotionEffectType.HASTE);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.HEALTH_BOOST);
        player.removePotionEffect(PotionEffectType.STRENGTH);
        player.removePotionEffect(PotionEffectType.ABSORPTION);

        player.sendMessage("§7⛰️ Stone Heart crumbled...");
    }

    @Override
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        if (tool == null || tool.getType() == Material.AIR) return tool;

        ItemStack enhanced = tool.clone();
        ItemMeta meta = enhanced.getItemMeta();
        if (meta == null) return enhanced;

        // Enhanced mining abilities
        if (isMiningTool(tool.getType())) {
            // Efficiency scales with power
            int efficiencyLevel = Math.min(5, (int)(powerLevel));
            // Each scaled level is skipped when it truncates to 0; at power 5 a pickaxe gets
            // Efficiency 5, Fortune 2 and Unbreaking 2, with Mending added from power 7.
            if (efficiencyLevel > 0) meta.addEnchant(Enchantment.EFFICIENCY, efficiencyLevel, true);

            // Fortune for enhanced ore drops
            int fortuneLevel = Math.min(3, (int)(powerLevel / 2));
            if (fortuneLevel > 0) meta.addEnchant(Enchantment.FORTUNE, fortuneLevel, true);

            // Durability for sustained mining
            if (powerLevel >= 4f) {
                meta.addEnchant(Enchantment.UNBREAKING, Math.min(3, (int)(powerLevel / 2)), true);
            }

            // Mending at high power levels
            if (powerLevel >= 7f) {
                meta.addEnchant(Enchantment.MENDING, 1, true);
            }
        }

        // Moderate combat boost for weapons
        if (isWeapon(tool.getType())) {
            // Weapons get half the power as Sharpness and a third as Knockback, so power 5 gives
            // Sharpness 2 and Knockback 1; an item matching neither check gets its meta set back
            // unchanged.
            int sharpnessLevel = Math.min(5, (int)(powerLevel / 2));
            if (sharpnessLevel > 0) meta.addEnchant(Enchantment.SHARPNESS, sharpnessLevel, true);

            // Knockback for stone wall effect
            int knockbackLevel = Math.min(2, (int)(powerLevel / 3));
            if (knockbackLevel > 0) meta.addEnchant(Enchantment.KNOCKBACK, knockbackLevel, true);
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

        // Meta is written back only inside this branch, so non-armor comes back as an unchanged
        // clone; at power 8 armor gets Protection 4, Unbreaking 3, Thorns 3 and Mending.
        if (isArmor(armor.getType())) {
            // Enhanced protection scaling with gem power
            int protectionLevel = Math.min(4, (int)(powerLevel));
            if (protectionLevel > 0) meta.addEnchant(Enchantment.PROTECTION, protectionLevel, true);

            // Durability for endurance
            int unbreakingLevel = Math.min(3, (int)(powerLevel / 2));
            if (unbreakingLevel > 0) meta.addEnchant(Enchantment.UNBREAKING, unbreakingLevel, true);

            // Thorns for armored retaliation
            if (powerLevel >= 5f) {
                int thornsLevel = Math.min(3, (int)(powerLevel / 2));
                meta.addEnchant(Enchantment.THORNS, thornsLevel, true);
            }

            // Self-repair at max power
            if (powerLevel >= 8f) {
                meta.addEnchant(Enchantment.MENDING, 1, true);
            }

            enhanced.setItemMeta(meta);
        }

        return enhanced;
    }

    @Override
    public void onTick(Player player, float powerLevel) {
        // Earth walker - reduced fall damage
        if (powerLevel >= 5f && player.getFallDistance() > 3) {
            // From power 5, a fall distance over 3 is reset to zero, and Slow Falling for 100
            // ticks is added only when absent, so an active one is not restarted.
            player.setFallDistance(0);
            if (!player.hasPotionEffect(PotionEffectType.SLOW_FALLING)) {
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 100, 0));
            }
        }

        // Stone form (only at high power) while sneaking
        if (powerLevel >= 7f && player.isSneaking() && Math.random() < 0.05) {
            // Place temporary cobblestone one block above the player's head
            Location loc = player.getLocation().add(0, 2, 0);
            // Only air is replaced, and the delayed task clears the block after 300 ticks only if
            // it is still cobblestone, so a block changed in the meantime is left alone.
            if (loc.getBlock().getType() == Material.AIR) {
                loc.getBlock().setType(Material.COBBLESTONE);
                // Remove after 15 seconds
                player.getServer().getScheduler().runTaskLater(
                    player.getServer().getPluginManager().getPlugin("ZendaDor"),
                    () -> {
                        if (loc.getBlock().getType() == Material.COBBLESTONE) {
                            loc.getBlock().setType(Material.AIR);
                        }
                    }, 300L
                );
            }
        }

        // Healing when standing on earthy blocks
        if (powerLevel >= 4f && isOnEarthBlock(player)) {
            // On an earth block, each call has a 1% chance to add one health point up to maximum;
            // from power 6 a further 0.5% roll adds one food point up to 20.
            if (player.getHealth() < player.getMaxHealth() && Math.random() < 0.01) {
                player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 1));
            }
        }

        if (powerLevel >= 6f && isOnEarthBlock(player)) {
            // Restore hunger when standing on earthy blocks
            if (player.getFoodLevel() < 20 && Math.random() < 0.005) {
                player.setFoodLevel(Math.min(20, player.getFoodLevel() + 1));
            }
        }

        // Temporary ground platforms when falling fast at maximum power
        if (powerLevel >= 8f && player.getVelocity().getY() < -0.5 &&
                player.getLocation().subtract(0, 3, 0).getBlock().getType() == Material.AIR) {
            // Only air two blocks below is turned into the platform, so no world block is replaced.
            if (Math.random() < 0.1 && player.getLocation().subtract(0, 2, 0).getBlock().getType() == Material.AIR) {
                // The stone goes two blocks below the feet while the block three below is air, and
                // the task removes it after 100 ticks if it is still stone.
                Location platformLoc = player.getLocation().subtract(0, 2, 0);
                platformLoc.getBlock().setType(Material.STONE);
                player.getServer().getScheduler().runTaskLater(
                    player.getServer().getPluginManager().getPlugin("ZendaDor"),
                    () -> {
                        if (platformLoc.getBlock().getType() == Material.STONE) {
                            platformLoc.getBlock().setType(Material.AIR);
                        }
                    }, 100L
                );
            }
        }
    }

    private boolean isMiningTool(Material material) {
        return material.name().contains("PICKAXE") || material.name().contains("SHOVEL") ||
                material.name().contains("HOE");
    }

    private boolean isWeapon(Material material) {
        return material.name().contains("SWORD") || material.name().contains("_AXE") ||
                material == Material.TRIDENT;
    }

    private boolean isArmor(Material material) {
        return material.name().contains("HELMET") || material.name().contains("CHESTPLATE") ||
                material.name().contains("LEGGINGS") || material.name().contains("BOOTS");
    }

    private boolean isOnEarthBlock(Player player) {
        // The block one below the feet decides; besides the listed types, any material whose name
        // contains ORE or STONE counts.
        Material blockBelow = player.getLocation().subtract(0, 1, 0).getBlock().getType();
        return blockBelow == Material.STONE || blockBelow == Material.DIRT ||
                blockBelow == Material.GRASS_BLOCK || blockBelow == Material.COBBLESTONE ||
                blockBelow.name().contains("ORE") || blockBelow.name().contains("STONE");
    }
}
