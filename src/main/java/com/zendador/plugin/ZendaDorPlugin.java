package com.zendador.plugin;

import com.zendador.plugin.commands.GemCommand;
import com.zendador.plugin.listeners.ItemListener;
import com.zendador.plugin.listeners.PlayerListener;
import com.zendador.plugin.managers.AbilityManager;
import com.zendador.plugin.managers.GemManager;
import com.zendador.plugin.managers.RecipeManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for ZendaDor
 * 
 * This plugin adds magical gems to Minecraft,
 * empowering tools, armor, and special abilities based on gem power level.
 */
public final class ZendaDorPlugin extends JavaPlugin {
    
    /**
     * Set in onEnable; null until the plugin has been enabled once.
     */
    private static ZendaDorPlugin instance;
    private GemManager gemManager;
    private AbilityManager abilityManager;
    private RecipeManager recipeManager;
    
    @Override
    public void onEnable() {
        // Assigned before any manager is constructed, so getInstance() already returns this plugin
        // while they are being built.
        instance = this;
        
        // Save default configuration
        saveDefaultConfig();
        
        // Initialize managers
        gemManager = new GemManager(this);
        abilityManager = new AbilityManager(this);
        recipeManager = new RecipeManager(this);
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new ItemListener(this), this);
        
        // Register commands
        getCommand("gem").setExecutor(new GemCommand(this));
        
        // Initialize gems and recipes
        gemManager.initializeGems();
        // Recipes are registered only after gems are initialized, and the ability task starts only
        // after both.
        recipeManager.registerRecipes();
        recipeManager.registerFusionRecipes();
        
        // Start ability tick task
        abilityManager.startAbilityTask();
        
        getLogger().info("ZendaDor plugin has been enabled successfully!");
        // The count is taken after initializeGems has run above.
        getLogger().info("Loaded " + gemManager.getGemTypes().size() + " gem types with progressive crafting!");
    }
    
    @Override
    public void onDisable() {
        // Stop the ability task and clear active gems
        if (abilityManager != null) {
            // The null checks let onDisable run even when onEnable stopped before creating the
            // managers. The ability task is stopped before active gems are cleared.
            abilityManager.stopAbilityTask();
        }
        
        if (gemManager != null) {
            gemManager.clearActiveGems();
        }
        
        getLogger().info("ZendaDor plugin has been disabled!");
    }
    
    /**
     * Gets the plugin instance
     * @return The plugin instance
     */
    public static ZendaDorPlugin getInstance() {
        return instance;
    }
    
    /**
     * Gets the gem manager
     * @return The gem manager
     */
    public GemManager getGemManager() {
        return gemManager;
    }
    
    /**
     * Gets the ability manager
     * @return The ability manager
     */
    public AbilityManager getAbilityManager() {
        return abilityManager;
    }
    
    /**
     * Gets the recipe manager
     * @return The recipe manager
     */
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
    
    /**
     * Reloads the plugin configuration
     */
    public void reloadPluginConfig() {
        // The config file is reread before the gem and recipe reloads run, so both see the new
        // values.
        reloadConfig();
        gemManager.reloadGems();
        recipeManager.reloadRecipes();
        recipeManager.registerFusionRecipes();
        getLogger().info("ZendaDor configuration reloaded!");
    }
}
