package com.zendador.plugin.managers;

import com.zendador.plugin.ZendaDorPlugin;
import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/**
 * Manages gem crafting recipes and progressive upgrades
 */
public class RecipeManager {
    
    private final ZendaDorPlugin plugin;
    private final List<NamespacedKey> registeredRecipes;
    
    public RecipeManager(ZendaDorPlugin plugin) {
        this.plugin = plugin;
        this.registeredRecipes = new ArrayList<>();
    }
    
    /**
     * Registers all gem recipes
     */
    public void registerRecipes() {
        // A missing key counts as enabled. When disabled, nothing is registered, so the recipe
        // list stays empty and later removal has no keys to remove.
        if (!plugin.getConfig().getBoolean("crafting.enabled", true)) {
            plugin.getLogger().info("Crafting system is disabled in config.");
            return;
        }
        
        plugin.getLogger().info("Registering gem crafting recipes...");
        
        // Register base gem recipes
        registerBaseGemRecipes();
        
        // Register upgrade recipes for all tiers
        registerUpgradeRecipes();
        
        // Counts only the recipes that were actually added. Fusion recipes are registered by a
        // separate public call and are not in this count.
        plugin.getLogger().info("Registered " + registeredRecipes.size() + " gem recipes!");
    }
    
    /**
     * Registers base gem crafting recipes (Rough tier gems from raw materials)
     */
    private void registerBaseGemRecipes() {
        for (GemType gemType : GemType.values()) {
            registerBaseGemRecipe(gemType);
        }
    }
    
    /**
     * Registers a single base gem recipe
     */
    private void registerBaseGemRecipe(GemType gemType) {
        // The key is built from the lower-cased type name, for example "gem_base_ruby" in this
        // plugin's namespace, so each type gets exactly one base key.
        NamespacedKey key = new NamespacedKey(plugin, "gem_base_" + gemType.name().toLowerCase());
        
        // Get the rough gem result
        ItemStack result = plugin.getGemManager().getGemItem(gemType, GemTier.ROUGH);
        // With no rough gem item, the type gets no base recipe and nothing is recorded for it.
        if (result == null) return;
        
        ShapedRecipe recipe = new ShapedRecipe(key, result);
        
        // Pattern: Center is special core material, surrounded by base materials
        recipe.shape("DDD", "DCD", "DDD");
        
        // D = Base material for crafting
        recipe.setIngredient('D', gemType.getBaseMaterial());
        
        // C = Core material (center)
        recipe.setIngredient('C', getCoreMaterial(gemType));
        
        // The key is recorded only after the server accepts the recipe, so removal later never
        // targets a key that was never added.
        plugin.getServer().addRecipe(recipe);
        registeredRecipes.add(key);
    }
    
    /**
     * Registers upgrade recipes for all gem tiers
     */
    private void registerUpgradeRecipes() {
        // Read once per pass, so every upgrade recipe uses the same mode. A config change applies
        // only on the next registration or reload.
        boolean requirePrevious = plugin.getConfig().getBoolean("crafting.require-previous-tier", true);
        
        for (GemType gemType : GemType.values()) {
            for (GemTier tier : GemTier.values()) {
                // The progressive path takes the previous tier by declaration order (ordinal - 1).
                // Skipping ROUGH is what keeps that index from being -1, as long as ROUGH is the
                // first constant.
                if (tier == GemTier.ROUGH) continue; // Skip rough tier (base recipe handles it)
                
                registerUpgradeRecipe(gemType, tier, requirePrevious);
            }
        }
    }
    
    /**
     * Registers a single tier upgrade recipe
     */
    private void registerUpgradeRecipe(GemType gemType, GemTier targetTier, boolean requirePrevious) {
        // Both modes use the same key, for example "gem_upgrade_ruby_polished", so only one recipe
        // per type and tier exists at a time.
        NamespacedKey key = new NamespacedKey(plugin, 
            "gem_upgrade_" + gemType.name().toLowerCase() + "_" + targetTier.name().toLowerCase());
        
        ItemStack result = plugin.getGemManager().getGemItem(gemType, targetTier);
        if (result == null) return;
        
        if (requirePrevious) {
            registerProgressiveUpgradeRecipe(key, gemType, targetTier, result);
        } else {
            registerDirectUpgradeRecipe(key, gemType, targetTier, result);
        }
    }
    
