// Stand-in for the Bukkit API's Server (not the Minecraft server): one flat world, the online
// players, the plugin manager, the scheduler, the plugins' commands and the crafting recipes.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Holds one world and the players, commands, recipes and scheduler in a class, where Bukkit has an
 * interface; the constructor makes it the Bukkit singleton, and addPlayer, registerCommand and
 * tick, which Bukkit lacks, let the caller drive it.
 */
public class Server {

    private final File pluginsFolder;
    private final World world = new World("world");
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /**
     * @param pluginsFolder where each plugin gets its data folder, named after the plugin
     */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    /**
     * One server tick: due scheduler tasks run, then every online player's potion effects count
     * down.
     */
    public void tick() {
        scheduler.tick();
        for (Player player : getOnlinePlayers()) {
            player.tick();
        }
    }

    // Players

    public void addPlayer(Player player) {
        players.put(player.getUniqueId(), player);
        world.addEntity(player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getUniqueId());
        world.removeEntity(player);
        player.setOnline(false);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    /**
     * Finds an online player by name, ignoring case.
     */
    public Player getPlayer(String name) {
        // Matches exact names only; CraftBukkit's getPlayer(String) also falls back to the online
        // name that starts with the text and is closest in length.
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    // Commands

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            // CraftBukkit answers an unknown command with its own configurable text instead.
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Recipes

    /**
     * @throws IllegalStateException when a recipe is already added under the same key
     */
    public boolean addRecipe(Recipe recipe) {
        if (recipes.containsKey(recipe.getKey())) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.getKey());
        }
        recipes.put(recipe.getKey(), recipe);
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    /**
     * The first added recipe that the 3x3 grid (row by row, null or air for an empty cell) makes.
     */
    public Recipe getCraftingRecipe(ItemStack[] craftingMatrix, World world) {
        // The world argument is ignored.
        return recipes.values().stream().filter(r -> matches(r, craftingMatrix)).findFirst().orElse(null);
    }

    private static boolean matches(Recipe recipe, ItemStack[] grid) {
        if (recipe instanceof ShapelessRecipe shapeless) {
            List<RecipeChoice> left = new ArrayList<>(shapeless.getChoiceList());
            for (ItemStack item : grid) {
                if (isEmpty(item)) continue;
                RecipeChoice used = left.stream().filter(c -> c.test(item)).findFirst().orElse(null);
                if (used == null) return false;
                left.remove(used);
            }
            return left.isEmpty();
        }
        // Shapes are tried only as written; in the game a shaped recipe also matches its
        // left-right mirror image.
        ShapedRecipe shaped = (ShapedRecipe) recipe;
        String[] rows = shaped.getShape();
        for (int top = 0; top + rows.length <= 3; top++) {
            for (int left = 0; left + rows[0].length() <= 3; left++) {
                if (fits(shaped, rows, top, left, grid)) return true;
            }
        }
        return false;
    }

    private static boolean fits(ShapedRecipe shaped, String[] rows, int top, int left, ItemStack[] grid) {
        for (int cell = 0; cell < 9; cell++) {
            int row = cell / 3 - top;
            int column = cell % 3 - left;
            boolean inShape = row >= 0 && row < rows.length && column >= 0 && column < rows[row].length();
            RecipeChoice choice = inShape ? shaped.getChoiceMap().get(rows[row].charAt(column)) : null;
            if (choice == null ? !isEmpty(grid[cell]) : isEmpty(grid[cell]) || !choice.test(grid[cell])) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType().isAir();
    }
}
