// Stand-in for the Minecraft server's console (not the game): loads the plugin jars named on the
// command line into a stand-in Server, enables them, then reads one line at a time from standard
// input until "stop" or the end of input, and disables them. Each line is a verb below that
// plays a player's action through the plugins' events, or else a command from the console.
package com.zendador.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class Console {

    private final Server server;
    /** Each player's inventory by name, kept between visits as a server keeps it. */
    private final Map<String, PlayerInventory> inventories = new HashMap<>();

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (String jar : args) {
            Plugin plugin = server.getPluginManager().loadPlugin(new File(jar));
            server.getPluginManager().enablePlugin(plugin);
        }
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // each line runs in run()
        }
        server.getPluginManager().disablePlugins();
    }

    /**
     * Runs one console line.
     *
     * @return false for "stop"
     */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "quit" -> {
                    Player player = player(w[1]);
                    call(new PlayerQuitEvent(player));
                    server.removePlayer(player);
                }
                case "as" -> server.dispatchCommand(player(w[1]), line.trim().split("\\s+", 3)[2]);
                case "tab" -> tab(line.stripLeading().substring(3).stripLeading());
                case "item" -> player(w[1]).getInventory().setItem(Integer.parseInt(w[2]),
                        new ItemStack(material(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 1));
                case "hold" -> hold(player(w[1]), Integer.parseInt(w[2]));
                case "swap" -> swap(player(w[1]));
                case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
                case "rightclick" -> {
                    Player player = player(w[1]);
                    ItemStack held = player.getInventory().getItemInMainHand();
                    call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held.getType().isAir() ? null : held));
                }
                case "drop" -> drop(player(w[1]));
                case "pickup" -> pickup(player(w[1]));
                case "craft" -> craft(player(w[1]), Arrays.copyOfRange(w, 2, 11));
                case "sneak" -> {
                    Player player = player(w[1]);
                    if (!call(new PlayerToggleSneakEvent(player, !player.isSneaking()))) player.setSneaking(!player.isSneaking());
                }
                case "jump" -> call(new PlayerStatisticIncrementEvent(player(w[1]), Statistic.JUMP));
                case "attack" -> {
                    Player target = player(w[2]);
                    // The event is built with only the attacker and the damage; Bukkit's
                    // EntityDamageByEntityEvent also names the damaged entity.
                    EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player(w[1]), 1.0);
                    if (!call(event)) target.damage(event.getDamage());
                }
                case "tick" -> {
                    // Time moves only on tick lines here, whereas a real server ticks by itself,
                    // 20 times a second.
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick();
                }
                case "inv" -> inv(player(w[1]));
                default -> server.dispatchCommand(server.getConsoleSender(), line.trim());
            }
        } catch (RuntimeException e) {
            System.out.println("[console] error: " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name + " is online");
        return player;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase());
    }

    /**
     * @return whether a handler cancelled the event
     */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private void join(String name, boolean op) {
        Player player = new Player(name, op, new Location(server.getWorlds().get(0), 0.5, 64, 0.5),
                inventories.computeIfAbsent(name, n -> new PlayerInventory()));
        server.addPlayer(player);
        call(new PlayerJoinEvent(player));
        System.out.println("[console] " + name + " joined" + (op ? " as op" : ""));
    }

    /**
     * A trailing space makes the last word empty.
     */
    private void tab(String commandLine) {
        String[] words = commandLine.split("\\s+", -1);
        var command = server.getPluginCommand(words[0]);
        List<String> completions = command == null ? List.of()
                : command.tabComplete(server.getConsoleSender(), words[0], Arrays.copyOfRange(words, 1, words.length));
        System.out.println("[tab] " + String.join(", ", completions));
    }

    private void hold(Player player, int slot) {
        // The event is called without the new slot, unlike Bukkit, whose PlayerItemHeldEvent gives
        // handlers both the previous and the new slot.
        if (!call(new PlayerItemHeldEvent(player))) {
            player.getInventory().setHeldItemSlot(slot);
        }
    }

    private void swap(Player player) {
        PlayerInventory inventory = player.getInventory();
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(player,
                inventory.getItemInOffHand(), inventory.getItemInMainHand());
        if (!call(event)) {
            inventory.setItemInMainHand(event.getMainHandItem());
            inventory.setItemInOffHand(event.getOffHandItem());
        }
    }

    /**
     * A left click on a slot of the player's own inventory: the cursor and the slot exchange stacks.
     */
    private void click(Player player, int slot) {
        PlayerInventory inventory = player.getInventory();
        SlotType type = slot < 9 || slot == PlayerInventory.OFF_HAND ? SlotType.QUICKBAR
                : slot < 36 ? SlotType.CONTAINER : SlotType.ARMOR;
        InventoryClickEvent event = new InventoryClickEvent(player, new Inventory(InventoryType.CRAFTING, 5),
                type, slot, ClickType.LEFT, inventory.getItem(slot));
        if (!call(event)) {
            ItemStack cursor = player.getItemOnCursor();
            player.setItemOnCursor(inventory.getItem(slot));
            inventory.setItem(slot, cursor);
        }
    }

    private void drop(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType().isAir()) {
            System.out.println("[console] " + player.getName() + " holds nothing to drop");
            return;
        }
        Item drop = player.getWorld().dropItem(player.getLocation(), held.clone());
        if (call(new PlayerDropItemEvent(player, drop))) {
            drop.remove();
        } else {
            player.getInventory().setItemInMainHand(null);
        }
    }

    private void pickup(Player player) {
        List<Entity> entities = player.getWorld().getEntities();
        Item item = entities.stream().filter(Item.class::isInstance).map(Item.class::cast)
                .reduce((first, second) -> second).orElse(null);
        if (item == null) {
            System.out.println("[console] nothing lies on the ground");
            return;
        }
        if (!call(new PlayerPickupItemEvent(player, item))) {
            Map<Integer, ItemStack> left = player.getInventory().addItem(item.getItemStack());
            if (left.isEmpty()) item.remove(); else item.setItemStack(left.get(0));
        }
    }

    /**
     * Fills a crafting table row by row ("-" empty, a material, or slot:N for one item of that
     * inventory slot) and, when a recipe matches, takes its result (a click on the RESULT slot).
     */
    private void craft(Player player, String[] cells) {
        PlayerInventory inventory = player.getInventory();
        ItemStack[] grid = new ItemStack[9];
        int[] taken = new int[inventory.getSize()];
        for (int i = 0; i < 9; i++) {
            if (cells[i].equals("-")) continue;
            if (!cells[i].startsWith("slot:")) {
                grid[i] = new ItemStack(material(cells[i]));
                continue;
            }
            int slot = Integer.parseInt(cells[i].substring(5));
            ItemStack stack = inventory.getItem(slot);
            if (stack == null || stack.getAmount() <= taken[slot]) {
                throw new IllegalArgumentException("slot " + slot + " has no item left for cell " + (i + 1));
            }
            taken[slot]++;
            grid[i] = stack.clone();
            grid[i].setAmount(1);
        }
        Recipe recipe = server.getCraftingRecipe(grid, player.getWorld());
        if (recipe == null) {
            System.out.println("[console] no recipe matches");
            return;
        }
        Inventory table = new Inventory(InventoryType.WORKBENCH, 10);
        table.setItem(0, recipe.getResult());
        for (int i = 0; i < 9; i++) table.setItem(i + 1, grid[i]);
        // Taking the result calls a plain InventoryClickEvent. A real server calls CraftItemEvent
        // here and PrepareItemCraftEvent as the grid fills, so handlers of those events see
        // nothing from this verb.
        if (call(new InventoryClickEvent(player, table, SlotType.RESULT, 0, ClickType.LEFT, recipe.getResult()))) return;
        for (int slot = 0; slot < taken.length; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (taken[slot] == 0) continue;
            stack.setAmount(stack.getAmount() - taken[slot]);
            if (stack.getAmount() == 0) inventory.setItem(slot, null);
        }
        inventory.addItem(recipe.getResult());
        System.out.println("[console] " + player.getName() + " crafted " + describe(recipe.getResult()));
    }

    private void inv(Player player) {
        PlayerInventory inventory = player.getInventory();
        System.out.println("[inv] " + player.getName() + " holds slot " + inventory.getHeldItemSlot());
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) System.out.println("[inv]   slot " + slot + ": " + describe(contents[slot]));
        }
        ItemStack cursor = player.getItemOnCursor();
        System.out.println("[inv]   cursor: " + (cursor.getType().isAir() ? "empty" : describe(cursor)));
        String effects = player.getActivePotionEffects().stream().map(e -> pretty(e.getType().name())
                + " " + (e.getAmplifier() + 1) + " (" + e.getDuration() + " ticks)").collect(Collectors.joining(", "));
        System.out.println("[inv]   effects: " + (effects.isEmpty() ? "none" : effects));
        System.out.println("[inv]   health " + player.getHealth() + "/" + player.getMaxHealth() + ", food "
                + player.getFoodLevel() + ", allow-flight " + player.getAllowFlight());
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String text = pretty(item.getType().name()) + " x" + item.getAmount();
        if (meta != null && meta.hasDisplayName()) text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
        if (meta != null && !meta.getEnchants().isEmpty()) {
            text += " [" + meta.getEnchants().entrySet().stream().map(e -> pretty(e.getKey().name()) + " " + e.getValue())
                    .collect(Collectors.joining(", ")) + "]";
        }
        return text;
    }

    /**
     * FIRE_RESISTANCE reads "Fire Resistance".
     */
    private static String pretty(String constant) {
        return Arrays.stream(constant.split("_"))
                .map(word -> word.charAt(0) + word.substring(1).toLowerCase()).collect(Collectors.joining(" "));
    }
}