    /**
     * Registers a progressive upgrade recipe (requires previous tier)
     */
    private void registerProgressiveUpgradeRecipe(NamespacedKey key, GemType gemType, 
                                                  GemTier targetTier, ItemStack result) {
        
        // Get the previous tier gem
        GemTier previousTier = GemTier.values()[targetTier.ordinal() - 1];
        // If the previous tier item is missing, this tier gets no progressive recipe, while lower
        // tiers keep theirs.
        ItemStack previousGem = plugin.getGemManager().getGemItem(gemType, previousTier);
        if (previousGem == null) return;
        
        ShapedRecipe recipe = new ShapedRecipe(key, result);
        
        // Pattern depends on tier level
        if (targetTier.getLevel() <= 3) {
            // Early tiers: Simple pattern
            recipe.shape(" U ", "UGU", " U ");
            // ExactChoice matches the whole gem item, not just its material. A plain item of the
            // same material will not fit this slot.
            recipe.setIngredient('G', new RecipeChoice.ExactChoice(previousGem));
            recipe.setIngredient('U', getUpgradeMaterial(targetTier));
        } else if (targetTier.getLevel() <= 6) {
            // Mid tiers: More complex pattern
            recipe.shape("UUU", "UGU", "UUU");
            // Levels 4 to 6 use a full ring of eight upgrade items around the gem. Levels up to 3
            // use four.
            recipe.setIngredient('G', new RecipeChoice.ExactChoice(previousGem));
            recipe.setIngredient('U', getUpgradeMaterial(targetTier));
        } else {
            // High tiers: Special pattern with rare materials
            recipe.shape("UCU", "CGC", "UCU");
            recipe.setIngredient('G', new RecipeChoice.ExactChoice(previousGem));
            recipe.setIngredient('U', getUpgradeMaterial(targetTier));
            // Tiers above level 6 with no case in getPremiumMaterial fall back to a diamond block
            // here.
            recipe.setIngredient('C', getPremiumMaterial(targetTier));
        }
        
        plugin.getServer().addRecipe(recipe);
        registeredRecipes.add(key);
    }
    
    /**
     * Registers a direct upgrade recipe (no previous tier requirement)
     */
    private void registerDirectUpgradeRecipe(NamespacedKey key, GemType gemType,
                                            GemTier targetTier, ItemStack result) {
        
        // Shapeless recipe: requires more materials for higher tiers
        ShapelessRecipe recipe = new ShapelessRecipe(key, result);
        
        // Add base gem materials (multiple)
        int baseAmount = targetTier.getLevel() * 2; // More base materials needed for higher tiers
        int upgradeAmount = Math.min(targetTier.getLevel(), 4);
        // Base materials are two per level, capped at the cells the upgrade items leave of the
        // nine. For example, level 3 gives 6 base items plus 3 upgrade items, and level 5 gives 5
        // base items plus 4 upgrade items.
        for (int i = 0; i < Math.min(baseAmount, 9 - upgradeAmount); i++) {
            recipe.addIngredient(gemType.getBaseMaterial());
        }
        
        // Add upgrade materials
        for (int i = 0; i < upgradeAmount; i++) {
            recipe.addIngredient(getUpgradeMaterial(targetTier));
        }
        
        plugin.getServer().addRecipe(recipe);
        registeredRecipes.add(key);
    }
    
    /**
     * Gets the core material for the center of base gem recipes
     */
    private Material getCoreMaterial(GemType gemType) {
        // Any gem type not listed below uses coal as its core.
        switch (gemType) {
            case RUBY:
            case GARNET:
                return Material.REDSTONE;
                
            case SAPPHIRE:
            case TANZANITE:
                return Material.LAPIS_LAZULI;
                
            case EMERALD:
            case PERIDOT:
            case JADE:
                return Material.EMERALD;
                
            case TOPAZ:
            case CITRINE:
                return Material.GOLD_INGOT;
                
            case AMETHYST:
            case ALEXANDRITE:
                return Material.AMETHYST_SHARD;
                
            case DIAMOND_CRYSTAL:
            case QUARTZ:
                return Material.DIAMOND;
                
            case ONYX:
            case OBSIDIAN_GEM:
                return Material.OBSIDIAN;
                
            case AQUAMARINE:
                return Material.ICE;
                
            case MOONSTONE:
                return Material.QUARTZ;
                
            case BLOODSTONE:
                return Material.IRON_INGOT;
                
            case OPAL:
                return Material.PRISMARINE_SHARD;
                
            case TURQUOISE:
                return Material.COPPER_INGOT;
                
            default:
                return Material.COAL;
        }
    }
    
    /**
     * Gets the upgrade material for a specific tier
     */
    private Material getUpgradeMaterial(GemTier tier) {
        // A tier with no case here throws an exception, which aborts the whole registration pass.
        switch (tier) {
            case ROUGH:
                return Material.COBBLESTONE;
            case POLISHED:
                return Material.IRON_INGOT;
            case REFINED:
                return Material.GOLD_INGOT;
            case PRISTINE:
                return Material.DIAMOND;
            case FLAWLESS:
                return Material.EMERALD;
            case PERFECT:
                return Material.NETHERITE_INGOT;
            case LEGENDARY:
                return Material.BEACON;
            case MYTHICAL:
                return Material.DRAGON_BREATH;
            case DIVINE:
                return Material.ELYTRA;
            case TRANSCENDENT:
                return Material.NETHER_STAR;
            default:
                throw new IllegalArgumentException("No upgrade material for tier " + tier);
        }
    }
    
    /**
     * Gets premium material for high-tier recipes
     */
    private Material getPremiumMaterial(GemTier tier) {
        switch (tier) {
            case LEGENDARY:
                return Material.TOTEM_OF_UNDYING;
            case MYTHICAL:
                return Material.ENCHANTED_GOLDEN_APPLE;
            case DIVINE:
                return Material.HEART_OF_THE_SEA;
            case TRANSCENDENT:
                return Material.END_CRYSTAL;
            default:
                return Material.DIAMOND_BLOCK;
        }
    }
    
