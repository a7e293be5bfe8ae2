package com.zendador.plugin.listeners;

import com.zendador.plugin.ZendaDorPlugin;
import com.zendador.plugin.gems.Gem;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Handles all gem-related events including crafting, dropping, and interactions
 */
public class ItemListener implements Listener {

    private final ZendaDorPlugin plugin;

    /**
     * Creates the item listener
     * 
     * @param plugin The main plugin instance
     */
    public ItemListener(ZendaDorPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Handles offhand changes and gem stacking in inventories
     * 
     * @param event The inventory click event
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are handled, and later code casts the clicker to Player on that basis.
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        
        // Check if the offhand may have changed
        if (event.getSlot() == 40 || // Offhand slot
            event.getClick().name().contains("SWAP")) { // Swap with offhand
            
            // Re-check the offhand gem once the click has been applied
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                checkOffhandChange(player);
            }, 1L);
        }
        
        // Runs for every click, not only offhand ones. If it cancels the click, the offhand
        // re-check above is already scheduled and simply reads the unchanged offhand.
        handleGemStacking(event);
    }

    /**
     * Handles gems being dropped
     * 
     * @param event The player drop item event
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        ItemStack droppedItem = event.getItemDrop().getItemStack();
        
        // Check if dropped item is a gem
        Gem gem = plugin.getGemManager().identifyGem(droppedItem);
        if (gem != null) {
            // If player dropped their active gem, deactivate it
            Gem activeGem = plugin.getGemManager().getActiveGem(player);
            // Compared by type and tier; a spare copy dropped while an equal gem stays in the
            // offhand leaves the active gem as it is.
            if (activeGem != null && activeGem.equals(gem)
                    && !gem.equals(plugin.getGemManager().identifyGem(player.getInventory().getItemInOffHand()))) {
                plugin.getGemManager().setActiveGem(player, null);
            }
            
            if (plugin.getConfig().getBoolean("settings.debug", false)) {
                plugin.getLogger().info("Player " + player.getName() + " dropped gem: " + gem.getDisplayName());
            }
        }
    }

    /**
     * Handles gems being picked up
     * 
     * @param event The player pickup item event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    @SuppressWarnings("deprecation")
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        Player player = event.getPlayer();
        ItemStack pickedItem = event.getItem().getItemStack();
        
        // Check if picked up item is a gem
        Gem gem = plugin.getGemManager().identifyGem(pickedItem);
        if (gem != null) {
            // Check if player would exceed gem limit
            int maxGems = plugin.getConfig().getInt("gems.max-gems-per-player", 10);
            if (countPlayerGems(player) >= maxGems) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                 plugin.getConfig().getString("messages.prefix", "")) + 
                                 "§cYou cannot carry more than " + maxGems + " gems!");
                return;
            }
            
            if (plugin.getConfig().getBoolean("settings.debug", false)) {
                plugin.getLogger().info("Player " + player.getName() + " picked up gem: " + gem.getDisplayName());
            }
        }
    }

    /**
     * Handles player interact events to activate gem abilities
     * 
     * @param event The player interact event
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        
        // Check if using a gem item
        Gem gem = plugin.getGemManager().identifyGem(item);
        // Items that are not gems leave the event untouched.
        if (gem == null) return;
        
        // Handle right-click ability activation
        if (event.getAction().name().contains("RIGHT_CLICK")) {
            handleGemInteraction(player, gem, event);
        }
    }

    /**
     * Handles different types of gem interactions
     * 
     * @param player The player
     * @param gem The gem being used
     * @param event The interact event
     */
    private void handleGemInteraction(Player player, Gem gem, PlayerInteractEvent event) {
        // The clicked item can come from either hand. Activation needs an equal gem (same type and
        // tier) in the offhand, so clicking a matching copy in the main hand also activates.
        ItemStack offhandItem = player.getInventory().getItemInOffHand();
        Gem offhandGem = plugin.getGemManager().identifyGem(offhandItem);
        
        // Only activate if it's the active gem in offhand
        if (offhandGem != null && gem.equals(offhandGem)) {
            // Don't activate passive abilities on click
            if (!gem.getAbility().isPassive()) {
                boolean activated = plugin.getAbilityManager().activateAbility(player, gem);
                
                // The event is cancelled only when activation succeeds. If activation fails, or
                // the ability is passive, the item's normal use goes ahead.
                if (activated) {
                    // Cancel the event to prevent normal item use
                    event.setCancelled(true);
                }
            }
        } else {
            // Show gem info if right-clicking an inactive gem
            showGemInfo(player, gem);
            // Always cancelled here, so showing the info never also performs the item's normal
            // use.
            event.setCancelled(true);
        }
    }

    /**
     * Shows information about a gem to a player
     * 
     * @param player The player to show info to
     * @param gem The gem to show information about
     */
    private void showGemInfo(Player player, Gem gem) {
        // For a REFINED gem this prints power "2.0" and duration "1.0x".
        player.sendMessage("§8§l=== " + gem.getDisplayName() + " §8§l===");
        player.sendMessage("§7Type: " + gem.getType().getColoredName());
        player.sendMessage("§7Tier: " + gem.getTier().getColoredName());
        player.sendMessage("§7Power Level: §e" + String.format("%.1f", gem.getPowerLevel()));
        player.sendMessage("§7Duration Multiplier: §e" + String.format("%.1fx", gem.getDurationMultiplier()));
        player.sendMessage("§7Ability: " + gem.getAbility().getDisplayName());
        player.sendMessage("§7Description: §f" + gem.getType().getDescription());
        
        if (!gem.getAbility().isPassive()) {
            player.sendMessage("§7Cooldown: §e" + gem.getAbility().getCooldownSeconds() + "s");
        } else {
            player.sendMessage("§7Type: §aPassive Ability");
        }
        
        if (gem.canUpgrade()) {
            player.sendMessage("§7Next Tier: " + gem.getNextTier().getColoredName());
        } else {
            player.sendMessage("§7§lMAX TIER");
        }
    }

    /**
     * Handles gem stacking prevention in inventory
     * 
     * @param event The inventory click event
     */
    private void handleGemStacking(InventoryClickEvent event) {
        // Cancels only when both items are gems that differ in type or tier. Equal gems and
        // non-gem items pass through, whatever the click type.
        ItemStack cursor = event.getCursor();
        ItemStack current = event.getCurrentItem();
        
        Gem cursorGem = plugin.getGemManager().identifyGem(cursor);
        Gem currentGem = plugin.getGemManager().identifyGem(current);
        
        // Prevent stacking different gem types
        if (cursorGem != null && currentGem != null && !cursorGem.equals(currentGem)) {
            // The cast holds because the only caller returns earlier for non-players.
            event.setCancelled(true);
            ((Player) event.getWhoClicked()).sendMessage(
                ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.prefix", "")) +
                "§cYou cannot stack different gems!"
            );
        }
    }

    /**
     * Checks for offhand gem changes after inventory operations
     * 
     * @param player The player to check
     */
    private void checkOffhandChange(Player player) {
        ItemStack offhandItem = player.getInventory().getItemInOffHand();
        Gem currentActiveGem = plugin.getGemManager().getActiveGem(player);
        Gem offhandGem = plugin.getGemManager().identifyGem(offhandItem);
        
        // Update active gem if offhand changed
        if (offhandGem != currentActiveGem) {
            plugin.getGemManager().setActiveGem(player, offhandGem);
        }
    }

    /**
     * Counts the number of gems a player is carrying
     * 
     * @param player The player to count gems for
     * @return The number of gems in their inventory
     */
    private int countPlayerGems(Player player) {
        int count = 0;
        // Counts items, not stacks: a stack of 3 gems adds 3.
        for (ItemStack item : player.getInventory().getContents()) {
            if (plugin.getGemManager().identifyGem(item) != null) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * Handles crafting event when gems are crafted
     * 
     * @param event The crafting event
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCraftingResult(InventoryClickEvent event) {
        // CRAFTING is the player's own grid and WORKBENCH is a crafting table. A click that
        // onInventoryClick cancelled crafts nothing, so ignoreCancelled skips it.
        if (event.getInventory().getType() != InventoryType.CRAFTING &&
            event.getInventory().getType() != InventoryType.WORKBENCH) return;
        // Only taking the crafted result counts, not a click on any other slot.
        if (event.getSlotType() != InventoryType.SlotType.RESULT) return;
        
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        
        ItemStack result = event.getCurrentItem();
        Gem craftedGem = plugin.getGemManager().identifyGem(result);
        
        if (craftedGem != null) {
            if (plugin.getConfig().getBoolean("settings.debug", false)) {
                plugin.getLogger().info("Player " + player.getName() + " crafted gem: " + craftedGem.getDisplayName());
            }
            
            // Send crafting success message
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                             plugin.getConfig().getString("messages.prefix", "")) + 
                             "§aYou have crafted " + craftedGem.getDisplayName() + "§a!");
        }
    }
}
