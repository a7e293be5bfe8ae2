// Stand-in for the Bukkit API: how a player interacts.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR
}
