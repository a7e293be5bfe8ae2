// Stand-in for the Bukkit API: a player on the stand-in server. What it is sent prints as
// "[Name] text", without colour codes.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final boolean op;
    private final PlayerInventory inventory;
    private final List<String> messages = new ArrayList<>();
    private ItemStack cursor;
    private boolean online = true;
    private boolean sneaking;
    private boolean allowFlight;
    private int foodLevel = 20;

    public Player(String name, boolean op, Location location, PlayerInventory inventory) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
        this.op = op;
        this.inventory = inventory;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * An op has every permission; anyone else those that the plugins' plugin.yml default to true.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || "true".equals(getServer().getPluginManager().getPermissionDefault(permission));
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    /**
     * The stand-in's record of every message sent to this player, in order, with their colour
     * codes.
     */
    public List<String> getMessages() {
        return messages;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The stack held by the mouse pointer in an open inventory, AIR when none.
     */
    public ItemStack getItemOnCursor() {
        return cursor != null ? cursor : new ItemStack(Material.AIR);
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