    /**
     * Reloads all recipes
     */
    public void reloadRecipes() {
        // Old keys are removed and the list cleared before registering again, so re-registration
        // reuses the same key names. The config is read fresh during registration.
        plugin.getLogger().info("Reloading gem recipes...");
        
        // Remove all existing recipes
        for (NamespacedKey key : registeredRecipes) {
            // Fusion keys in the list are removed as well. registerRecipes does not add them back,
            // so registerFusionRecipes has to be called again to restore them.
            plugin.getServer().removeRecipe(key);
        }
        registeredRecipes.clear();
        
        // Re-register all recipes
        registerRecipes();
        
        plugin.getLogger().info("Gem recipes reloaded!");
    }
    
    /**
     * Removes all registered recipes
     */
    public void removeAllRecipes() {
        for (NamespacedKey key : registeredRecipes) {
            plugin.getServer().removeRecipe(key);
        }
        registeredRecipes.clear();
        plugin.getLogger().info("Removed all gem recipes.");
    }
    
    /**
     * Gets list of all registered recipe keys
     */
    public List<NamespacedKey> getRegisteredRecipes() {
        // Returns a copy, so callers cannot change the tracked keys.
        return new ArrayList<>(registeredRecipes);
    }
    
    /**
     * Registers special fusion recipes for unique gems
     */
    public void registerFusionRecipes() {
        // Like registerRecipes, nothing is registered while crafting is disabled.
        if (!plugin.getConfig().getBoolean("crafting.enabled", true)) return;
        
        // Opal - combination of multiple gems
        registerOpalFusionRecipe();
        
        // Alexandrite - fusion of amethyst and onyx gems
        registerAlexandriteFusionRecipe();
    }
    
    /**
     * Registers Opal fusion recipe (combines multiple gem types)
     */
    private void registerOpalFusionRecipe() {
        NamespacedKey key = new NamespacedKey(plugin, "gem_fusion_opal");
        
        ItemStack result = plugin.getGemManager().getGemItem(GemType.OPAL, GemTier.REFINED);
        if (result == null) return;
        
        // The recipe is built before its ingredients are checked. If any gem item is missing,
        // nothing is added or recorded.
        ShapedRecipe recipe = new ShapedRecipe(key, result);
        
        // Pattern: Multiple different gems in specific positions
        // R = Ruby, E = Emerald, S = Sapphire, A = Aquamarine, W = Nether Star
        recipe.shape(" R ", "ESW", " A ");
        
        // Get the gems for fusion
        ItemStack ruby = plugin.getGemManager().getGemItem(GemType.RUBY, GemTier.POLISHED);
        ItemStack emerald = plugin.getGemManager().getGemItem(GemType.EMERALD, GemTier.POLISHED);
        ItemStack sapphire = plugin.getGemManager().getGemItem(GemType.SAPPHIRE, GemTier.POLISHED);
        ItemStack aquamarine = plugin.getGemManager().getGemItem(GemType.AQUAMARINE, GemTier.POLISHED);
        
        // All four polished gems must exist, or the opal fusion recipe is skipped entirely.
        if (ruby != null && emerald != null && sapphire != null && aquamarine != null) {
            recipe.setIngredient('R', new RecipeChoice.ExactChoice(ruby));
            recipe.setIngredient('E', new RecipeChoice.ExactChoice(emerald));
            recipe.setIngredient('S', new RecipeChoice.ExactChoice(sapphire));
            recipe.setIngredient('A', new RecipeChoice.ExactChoice(aquamarine));
            recipe.setIngredient('W', Material.NETHER_STAR);
            
            plugin.getServer().addRecipe(recipe);
            registeredRecipes.add(key);
        }
    }
    
    /**
     * Registers Alexandrite fusion recipe
     */
    private void registerAlexandriteFusionRecipe() {
        NamespacedKey key = new NamespacedKey(plugin, "gem_fusion_alexandrite");
        
        ItemStack result = plugin.getGemManager().getGemItem(GemType.ALEXANDRITE, GemTier.PRISTINE);
        if (result == null) return;
        
        ShapedRecipe recipe = new ShapedRecipe(key, result);
        
        // Pattern creates a unique formation
        recipe.shape("CDC", "DAD", "CDC");
        
        // C = Clock, D = Onyx gem, A = Amethyst gem
        ItemStack amethyst = plugin.getGemManager().getGemItem(GemType.AMETHYST, GemTier.REFINED);
        ItemStack onyx = plugin.getGemManager().getGemItem(GemType.ONYX, GemTier.REFINED);
        
        // Both refined gems must exist, or the alexandrite fusion recipe is skipped.
        if (amethyst != null && onyx != null) {
            recipe.setIngredient('A', new RecipeChoice.ExactChoice(amethyst));
            recipe.setIngredient('D', new RecipeChoice.ExactChoice(onyx));
            recipe.setIngredient('C', Material.CLOCK);
            
            plugin.getServer().addRecipe(recipe);
            registeredRecipes.add(key);
        }
    }
}
