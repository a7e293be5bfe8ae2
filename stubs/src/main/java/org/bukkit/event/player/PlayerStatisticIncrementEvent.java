// Stand-in for the Bukkit API: one of a player's statistics goes up, such as a jump.
package org.bukkit.event.player;

import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerStatisticIncrementEvent extends PlayerEvent implements Cancellable {

    private final Statistic statistic;

    public PlayerStatisticIncrementEvent(Player player, Statistic statistic) {
        super(player);
        this.statistic = statistic;
    }

    public Statistic getStatistic() {
        return statistic;
    }
}
