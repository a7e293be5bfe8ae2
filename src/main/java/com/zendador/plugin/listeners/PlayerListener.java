package com.zendador.plugin.listeners;

import com.zendador.plugin.ZendaDorPlugin;
import com.zendador.plugin.gems.Gem;

import org.bukkit.ChatColor;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Handles player-related events for gem functionality
 */
public class PlayerListener implements Listener {

    private final ZendaDorPlugin plugin;

    /**
     * Creates the player listener
     * 
     * @param plugin The main plugin instance
     */
    public PlayerListener(ZendaDorPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Handles player join events
     * 
     * @param event The player join event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Check for existing gems in offhand
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // 20 ticks is one second. The offhand is read after join, not during the join event.
            checkOffhandGem(player);
        }, 20L); // 1 second after join
    }

    /**
     * Handles player quit events
     * 
     * @param event The player quit event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        // Clean up gem data
        plugin.getGemManager().removeActiveGem(player);
        plugin.getAbilityManager().clearCooldown(player);
    }

    /**
     * Handles held item slot changes
     * 
     * @param event The player item held change event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerItemHeld(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        
        Gem currentActiveGem = plugin.getGemManager().getActiveGem(player);
        if (currentActiveGem != null && !currentActiveGem.getAbility().isPassive()) {
        }
    }

    /**
     * Handles player swap hand items event
     * 
     * @param event The PlayerSwapHandItemsEvent
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSwapHandItems(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        
        // Schedule offhand check for after the swap is complete
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // One tick later, so the check reads the hands after the swap. If the swap is
            // cancelled, the check re-reads the unchanged offhand.
            checkOffhandGem(player);
        }, 1L);
    }

    /**
     * Checks what gem (if any) is in a player's offhand
     * 
     * @param player The player to check
     */
    private void checkOffhandGem(Player player) {
        // When gems are disabled, the stored active gem is left as it is.
        if (!plugin.getConfig().getBoolean("gems.enabled", true)) return;
        
        ItemStack offhandItem = player.getInventory().getItemInOffHand();
        Gem currentActiveGem = plugin.getGemManager().getActiveGem(player);
        Gem offhandGem = plugin.getGemManager().identifyGem(offhandItem);
        
        // Update active gem if it changed
        if (offhandGem != currentActiveGem) {
            if (offhandGem != null) {
                // Check gem count limit
                int maxGems = plugin.getConfig().getInt("gems.max-gems-per-player", 10);
                int currentGemCount = countPlayerGems(player);
                
                // Blocks only when the count is strictly over the limit and no gem is active. With
                // a limit of 10 and 11 gems, a first activation is refused, but a player with an
                // active gem can still switch.
                if (currentGemCount > maxGems && currentActiveGem == null) {
                    // Notify player
                    String message = "§cYou cannot hold more than " + maxGems + " gems!";
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix", "") + message));
                    // Returns without setting anything, so the active gem stays null.
                    return;
                }
                
                plugin.getGemManager().setActiveGem(player, offhandGem);
                
                if (plugin.getConfig().getBoolean("settings.debug", false)) {
                    plugin.getLogger().info("Player " + player.getName() + 
                                         " activated gem: " + offhandGem.getDisplayName());
                }
            } else {
                // Deactivate gem
                plugin.getGemManager().setActiveGem(player, null);
                
                if (plugin.getConfig().getBoolean("settings.debug", false)) {
                    // Here offhandGem is null and differs from currentActiveGem, so
                    // currentActiveGem cannot be null.
                    plugin.getLogger().info("Player " + player.getName() + 
                                         " deactivated gem: " + currentActiveGem.getDisplayName());
                }
            }
        }
    }

    /**
     * Counts the number of gems in a player's inventory
     * 
     * @param player The player to count gems for
     * @return The number of gems in their inventory
     */
    private int countPlayerGems(Player player) {
        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (plugin.getGemManager().identifyGem(item) != null) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * Starting to sneak triggers the active gem
     * 
     * @param event The player toggle sneak event
     */
    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        if (event.isSneaking()) {
            handleGemTrigger(event.getPlayer(), "sneak");
        }
    }

    /**
     * A jump triggers the active gem
     * 
     * @param event The player statistic increment event
     */
    @EventHandler
    public void onPlayerJump(PlayerStatisticIncrementEvent event) {
        if (event.getStatistic() == Statistic.JUMP) {
            handleGemTrigger(event.getPlayer(), "jump");
        }
    }

    /**
     * Hitting an entity triggers the attacking player's active gem
     * 
     * @param event The entity damage by entity event
     */
    @EventHandler
    public void onPlayerAttack(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            handleGemTrigger(player, "attack");
        }
    }

    /**
     * Handles gem activation via an alternative trigger
     * 
     * @param player The player who caused the trigger
     * @param trigger The trigger that caused this (sneak, jump, etc.)
     */
    public void handleGemTrigger(Player player, String trigger) {
        Gem activeGem = plugin.getGemManager().getActiveGem(player);
        if (activeGem == null) return;
        
        // trigger must be non-null. Matching ignores case ("SNEAK" works), and unknown triggers do
        // nothing.
        switch (trigger.toLowerCase()) {
            case "sneak":
                handleSneakTrigger(player, activeGem);
                break;
            case "jump":
                handleJumpTrigger(player, activeGem);
                break;
            case "attack":
                handleAttackTrigger(player, activeGem);
                break;
        }
    }

    /**
     * Handles sneak trigger for gem activation
     * 
     * @param player The player
     * @param gem The active gem
     */
    private void handleSneakTrigger(Player player, Gem gem) {
        if (!gem.getAbility().isPassive()) {
            plugin.getAbilityManager().activateAbility(player, gem);
        }
    }

    /**
     * Handles jump trigger for gem activation
     * 
     * @param player The player
     * @param gem The active gem
     */
    private void handleJumpTrigger(Player player, Gem gem) {
        // Matches substrings of the enum constant name, not the display name. Unlike the sneak and
        // attack triggers, this does not skip passive abilities.
        if (gem.getType().name().contains("AIR") || gem.getType().name().contains("WIND")) {
            // Only air/wind gems react to jumping
            plugin.getAbilityManager().activateAbility(player, gem);
        }
    }

    /**
     * Handles attack trigger for gem activation
     * 
     * @param player The player
     * @param gem The active gem
     */
    private void handleAttackTrigger(Player player, Gem gem) {
        if (!gem.getAbility().isPassive()) {
            plugin.getAbilityManager().activateAbility(player, gem);
        }
    }
}
