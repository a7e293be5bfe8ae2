/*
 * Builds and holds the catalog of gems, one Gem per type and tier, each pairing the type's ability
 * object with an item stack from ItemUtils, and tracks which gem each player has active.
 * initializeGems must run before any lookup; it fills the ability map first because gems are
 * created only for types that have an ability. setActiveGem deactivates the previous gem's ability
 * and activates the new one after a configurable delay, and AbilityManager reads the active map
 * through a copy. reloadGems tears down the active gems first, then rebuilds the ability map and
 * the catalog from scratch.
 */
package com.zendador.plugin.managers;

import com.zendador.plugin.ZendaDorPlugin;
import com.zendador.plugin.abilities.GemAbility;
import com.zendador.plugin.abilities.impl.AirAbility;
import com.zendador.plugin.abilities.impl.DarkAbility;
import com.zendador.plugin.abilities.impl.DeathAbility;
import com.zendador.plugin.abilities.impl.EarthAbility;
import com.zendador.plugin.abilities.impl.FireAbility;
import com.zendador.plugin.abilities.impl.IceAbility;
import com.zendador.plugin.abilities.impl.LifeAbility;
import com.zendador.plugin.abilities.impl.LightAbility;
import com.zendador.plugin.abilities.impl.LightningAbility;
import com.zendador.plugin.abilities.impl.WaterAbility;
import com.zendador.plugin.gems.Gem;
import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;
import com.zendador.plugin.utils.ItemUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Manages all gem instances, abilities, and player gem data
 */
public class GemManager {
    
    private final ZendaDorPlugin plugin;
    /**
     * Maps type to tier to Gem; every type gets a tier map, but the map stays empty when the type
     * has no ability, so getGem returns null for that type.
     */
    private final Map<GemType, Map<GemTier, Gem>> gems;
    /**
     * Concurrent map of the active gem per player UUID; nothing in this class removes an entry
     * when a player disconnects.
     */
    private final Map<UUID, Gem> activeGems;
    /**
     * One ability object per type; all tiers of a type share it, while types mapped to the same
     * ability class still get separate instances.
     */
    private final Map<GemType, GemAbility> abilityMap;
    
    public GemManager(ZendaDorPlugin plugin) {
        this.plugin = plugin;
        this.gems = new EnumMap<>(GemType.class);
        this.activeGems = new ConcurrentHashMap<>();
        this.abilityMap = new EnumMap<>(GemType.class);
    }
    
    /**
     * Initialize all gems and their abilities
     */
    public void initializeGems() {
        plugin.getLogger().info("Initializing gem system...");
        initializeAbilities();
        for (GemType type : GemType.values()) {
            Map<GemTier, Gem> tierMap = new EnumMap<>(GemTier.class);
            
            for (GemTier tier : GemTier.values()) {
                // Looked up once per tier, but the same instance is reused for every tier of the
                // type.
                GemAbility ability = abilityMap.get(type);
                
                if (ability != null) {
                    ItemStack gemItem = ItemUtils.createGemItem(type, tier);
                    Gem gem = new Gem(type, tier, ability, gemItem);
                    tierMap.put(tier, gem);
                }
            }
            
            // Stored even when empty, so gems.size() in the log below counts types rather than
            // types that actually have gems.
            gems.put(type, tierMap);
        }
        
        plugin.getLogger().info("Initialized " + gems.size() + " gem types with " + 
                GemTier.values().length + " tiers each!");
    }
    
    /**
     * Initialize gem abilities
     */
    private void initializeAbilities() {
        // Several types share an ability class, and each put creates a fresh instance.
        abilityMap.put(GemType.RUBY, new FireAbility());
        abilityMap.put(GemType.SAPPHIRE, new WaterAbility());
        abilityMap.put(GemType.EMERALD, new EarthAbility());
        abilityMap.put(GemType.TOPAZ, new LightningAbility());
        abilityMap.put(GemType.AMETHYST, new DarkAbility());
        abilityMap.put(GemType.DIAMOND_CRYSTAL, new LightAbility());
        
        abilityMap.put(GemType.ONYX, new DeathAbility());
        abilityMap.put(GemType.AQUAMARINE, new IceAbility());
        abilityMap.put(GemType.PERIDOT, new EarthAbility());
        abilityMap.put(GemType.CITRINE, new LightAbility());
        
        abilityMap.put(GemType.MOONSTONE, new AirAbility());
        abilityMap.put(GemType.BLOODSTONE, new LifeAbility());
        abilityMap.put(GemType.OPAL, new LightAbility());
        abilityMap.put(GemType.GARNET, new FireAbility());
        
        abilityMap.put(GemType.JADE, new LifeAbility());
        abilityMap.put(GemType.TURQUOISE, new AirAbility());
        abilityMap.put(GemType.OBSIDIAN_GEM, new DarkAbility());
        abilityMap.put(GemType.QUARTZ, new LightAbility());
        
        abilityMap.put(GemType.TANZANITE, new AirAbility());
        abilityMap.put(GemType.ALEXANDRITE, new DarkAbility());
    }
    
    /**
     * Get a gem by type and tier
     */
    public Gem getGem(GemType type, GemTier tier) {
        Map<GemTier, Gem> tierMap = gems.get(type);
        // Returns null for an unknown type, a type without an ability, or a missing tier.
        return tierMap != null ? tierMap.get(tier) : null;
    }
    
    /**
     * Get gem item by type and tier
     */
    public ItemStack getGemItem(GemType type, GemTier tier) {
        Gem gem = getGem(type, tier);
        return gem != null ? gem.getItemStack() : null;
    }
    
