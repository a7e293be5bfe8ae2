// Stand-in for the Bukkit API: numbered slots of item stacks; an empty slot holds null.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {

    private final InventoryType type;
    private final ItemStack[] slots;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.slots = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType().isAir() ? null : item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    /**
     * The slots that addItem fills, from the first.
     */
    protected int getStorageSize() {
        return slots.length;
    }

    /**
     * Tops up similar stacks to 64, then fills empty slots.
     *
     * @return what did not fit, by the index of the argument it came from
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int slot = 0; slot < getStorageSize() && left > 0; slot++) {
                    ItemStack here = slots[slot];
                    if (pass == 0 && here != null && here.isSimilar(items[i])) {
                        int moved = Math.max(0, Math.min(left, here.getMaxStackSize() - here.getAmount()));
                        here.setAmount(here.getAmount() + moved);
                        left -= moved;
                    } else if (pass == 1 && here == null) {
                        ItemStack placed = items[i].clone();
                        placed.setAmount(Math.min(left, placed.getMaxStackSize()));
                        slots[slot] = placed;
                        left -= placed.getAmount();
                    }
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
