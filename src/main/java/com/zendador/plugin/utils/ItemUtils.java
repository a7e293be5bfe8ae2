/*
 * Builds and reads the plugin's gem, fragment and upgrade-material item stacks. createGemItem sets
 * the display name, lore, custom model data and flags, then tags the item's persistent data
 * container with the type, the tier and a marker byte. isGem, getGemType and getGemTier read those
 * tags back. The type and tier readers return null unless the marker is present and the stored
 * name still matches an enum constant. Fragments use their own pair of keys and get no marker, so
 * fragments made here never pass isGem. The class is stateless and all static, and writers and
 * readers agree only through the shared key names.
 */
package com.zendador.plugin.utils;

import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemUtils {

    /**
     * These key names, under the "zendador" namespace, are stored on the items themselves, so
     * renaming them stops already-issued gems from being recognised.
     */
    private static final String GEM_TYPE_KEY = "zendador_type";
    private static final String GEM_TIER_KEY = "zendador_tier";
    /**
     * Only this marker key is checked by isGem, so an item carrying the type and tier keys without
     * the marker is not treated as a gem.
     */
    private static final String GEM_MARKER_KEY = "zendador_gem";

    /**
     * When the material yields no meta, the bare stack is returned untagged and fails isGem. All
     * edits go into the meta object, which only reaches the item through setItemMeta at the end.
     */
    public static ItemStack createGemItem(GemType type, GemTier tier) {
        ItemStack item = new ItemStack(getGemMaterial(type));
        ItemMeta meta = item.getItemMeta();

        if (meta == null) return item;

        // Set display name
        String displayName = tier.getColoredName() + " " + type.getColoredName() + " " + getGemSuffix(type);
        meta.setDisplayName(displayName);

        // Set lore
        List<String> lore = new ArrayList<>();
        lore.add("§8§l◆ " + type.getColoredName() + " §8§l◆");
        lore.add("§7Tier: " + tier.getColoredName());
        // One decimal place is shown, so a multiplier of 1.5 prints "1.5" and 2 prints "2.0". The
        // duration line adds an "x", giving "2.0x".
        lore.add("§7Power Level: §e" + String.format("%.1f", tier.getPowerMultiplier()));
        lore.add("§7Duration: §e" + String.format("%.1fx", tier.getDurationMultiplier()));
        lore.add("");
        lore.add("§7Description:");
        lore.add("§f" + type.getDescription());
        lore.add("");
        lore.add("§7Hold in offhand to activate");

        // getNextTier is only called once hasNextTier has confirmed there is one.
        if (tier.hasNextTier()) {
            lore.add("§7Can be upgraded to " + tier.getNextTier().getColoredName());
        } else {
            lore.add("§6§lMAX TIER");
        }

        lore.add("");
        lore.add("§8ZendaDor Plugin");
        meta.setLore(lore);

        // Custom model data derived from gem type and tier
        int customModelData = getCustomModelData(type, tier);
        meta.setCustomModelData(customModelData);

        // Add enchantment glint for higher tiers
        if (tier.getLevel() >= 4) {
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // Hide other item flags for cleaner look
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_DESTROYS);
        meta.addItemFlags(ItemFlag.HIDE_DYE);
        meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        // Set persistent data
        PersistentDataContainer container = meta.getPersistentDataContainer();
        // The enum name() is stored and parsed back with valueOf, so renaming a constant makes
        // gems already issued under the old name read as null.
        container.set(new NamespacedKey("zendador", GEM_TYPE_KEY), PersistentDataType.STRING, type.name());
        container.set(new NamespacedKey("zendador", GEM_TIER_KEY), PersistentDataType.STRING, tier.name());
        container.set(new NamespacedKey("zendador", GEM_MARKER_KEY), PersistentDataType.BYTE, (byte) 1);

        item.setItemMeta(meta);
        return item;
    }

    /**
     * has() with PersistentDataType.BYTE matches only when the marker was stored as a byte, as
     * createGemItem does. Null and AIR stacks are rejected before getItemMeta is reached.
     */
    public static boolean isGem(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        PersistentDataContainer container = meta.getPersistentDataContainer();
        return container.has(new NamespacedKey("zendador", GEM_MARKER_KEY), PersistentDataType.BYTE);
    }

    public static GemType getGemType(ItemStack item) {
        // Passing isGem guarantees a non-null, non-air item, so getItemMeta below is safe to call.
        if (!isGem(item)) return null;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        PersistentDataContainer container = meta.getPersistentDataContainer();
        String typeName = container.get(new NamespacedKey("zendador", GEM_TYPE_KEY), PersistentDataType.STRING);

        if (typeName == null) return null;

        try {
            // valueOf throws IllegalArgumentException for a name no longer in the enum; that case
            // is turned into null, like a missing key.
            return GemType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static GemTier getGemTier(ItemStack item) {
        if (!isGem(item)) return null;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        PersistentDataContainer container = meta.getPersistentDataContainer();
        String tierName = container.get(new NamespacedKey("zendador", GEM_TIER_KEY), PersistentDataType.STRING);

        if (tierName == null) return null;

        try {
            return GemTier.valueOf(tierName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * For example, a type with ordinal 3 and a tier with ordinal 4 give 304. The exhaustive switch
     * in getUpgradeMaterial shows ten tiers (ordinals 0 to 9), so types never overlap. Reordering
     * either enum changes the value given to newly created gems.
     */
    private static int getCustomModelData(GemType type, GemTier tier) {
        // Each gem type gets a base value, then the tier ordinal adds to it
        int baseValue = type.ordinal() * 100; // Each gem type gets 100 values
        int tierOffset = tier.ordinal();

        return baseValue + tierOffset;
    }

    // Creates the upgrade material item for the given tier
    public static ItemStack createUpgradeMaterial(GemTier tier) {
        // No persistent data is written here, unlike gems and fragments, and a null meta leaves a
        // plain stack of the material.
        Material mat = getUpgradeMaterial(tier);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName("§6" + tier.getColoredName() + " Upgrade Material");
            List<String> lore = new ArrayList<>();
            lore.add("§7Used to upgrade gems to");
            lore.add(tier.getColoredName() + " §7tier");
            lore.add("");
            lore.add("§8ZendaDor Plugin");
            meta.setLore(lore);
            item.setItemMeta(meta);
        }

        return item;
    }

    private static Material getUpgradeMaterial(GemTier tier) {
        // A switch expression with no default must cover every GemTier constant, so adding a tier
        // will not compile until it gets a case here.
        return switch (tier) {
            case ROUGH -> Material.COBBLESTONE;
            case POLISHED -> Material.IRON_INGOT;
            case REFINED -> Material.GOLD_INGOT;
            case PRISTINE -> Material.DIAMOND;
            case FLAWLESS -> Material.EMERALD;
            case PERFECT -> Material.NETHERITE_INGOT;
            case LEGENDARY -> Material.BEACON;
            case MYTHICAL -> Material.DRAGON_BREATH;
            case DIVINE -> Material.ELYTRA;
            case TRANSCENDENT -> Material.NETHER_STAR;
        };
    }

    public static ItemStack createGemFragment(GemType type, GemTier tier) {
        // Fragments use the type's base material rather than getGemMaterial, so a gem and its
        // fragment can differ in material.
        ItemStack item = new ItemStack(type.getBaseMaterial());
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName("§7" + type.getColoredName() + " " + getFragmentSuffix(type));

            List<String> lore = new ArrayList<>();
            lore.add("§7A " + getFragmentSuffix(type).toLowerCase() + " of " + type.getColoredName());
            lore.add("§7Can be used in gem crafting");
            lore.add("");
            lore.add("§8ZendaDor Plugin");

            meta.setLore(lore);

            // Set persistent data to identify as fragment
            PersistentDataContainer container = meta.getPersistentDataContainer();
            // These keys are string literals rather than constants and must stay identical to the
            // one isGemFragment checks.
            container.set(new NamespacedKey("zendador", "fragment_type"), PersistentDataType.STRING, type.name());
            container.set(new NamespacedKey("zendador", "fragment_tier"), PersistentDataType.STRING, tier.name());

            item.setItemMeta(meta);
        }

        return item;
    }

    public static boolean isGemFragment(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        PersistentDataContainer container = meta.getPersistentDataContainer();
        return container.has(new NamespacedKey("zendador", "fragment_type"), PersistentDataType.STRING);
    }

    public static ItemStack applyTierEffects(ItemStack item, GemTier tier) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        // Add unbreaking enchantment for higher tiers
        if (tier.getLevel() >= 6) {
            meta.addEnchant(Enchantment.UNBREAKING, tier.getLevel() - 5, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // Add special lore depending on tier level
        List<String> lore = meta.getLore();
        // getLore can be null for an item without lore, so a fresh list is started.
        if (lore == null) lore = new ArrayList<>();

        // Only the highest matching band is added: 7 and up is legendary, 5 to 6 enhanced, 3 to 4
        // refined, and below 3 adds nothing.
        if (tier.getLevel() >= 7) {
            lore.add("§5§l✦ LEGENDARY POWER ✦");
        } else if (tier.getLevel() >= 5) {
            lore.add("§6§l⚡ ENHANCED POWER ⚡");
        } else if (tier.getLevel() >= 3) {
            lore.add("§e§l◆ REFINED QUALITY ◆");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    public static boolean areGemsEqual(ItemStack item1, ItemStack item2) {
        // Each getter re-reads the item's meta, and any null input, non-gem or unknown stored name
        // makes the result false.
        GemType type1 = getGemType(item1);
        GemType type2 = getGemType(item2);
        GemTier tier1 = getGemTier(item1);
        GemTier tier2 = getGemTier(item2);

        return type1 != null && type2 != null &&
                tier1 != null && tier2 != null &&
                type1 == type2 && tier1 == tier2;
    }

    /**
     * Several types share a material, for example EMERALD, PERIDOT and JADE, so only the stored
     * type key, not the material, tells them apart.
     */
    private static Material getGemMaterial(GemType type) {
        return switch (type) {
            case RUBY -> Material.RED_DYE;
            case SAPPHIRE, TANZANITE -> Material.LAPIS_LAZULI;
            case EMERALD, PERIDOT, JADE -> Material.EMERALD;
            case TOPAZ, CITRINE -> Material.GOLD_NUGGET;
            case AMETHYST, ALEXANDRITE -> Material.AMETHYST_SHARD;
            case DIAMOND_CRYSTAL, QUARTZ -> Material.QUARTZ;
            case ONYX, OBSIDIAN_GEM -> Material.OBSIDIAN;
            case AQUAMARINE -> Material.ICE;
            case MOONSTONE -> Material.GHAST_TEAR;
            case BLOODSTONE -> Material.REDSTONE;
            case OPAL -> Material.PRISMARINE_SHARD;
            case GARNET -> Material.BRICK;
            case TURQUOISE -> Material.COPPER_INGOT;
        };
    }

    private static String getGemSuffix(GemType type) {
        // Like the material switches, this has no default and needs a case for every GemType
        // constant.
        return switch (type) {
            case RUBY, SAPPHIRE, TANZANITE, EMERALD, TOPAZ, AMETHYST, ALEXANDRITE, GARNET -> "Crystal";
            case PERIDOT, JADE -> "Gem";
            case CITRINE -> "Radiance";
            case DIAMOND_CRYSTAL -> "Essence";
            case QUARTZ -> "Cluster";
            case ONYX, OBSIDIAN_GEM -> "Core";
            case AQUAMARINE -> "Prism";
            case MOONSTONE -> "Orb";
            case BLOODSTONE -> "Stone";
            case OPAL -> "Fragment";
            case TURQUOISE -> "Jewel";
        };
    }

    private static String getFragmentSuffix(GemType type) {
        // For RUBY the name reads "<type> Ember", and the lore uses the lowercased suffix "ember".
        return switch (type) {
            case RUBY, GARNET -> "Ember";
            case SAPPHIRE, TANZANITE -> "Droplet";
            case EMERALD, PERIDOT, JADE -> "Splinter";
            case TOPAZ, CITRINE -> "Spark";
            case AMETHYST, ALEXANDRITE -> "Sliver";
            case DIAMOND_CRYSTAL -> "Mote";
            case QUARTZ -> "Dust";
            case ONYX, OBSIDIAN_GEM -> "Chip";
            case AQUAMARINE -> "Flake";
            case MOONSTONE -> "Wisp";
            case BLOODSTONE -> "Drop";
            case OPAL -> "Shimmer";
            case TURQUOISE -> "Speck";
        };
    }
}
