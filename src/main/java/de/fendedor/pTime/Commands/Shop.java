/*
 * Handles the playtimeshop command by opening a new main shop menu for the player who ran it. The
 * constructor registers this object as that command's executor.
 */
package de.fendedor.pTime.Commands;

import de.fendedor.pTime.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Shop implements CommandExecutor {
    private Main plugin;
    private FileConfiguration config;
    private String prefix;

    public Shop(Main plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig1();

        plugin.getCommand("playtimeshop").setExecutor(this);
        this.prefix = config.getString("nachrichten.prefix").replace('&', '§');

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (sender instanceof Player) {

            Player p = (Player) sender;

            GUIShop gui = new GUIShop(plugin);
            p.openInventory(gui.getIventory(p));

            return true;
        }
        // Senders that are not players, such as the console, get false because the menu needs a
        // player to open it for.
        return false;
    }
}
