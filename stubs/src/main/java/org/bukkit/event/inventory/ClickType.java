// Stand-in for the Bukkit API: how an inventory slot is clicked.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT
}
