// Stand-in for the Bukkit API: a player's 41 slots. 0-8 hotbar, 9-35 storage, 36-39 boots,
// leggings, chestplate and helmet, 40 the off hand; and the held hotbar slot.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {

    public static final int OFF_HAND = 40;

    private int heldItemSlot;

    public PlayerInventory() {
        super(InventoryType.PLAYER, 41);
    }

    @Override
    protected int getStorageSize() {
        return 36;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    /**
     * Never null: AIR when the hand is empty.
     */
    public ItemStack getItemInMainHand() {
        return orAir(getItem(heldItemSlot));
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    /**
     * Never null: AIR when the hand is empty.
     */
    public ItemStack getItemInOffHand() {
        return orAir(getItem(OFF_HAND));
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    /**
     * Boots, leggings, chestplate, helmet; null for an empty slot.
     */
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    public void setArmorContents(ItemStack[] armor) {
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, armor[i]);
        }
    }

    private static ItemStack orAir(ItemStack item) {
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
