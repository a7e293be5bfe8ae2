// Stand-in for the Bukkit API: the player statistics that the plugin and the console count.
package org.bukkit;

public enum Statistic {
    JUMP
}
