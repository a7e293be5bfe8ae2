// Stand-in for the Bukkit API: a player clicks a slot of an open inventory; the stack on the
// cursor is the player's.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

    private final Player whoClicked;
    private final Inventory inventory;
    private final InventoryType.SlotType slotType;
    private final int slot;
    private final ClickType click;
    private final ItemStack currentItem;

    public InventoryClickEvent(Player whoClicked, Inventory inventory, InventoryType.SlotType slotType, int slot,
                               ClickType click, ItemStack currentItem) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.slotType = slotType;
        this.slot = slot;
        this.click = click;
        this.currentItem = currentItem;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    /**
     * The inventory open above the player's own.
     */
    public Inventory getInventory() {
        return inventory;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCursor() {
        return whoClicked.getItemOnCursor();
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }
}
