// Stand-in for the Bukkit API: a stack of one material with its meta. getItemMeta hands out a copy,
// which reaches the stack only through setItemMeta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return 64;
    }

    /**
     * A copy of the meta; null for air, which holds none.
     */
    public ItemMeta getItemMeta() {
        return type.isAir() ? null : meta().clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta != null ? itemMeta.clone() : null;
        return true;
    }

    private ItemMeta meta() {
        return meta != null ? meta : new ItemMeta();
    }

    /**
     * Same material and meta; the amount may differ.
     */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta().equals(other.meta());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack other && isSimilar(other) && amount == other.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}
