/*
 * Handles every /gem subcommand and its tab completion by routing the first argument to a handler
 * that checks permissions, validates the remaining arguments and then calls the plugin's gem
 * manager or ability manager. onCommand lowercases the subcommand and dispatches to it. Each
 * handler sends its own chat feedback and returns true, so Bukkit never falls back to the usage
 * text from the plugin description. The only shared state is the plugin reference, through which
 * the configuration, managers and logger are reached on every call. Chat messages take their
 * prefix and permission text from the configuration each time they are sent.
 */
package com.zendador.plugin.commands;

import com.zendador.plugin.ZendaDorPlugin;
import com.zendador.plugin.gems.Gem;
import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Main command handler for ZendaDor plugin.
 * Handles all /gem subcommands and tab completion.
 */
public class GemCommand implements CommandExecutor, TabCompleter {
    
    /**
     * Source of the config, the gem manager, the ability manager and the logger; nothing else is
     * cached in this handler.
     */
    private final ZendaDorPlugin plugin;
    
    public GemCommand(ZendaDorPlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /gem with no arguments is treated as a request for help rather than an error.
        if (args.length == 0) {
            // No subcommand given: show help
            showHelp(sender);
            return true;
        }
        
        // Lowercasing lets "GIVE" or "Give" reach the same branch as "give".
        String subCommand = args[0].toLowerCase();
        
        // Every branch returns true, including the unknown-subcommand case, so usage problems are
        // reported only through these chat messages.
        switch (subCommand) {
            case "give":
                return handleGiveCommand(sender, args);
            case "list":
                return handleListCommand(sender, args);
            case "info":
                return handleInfoCommand(sender, args);
            case "reload":
                return handleReloadCommand(sender, args);
            case "active":
                return handleActiveCommand(sender, args);
            case "cooldown":
                return handleCooldownCommand(sender, args);
            case "clear":
                return handleClearCommand(sender, args);
            default:
                // The unknown name is echoed in its lowercased form, followed by the full help
                // list.
                sender.sendMessage(getPrefix() + "§cUnknown subcommand: " + subCommand);
                showHelp(sender);
                return true;
        }
    }
    
