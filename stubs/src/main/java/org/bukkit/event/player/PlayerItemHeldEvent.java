// Stand-in for the Bukkit API: a player changes the held hotbar slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {

    public PlayerItemHeldEvent(Player player) {
        super(player);
    }
}