    /**
     * Identify a gem from an ItemStack
     */
    public Gem identifyGem(ItemStack item) {
        // A null result covers non-gem items, an unreadable type or tier, and types with no
        // catalog entry.
        if (item == null || !ItemUtils.isGem(item)) {
            return null;
        }
        
        GemType type = ItemUtils.getGemType(item);
        GemTier tier = ItemUtils.getGemTier(item);
        
        if (type == null || tier == null) {
            return null;
        }
        
        return getGem(type, tier);
    }
    
    /**
     * Set a player's active gem
     */
    public void setActiveGem(Player player, Gem gem) {
        UUID playerId = player.getUniqueId();
        
        // Deactivate current gem if exists
        Gem previousGem = activeGems.get(playerId);
        if (previousGem != null) {
            // The previous ability is deactivated before the new gem is stored, even when the same
            // gem is being set again.
            previousGem.getAbility().deactivate(player);
        }
        
        // Set new gem
        if (gem != null) {
            activeGems.put(playerId, gem);
            
            // Activate after configured delay
            int delay = plugin.getConfig().getInt("gems.activation-delay", 20);
            if (delay > 0) {
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    // Identity check: if the player switched to another gem or removed it, or a
                    // reload cleared the map before the delay elapsed, this outdated activation is
                    // skipped.
                    if (activeGems.get(playerId) == gem) {
                        activateGem(player, gem);
                    }
                }, delay);
            } else {
                activateGem(player, gem);
            }
        } else {
            // A null gem only removes the entry, since the earlier deactivate has already run.
            activeGems.remove(playerId);
        }
    }
    
    /**
     * Activate a gem for a player
     */
    private void activateGem(Player player, Gem gem) {
        // Strength is the power level times effect-multiplier, the same scaling AbilityManager
        // uses on activation.
        float effectMultiplier = (float) plugin.getConfig().getDouble("effects.effect-multiplier", 1.0);
        gem.getAbility().activate(player, gem.getPowerLevel() * effectMultiplier, gem.getDurationMultiplier());
        
        String message = plugin.getConfig().getString("messages.gem-activated", 
                "&aGem activated! %gem_name% is now active.")
                .replace("%gem_name%", gem.getDisplayName());
        
        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix", "") + message));
    }
    
    /**
     * Get a player's active gem
     */
    public Gem getActiveGem(Player player) {
        return activeGems.get(player.getUniqueId());
    }
    
    /**
     * Check if a player has an active gem
     */
    public boolean hasActiveGem(Player player) {
        return activeGems.containsKey(player.getUniqueId());
    }
    
    /**
     * Remove a player's active gem
     */
    public void removeActiveGem(Player player) {
        setActiveGem(player, null);
    }
    
    /**
     * Get all gem types
     */
    public Set<GemType> getGemTypes() {
        // Returns the live key view of the catalog, so it changes with reloads and includes types
        // that have no gems.
        return gems.keySet();
    }
    
    /**
     * Get a copy of all active gems
     */
    public Map<UUID, Gem> getActiveGems() {
        // Returns a HashMap copy so callers, including the per-tick ability loop, iterate over a
        // snapshot.
        return new HashMap<>(activeGems);
    }
    
    /**
     * Clear all active gems (used during reload)
     */
    public void clearActiveGems() {
        // Deactivate all active gem abilities
        for (Map.Entry<UUID, Gem> entry : activeGems.entrySet()) {
            // Players the server cannot find are not deactivated, but their entries are still
            // cleared below.
            Player player = plugin.getServer().getPlayer(entry.getKey());
            if (player != null) {
                entry.getValue().getAbility().deactivate(player);
            }
        }
        
        activeGems.clear();
    }
    
    /**
     * Reload gems
     */
    public void reloadGems() {
        plugin.getLogger().info("Reloading gem system...");
        
        // Clear existing data
        clearActiveGems();
        // Active gems are cleared before these maps so deactivation runs on the old ability
        // instances; afterwards every Gem and ability object is new, so references held from
        // before the reload no longer match any entry.
        gems.clear();
        abilityMap.clear();
        
        // Reinitialize
        initializeGems();
        
        plugin.getLogger().info("Gem system reloaded!");
    }
    
    /**
     * Get ability for a gem type
     */
    public GemAbility getAbility(GemType type) {
        return abilityMap.get(type);
    }
    
    /**
     * Create a random gem for a tier
     */
    public Gem createRandomGem(GemTier tier) {
        GemType[] types = GemType.values();
        // Picks a type uniformly, using a new Random on each call; the result is null if that type
        // has no gem for the tier.
        GemType randomType = types[new Random().nextInt(types.length)];
        return getGem(randomType, tier);
    }
    
    /**
     * Upgrade a gem to the next tier
     */
    public Gem upgradeGem(Gem gem) {
        // Returns null when the gem cannot upgrade or when the next tier is missing from the
        // catalog.
        if (gem.canUpgrade()) {
            return getGem(gem.getType(), gem.getNextTier());
        }
        return null;
    }
    
    /**
     * Get gems by tier
     */
    public List<Gem> getGemsByTier(GemTier tier) {
        List<Gem> result = new ArrayList<>();
        // Order follows the EnumMap, which is GemType declaration order; types without this tier
        // are skipped.
        for (Map<GemTier, Gem> tierMap : gems.values()) {
            Gem gem = tierMap.get(tier);
            if (gem != null) {
                result.add(gem);
            }
        }
        return result;
    }
}