    /**
     * Handles the /gem give command.
     */
    private boolean handleGiveCommand(CommandSender sender, String[] args) {
        // Permission is checked before the argument count, so a sender without zendador.give sees
        // the no-permission text even when the arguments are incomplete.
        if (!sender.hasPermission("zendador.give")) {
            sender.sendMessage(getPrefix() + getNoPermissionMessage());
            return true;
        }
        
        // args[0] is the subcommand itself, so four entries are needed for player, type and tier;
        // for example {"give","Steve","x"} has length 3 and gets the usage line.
        if (args.length < 4) {
            sender.sendMessage(getPrefix() + "§cUsage: /gem give <player> <type> <tier> [amount]");
            return true;
        }
        
        // Parse arguments
        Player target = Bukkit.getPlayer(args[1]);
        // Bukkit.getPlayer looks only among online players, so an offline name ends here.
        if (target == null) {
            sender.sendMessage(getPrefix() + "§cPlayer not found: " + args[1]);
            return true;
        }
        
        GemType type;
        try {
            // Uppercasing makes the type match the enum constant name case-insensitively; a name
            // that matches no constant throws IllegalArgumentException and is reported instead.
            type = GemType.valueOf(args[2].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(getPrefix() + "§cInvalid gem type: " + args[2]);
            return true;
        }
        
        GemTier tier;
        try {
            tier = GemTier.valueOf(args[3].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(getPrefix() + "§cInvalid gem tier: " + args[3]);
            return true;
        }
        
        // Amount defaults to 1 when the fifth argument is absent; when present it must parse and
        // lie in 1..64, so "0" or "65" hits the range message and "abc" hits the
        // NumberFormatException message.
        int amount = 1;
        if (args.length > 4) {
            try {
                amount = Integer.parseInt(args[4]);
                if (amount <= 0 || amount > 64) {
                    sender.sendMessage(getPrefix() + "§cAmount must be between 1 and 64");
                    return true;
                }
            } catch (NumberFormatException e) {
                sender.sendMessage(getPrefix() + "§cInvalid amount: " + args[4]);
                return true;
            }
        }
        
        // Give gem(s) to the target player
        ItemStack gemItem = plugin.getGemManager().getGemItem(type, tier);
        // A null item stops the command before the target's inventory is touched.
        if (gemItem == null) {
            sender.sendMessage(getPrefix() + "§cFailed to create gem item");
            return true;
        }
        
        // The amount is set on the stack before it is added, so a single addItem call delivers all
        // copies; what does not fit is dropped at the player's feet.
        gemItem.setAmount(amount);
        // addItem returns the stacks it could not place; the map is empty when everything fit, and
        // then nothing is dropped.
        target.getInventory().addItem(gemItem).values()
                .forEach(left -> target.getWorld().dropItem(target.getLocation(), left));
        
        // The Gem looked up for the same type and tier supplies the display name that both
        // confirmation messages use.
        Gem gem = plugin.getGemManager().getGem(type, tier);
        // Placeholders are replaced in the configured text, or in the default when the key is
        // absent; for amount 3 and target Steve the default reads "Gave 3 <gem name> to Steve."
        // before '&' codes become colours.
        String message = plugin.getConfig().getString("messages.gem-given", "&aGave %amount% %gem_name% to %player%.")
                .replace("%amount%", String.valueOf(amount))
                .replace("%gem_name%", gem.getDisplayName())
                .replace("%player%", target.getName());
        
        sender.sendMessage(getPrefix() + ChatColor.translateAlternateColorCodes('&', message));
        // The recipient's message is fixed text and does not come from the configuration.
        target.sendMessage(getPrefix() + "§aYou received " + amount + "x " + gem.getDisplayName());
        
        return true;
    }
    
    /**
     * Handles the /gem list command.
     */
    private boolean handleListCommand(CommandSender sender, String[] args) {
        // Listing needs only the base zendador.command permission and works from the console as
        // well as in game.
        if (!sender.hasPermission("zendador.command")) {
            sender.sendMessage(getPrefix() + getNoPermissionMessage());
            return true;
        }
        
        sender.sendMessage("§8§l=== §6§lGem Types §8§l===");
        // values() yields the constants in declaration order, so the list follows the enum's
        // order.
        for (GemType type : GemType.values()) {
            sender.sendMessage("§7- " + type.getColoredName() + " §8- §f" + type.getDescription());
        }
        
        // An empty message separates the type section from the tier section.
        sender.sendMessage("");
        sender.sendMessage("§8§l=== §6§lGem Tiers §8§l===");
        for (GemTier tier : GemTier.values()) {
            // Each tier line shows its level, coloured name and power multiplier, for example "2.
            // <name> (Power: 1.5x)" when the multiplier is 1.5.
            sender.sendMessage("§7" + tier.getLevel() + ". " + tier.getColoredName() + 
                             " §8(Power: §e" + tier.getPowerMultiplier() + "x§8)");
        }
        
        return true;
    }
    
    /**
     * Handles the /gem info command.
     */
    private boolean handleInfoCommand(CommandSender sender, String[] args) {
        // The pattern binds player for the rest of the method; the console is rejected before any
        // permission check.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(getPrefix() + "§cThis command can only be used by players");
            return true;
        }
        
        if (!player.hasPermission("zendador.command")) {
            player.sendMessage(getPrefix() + getNoPermissionMessage());
            return true;
        }
        
        // A null result means the player has no active gem, and nothing further is shown.
        Gem activeGem = plugin.getGemManager().getActiveGem(player);
        if (activeGem == null) {
            player.sendMessage(getPrefix() + "§cYou don't have an active gem");
            return true;
        }
        
        player.sendMessage("§8§l=== §6§lActive Gem Info §8§l===");
        player.sendMessage("§7Gem: " + activeGem.getDisplayName());
        player.sendMessage("§7Type: " + activeGem.getType().getColoredName());
        player.sendMessage("§7Tier: " + activeGem.getTier().getColoredName());
        // Both values are rounded to one decimal place, so 1.25 shows as "1.3" and a duration
        // multiplier of 2.0 shows as "2.0x".
        player.sendMessage("§7Power Level: §e" + String.format("%.1f", activeGem.getPowerLevel()));
        player.sendMessage("§7Duration Multiplier: §e" + String.format("%.1fx", activeGem.getDurationMultiplier()));
        player.sendMessage("§7Ability: " + activeGem.getAbility().getDisplayName());
        player.sendMessage("§7Description: §f" + activeGem.getType().getDescription());
        
        // Only non-passive abilities have cooldown info from the ability manager; passive ones get
        // a second "Type" line in its place.
        if (!activeGem.getAbility().isPassive()) {
            player.sendMessage("§7Cooldown Info: §e" + plugin.getAbilityManager().getCooldownInfo(player));
        } else {
            player.sendMessage("§7Type: §aPassive Ability");
        }
        
        return true;
    }
    
    /**
     * Handles the /gem reload command.
     */
    private boolean handleReloadCommand(CommandSender sender, String[] args) {
        // Reloading has its own permission, separate from both the base and the give permissions.
        if (!sender.hasPermission("zendador.reload")) {
            sender.sendMessage(getPrefix() + getNoPermissionMessage());
            return true;
        }
        
        // Any exception thrown during the reload is caught, shown to the sender and logged as
        // severe, so a bad configuration file does not escape the command.
        try {
            plugin.reloadPluginConfig();
            // The success message is read after the reload, so newly edited text is already used.
            String message = plugin.getConfig().getString("messages.config-reloaded", 
                    "&aConfiguration reloaded successfully!");
            sender.sendMessage(getPrefix() + ChatColor.translateAlternateColorCodes('&', message));
        } catch (Exception e) {
            sender.sendMessage(getPrefix() + "§cError reloading configuration: " + e.getMessage());
            plugin.getLogger().severe("Error reloading configuration: " + e.getMessage());
        }
        
        return true;
    }
    
    /**
     * Handles the /gem active command.
     */
    private boolean handleActiveCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("zendador.command")) {
            sender.sendMessage(getPrefix() + getNoPermissionMessage());
            return true;
        }
        
