/* Stand-in for the Bukkit API: the materials the plug-in names. */
package org.bukkit;

public enum Material {
    OAK_LOG, CLOCK, BARRIER, DIAMOND_BLOCK, IRON_BLOCK, COAL
}
