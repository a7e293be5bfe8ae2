/*
 * Runs gem abilities for players: a repeating server task reads the active gems from the gem
 * manager every tick and applies passive effects and changes to the held tool and worn armor, each
 * gated by a config switch that is read on every pass. Manual activation goes through
 * activateAbility, which checks the master switch, a per-player cooldown and the ability's own
 * canActivate before it fires and stamps the cooldown. Cooldowns live in one map keyed by player
 * UUID, which the check, remaining-time and clear methods all share. startAbilityTask must be
 * called before any tick processing happens, and stopAbilityTask ends it.
 */
package com.zendador.plugin.managers;

import com.zendador.plugin.ZendaDorPlugin;
import com.zendador.plugin.gems.Gem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages gem abilities and their execution
 */
public class AbilityManager {
    
    private final ZendaDorPlugin plugin;
    /**
     * Last manual activation time in epoch milliseconds per player UUID; it is keyed by player
     * alone, so the stamp left by one gem's activation is what isOnCooldown measures for whichever
     * gem is checked next.
     */
    private final Map<UUID, Long> cooldowns;
    
    /**
     * Handle of the repeating task; it is null while stopped, which getTaskInfo reports as not
     * running.
     */
    private BukkitTask abilityTask;
    
    public AbilityManager(ZendaDorPlugin plugin) {
        this.plugin = plugin;
        this.cooldowns = new ConcurrentHashMap<>();
    }
    
    /**
     * Start the ability processing task
     */
    public void startAbilityTask() {
        // Cancels any earlier timer first so that repeated starts never leave two tasks applying
        // effects twice per tick.
        if (abilityTask != null) {
            abilityTask.cancel();
        }
        
        // Run abilities every tick
        this.abilityTask = plugin.getServer().getScheduler().runTaskTimer(plugin, 
                this::processAbilities, 0L, 1L);
        
        plugin.getLogger().info("Ability processing task started.");
    }
    
    /**
     * Stop the ability processing task
     */
    public void stopAbilityTask() {
        if (abilityTask != null) {
            abilityTask.cancel();
            // Clearing the handle makes a second stop call do nothing and lets getTaskInfo report
            // the stopped state.
            abilityTask = null;
            plugin.getLogger().info("Ability processing task stopped.");
        }
    }
    
    /**
     * Process abilities for all active gems
     */
    private void processAbilities() {
        // Config is read on every tick, so toggling these keys and reloading the config takes
        // effect without restarting the task.
        if (!plugin.getConfig().getBoolean("abilities.enabled", true)) {
            return;
        }
        
        // getActiveGems returns a copy, so gems set or removed during this pass do not disturb the
        // loop.
        for (var entry : plugin.getGemManager().getActiveGems().entrySet()) {
            Player player = plugin.getServer().getPlayer(entry.getKey());
            
            // Entries can remain after a player leaves; offline or unknown UUIDs are skipped here
            // rather than removed.
            if (player == null || !player.isOnline()) {
                continue;
            }
            
            Gem activeGem = entry.getValue();

            if (activeGem == null) {
                continue;
            }
            
            // Process passive abilities
            if (plugin.getConfig().getBoolean("abilities.passive-abilities", true)) {
                processPassiveAbility(player, activeGem);
            }
            
            // Process tool enhancements
            if (plugin.getConfig().getBoolean("effects.tool-enhancements", true)) {
                processToolEnhancements(player, activeGem);
            }
            
            // Process armor enhancements
            if (plugin.getConfig().getBoolean("effects.armor-enhancements", true)) {
                processArmorEnhancements(player, activeGem);
            }
        }
    }
    
    /**
     * Process passive ability effects
     */
    private void processPassiveAbility(Player player, Gem gem) {
        if (gem.getAbility().isPassive()) {
            // The effective strength is the power level times the configured multiplier; for
            // example, power 2 with multiplier 1.5 gives 3.0, and the default 1.0 leaves power
            // unchanged.
            float effectMultiplier = (float) plugin.getConfig().getDouble("effects.effect-multiplier", 1.0);
            gem.getAbility().onTick(player, gem.getPowerLevel() * effectMultiplier);
        }
    }
    
    /**
     * Process tool enhancements from active gem
     */
    private void processToolEnhancements(Player player, Gem gem) {
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        
        // Empty hands are skipped so abilities never receive an air stack.
        if (mainHand.getType().isAir()) {
            return;
        }

        ItemStack enhanced = gem.getAbility().enhanceTool(player, mainHand, gem.getPowerLevel());
        
        // The hand is rewritten only when the ability returns a non-null stack that differs from
        // the held one, metadata included, so an unchanged item is not set again every tick.
        if (enhanced != null && !enhanced.equals(mainHand) && !enhanced.isSimilar(mainHand)) {
                player.getInventory().setItemInMainHand(enhanced);
        }
    }
    
    /**
     * Process armor enhancements from active gem
     */
    private void processArmorEnhancements(Player player, Gem gem) {
        // Works on the returned array and writes it back once at the end, and only if at least one
        // slot changed, so an unchanged armor set causes no inventory update.
        ItemStack[] armor = player.getInventory().getArmorContents();
        boolean armorChanged = false;
        
        for (int i = 0; i < armor.length; i++) {
            // Empty slots can be null or air, and both are skipped.
            if (armor[i] != null && !armor[i].getType().isAir()) {
                ItemStack enhanced = gem.getAbility().enhanceArmor(player, armor[i], gem.getPowerLevel());
                
                if (enhanced != null && !enhanced.isSimilar(armor[i])) {
                    armor[i] = enhanced;
                    armorChanged = true;
                }
            }
        }
        
        if (armorChanged) {
            player.getInventory().setArmorContents(armor);
        }
    }
    
