// Stand-in for the Bukkit API: kinds of inventory, and kinds of slot in them.
package org.bukkit.event.inventory;

public enum InventoryType {
    /** A player's own inventory view, with its 2x2 crafting grid. */
    CRAFTING,
    /** A crafting table. */
    WORKBENCH,
    PLAYER;

    public enum SlotType {
        RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR
    }
}
