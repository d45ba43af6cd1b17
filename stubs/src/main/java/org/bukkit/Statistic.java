/* Stand-in for the Bukkit API: the statistic the plug-in names. */
package org.bukkit;

public enum Statistic {
    /** Play time in ticks, 20 a second, despite its name. */
    PLAY_ONE_MINUTE
}