    /**
     * Activate a gem ability manually
     */
    public boolean activateAbility(Player player, Gem gem) {
        if (!plugin.getConfig().getBoolean("abilities.enabled", true)) {
            return false;
        }

        // The cooldown is checked before canActivate, so a player on cooldown gets the message
        // even when the ability could not fire anyway.
        if (isOnCooldown(player, gem)) {
            long remainingCooldown = getRemainingCooldown(player, gem);
            // Remaining milliseconds are shown as whole seconds through integer division; for
            // example, 3999 ms displays as 3.
            String message = plugin.getConfig().getString("messages.cooldown", 
                    "&cAbility is on cooldown! Wait %time% seconds.")
                    .replace("%time%", String.valueOf(remainingCooldown / 1000));
            
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix", "") + message));
            return false;
        }

        if (!gem.getAbility().canActivate(player)) {
            return false;
        }

        float effectMultiplier = (float) plugin.getConfig().getDouble("effects.effect-multiplier", 1.0);
        gem.getAbility().activate(player, gem.getPowerLevel() * effectMultiplier, gem.getDurationMultiplier());

        // The cooldown is stamped only after a successful activation; a refusal by config,
        // cooldown or canActivate leaves it untouched.
        setCooldown(player, gem);
        
        return true;
    }
    
    /**
     * Deactivate a gem ability
     */
    public void deactivateAbility(Player player, Gem gem) {
        gem.getAbility().deactivate(player);
    }
    
    /**
     * Check if player is on cooldown for the given gem
     */
    public boolean isOnCooldown(Player player, Gem gem) {
        UUID playerId = player.getUniqueId();
        Long lastUse = cooldowns.get(playerId);
        
        if (lastUse == null) {
            return false;
        }

        long cooldownTime = gem.getAbility().getCooldownSeconds() * 1000L;
        long globalCooldown = plugin.getConfig().getInt("abilities.global-cooldown", 5) * 1000L;
        // The longer of the ability's own cooldown and the global one applies; an ability with 3 s
        // against the default global 5 s waits 5000 ms.
        long totalCooldown = Math.max(cooldownTime, globalCooldown);
        
        // For example, a last use 2000 ms ago against a 5000 ms total gives 2000 < 5000, so the
        // player is still cooling down.
        return System.currentTimeMillis() - lastUse < totalCooldown;
    }
    
    /**
     * Get remaining cooldown time in milliseconds
     */
    public long getRemainingCooldown(Player player, Gem gem) {
        UUID playerId = player.getUniqueId();
        Long lastUse = cooldowns.get(playerId);
        
        if (lastUse == null) {
            return 0;
        }

        long cooldownTime = gem.getAbility().getCooldownSeconds() * 1000L;
        long globalCooldown = plugin.getConfig().getInt("abilities.global-cooldown", 5) * 1000L;
        long totalCooldown = Math.max(cooldownTime, globalCooldown);
        
        long elapsed = System.currentTimeMillis() - lastUse;
        // Clamped at zero; with a 5000 ms total and 2000 ms elapsed, this returns 3000.
        return Math.max(0, totalCooldown - elapsed);
    }
    
    /**
     * Set cooldown for player
     */
    private void setCooldown(Player player, Gem gem) {
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }
    
    /**
     * Clear cooldown for player
     */
    public void clearCooldown(Player player) {
        cooldowns.remove(player.getUniqueId());
    }
    
    /**
     * Clear all cooldowns
     */
    public void clearAllCooldowns() {
        cooldowns.clear();
    }
    
    /**
     * Get cooldown info for player
     */
    public String getCooldownInfo(Player player) {
        Gem activeGem = plugin.getGemManager().getActiveGem(player);

        if (activeGem == null) {
            return "No active gem";
        }
        
        if (!isOnCooldown(player, activeGem)) {
            return "Ability ready";
        }

        long remaining = getRemainingCooldown(player, activeGem);
        // As in the cooldown message, partial seconds are truncated.
        return "Cooldown: " + (remaining / 1000) + "s remaining";
    }
    
    /**
     * Force activate ability, ignoring cooldowns
     */
    public void forceActivateAbility(Player player, Gem gem) {
        // Uses the same strength scaling as activateAbility, but skips the enabled switch, the
        // cooldown and canActivate, and stamps no cooldown.
        float effectMultiplier = (float) plugin.getConfig().getDouble("effects.effect-multiplier", 1.0);
        gem.getAbility().activate(player, gem.getPowerLevel() * effectMultiplier, gem.getDurationMultiplier());
    }
    
    /**
     * Get ability task info
     */
    public String getTaskInfo() {
        if (abilityTask == null) {
            return "Ability task not running";
        }
        
        return "Ability task running (ID: " + abilityTask.getTaskId() + ")";
    }
    
    /**
     * Process special effects that aren't tied to passive abilities
     */
    public void processPlayerEffects(Player player, Gem gem) {
        // Gated by its own config key before delegating.
        if (!plugin.getConfig().getBoolean("effects.player-effects", true)) {
            return;
        }

        processEnvironmentalEffects(player, gem);
    }
    
    /**
     * Hook for environmental effects; currently does nothing
     */
    private void processEnvironmentalEffects(Player player, Gem gem) {
    }
}