        // Looking up another player's gem needs zendador.give as well as zendador.command; without
        // an argument the sender gets the list of all online players.
        if (args.length > 1) {
            // Check another player's active gem
            if (!sender.hasPermission("zendador.give")) { // Use give permission for admin features
                sender.sendMessage(getPrefix() + getNoPermissionMessage());
                return true;
            }
            
            // Only online players can be inspected; an unknown or offline name gets the not-found
            // message.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(getPrefix() + "§cPlayer not found: " + args[1]);
                return true;
            }
            
            Gem activeGem = plugin.getGemManager().getActiveGem(target);
            if (activeGem == null) {
                sender.sendMessage(getPrefix() + "§7" + target.getName() + " has no active gem");
            } else {
                sender.sendMessage(getPrefix() + "§7" + target.getName() + "'s active gem: " + activeGem.getDisplayName());
            }
        } else {
            // Check all online players' active gems
            sender.sendMessage("§8§l=== §6§lActive Gems §8§l===");
            // count holds the number of players whose gem is non-null and chooses between the
            // empty message and the total line.
            int count = 0;
            
            // Players without an active gem are skipped silently and are not listed.
            for (Player player : Bukkit.getOnlinePlayers()) {
                Gem activeGem = plugin.getGemManager().getActiveGem(player);
                if (activeGem != null) {
                    sender.sendMessage("§7" + player.getName() + ": " + activeGem.getDisplayName());
                    count++;
                }
            }
            
            if (count == 0) {
                sender.sendMessage("§7No players have active gems");
            } else {
                sender.sendMessage("§7Total: " + count + " active gems");
            }
        }
        
        return true;
    }
    
    /**
     * Handles the /gem cooldown command.
     */
    private boolean handleCooldownCommand(CommandSender sender, String[] args) {
        // Cooldowns are per player, so the console is refused before any permission check.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(getPrefix() + "§cThis command can only be used by players");
            return true;
        }
        
        if (!player.hasPermission("zendador.command")) {
            player.sendMessage(getPrefix() + getNoPermissionMessage());
            return true;
        }
        
        // Only a case-insensitive "clear" clears the cooldown, and that needs zendador.give; any
        // other second argument falls through to showing cooldown info.
        if (args.length > 1 && args[1].equalsIgnoreCase("clear")) {
            // Clear cooldown (admin feature)
            if (!player.hasPermission("zendador.give")) { // Use give permission for admin features
                player.sendMessage(getPrefix() + getNoPermissionMessage());
                return true;
            }
            
            // Only the sender's own cooldown is cleared; this command has no form that targets
            // another player.
            plugin.getAbilityManager().clearCooldown(player);
            player.sendMessage(getPrefix() + "§aCooldown cleared!");
        } else {
            // Show cooldown info
            String cooldownInfo = plugin.getAbilityManager().getCooldownInfo(player);
            player.sendMessage(getPrefix() + "§7" + cooldownInfo);
        }
        
        return true;
    }
    
    /**
     * Handles the /gem clear command.
     */
    private boolean handleClearCommand(CommandSender sender, String[] args) {
        // Clearing works only on the sender's own gem, so a player is required.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(getPrefix() + "§cThis command can only be used by players");
            return true;
        }
        
        if (!player.hasPermission("zendador.command")) {
            player.sendMessage(getPrefix() + getNoPermissionMessage());
            return true;
        }
        
        // A player with no active gem gets an error instead of a success message for clearing
        // nothing.
        Gem activeGem = plugin.getGemManager().getActiveGem(player);
        if (activeGem == null) {
            player.sendMessage(getPrefix() + "§cYou don't have an active gem");
            return true;
        }
        
        // Passing null to the gem manager is how the active gem is removed.
        plugin.getGemManager().setActiveGem(player, null);
        player.sendMessage(getPrefix() + "§aActive gem cleared!");
        
        return true;
    }
    
    /**
     * Shows the help message.
     */
    private void showHelp(CommandSender sender) {
        // The basic commands are listed to every sender, whether or not they hold
        // zendador.command.
        sender.sendMessage("§8§l=== §6§lZendaDor Commands §8§l===");
        sender.sendMessage("§7/gem list §8- §fList all gem types and tiers");
        sender.sendMessage("§7/gem info §8- §fShow active gem information");
        sender.sendMessage("§7/gem active [player] §8- §fShow active gems");
        sender.sendMessage("§7/gem cooldown [clear] §8- §fShow/clear ability cooldown");
        sender.sendMessage("§7/gem clear §8- §fClear active gem");
        
        // Admin lines appear only for senders holding the matching permission, so help matches
        // what each sender may run.
        if (sender.hasPermission("zendador.give")) {
            sender.sendMessage("§7/gem give <player> <type> <tier> [amount] §8- §fGive gems");
        }
        
        if (sender.hasPermission("zendador.reload")) {
            sender.sendMessage("§7/gem reload §8- §fReload configuration");
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // This empty list is returned when no case below matches; an empty list, unlike null,
        // stops Bukkit from suggesting player names by default.
        List<String> completions = new ArrayList<>();
        
        // Subcommands are filtered by a case-insensitive prefix of what was typed, so "c" offers
        // both "cooldown" and "clear".
        if (args.length == 1) {
            // Main subcommands
            List<String> subCommands = Arrays.asList("give", "list", "info", "reload", "active", "cooldown", "clear");
            return subCommands.stream()
                    .filter(sub -> sub.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        
        if (args.length == 2) {
            String subCommand = args[0].toLowerCase();
            // Both give and active take a player name second, so online names are filtered by the
            // typed prefix.
            if (subCommand.equals("give") || subCommand.equals("active")) {
                // Player names
                return Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            } else if (subCommand.equals("cooldown")) {
                // "clear" is offered whatever has been typed, since this list is not filtered; any
                // other subcommand at this position falls through and ends with the empty list.
                return Arrays.asList("clear");
            }
        }
        
        // Suggestions are lowercase enum names, which handleGiveCommand uppercases again, so each
        // suggestion is a valid type.
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            // Gem types
            return Arrays.stream(GemType.values())
                    .map(type -> type.name().toLowerCase())
                    .filter(name -> name.startsWith(args[2].toLowerCase()))
                    .collect(Collectors.toList());
        }
        
        // Tiers follow the same lowercase round trip as types, filtered by the typed prefix.
        if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            // Gem tiers
            return Arrays.stream(GemTier.values())
                    .map(tier -> tier.name().toLowerCase())
                    .filter(name -> name.startsWith(args[3].toLowerCase()))
                    .collect(Collectors.toList());
        }
        
        // These fixed amounts all fall within the 1..64 range that give accepts, and they are not
        // filtered by what was typed.
        if (args.length == 5 && args[0].equalsIgnoreCase("give")) {
            // Amount suggestions
            return Arrays.asList("1", "2", "4", "8", "16", "32", "64");
        }
        
        // Reached for argument counts beyond five, for a second argument of list, info, reload or
        // clear, and for any later argument of a subcommand other than give.
        return completions;
    }
    
    /**
     * Gets the plugin prefix from configuration.
     */
    private String getPrefix() {
        // The prefix and other messages are read from the config on each call, so a reload takes
        // effect without rebuilding this handler. '&' colour codes are turned into colours.
        return ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix", "&8[&6ZendaDor&8] "));
    }
    
    /**
     * Gets the no permission message from configuration.
     */
    private String getNoPermissionMessage() {
        // Like the prefix, this text is read on every call, with a built-in default when the key
        // is missing.
        return ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.no-permission", "&cYou don't have permission to use this command."));
    }
}
