/*
 * Reacts to clicks while a shop menu is open and routes them by the view's title. In the main
 * menu, the log item opens the block shop and the barrier closes it. In the block shop, the log
 * item buys logs with playtime: amount and price are read back from the item's name and lore,
 * checked against the playtime statistic, and then deducted. Every click in a shop view is
 * cancelled so menu items cannot be moved.
 */
package de.fendedor.pTime.Commands;

import de.fendedor.pTime.Main;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopListener implements Listener {

    private Main plugin;
    private FileConfiguration config;
    private String prefix;

    public ShopListener(Main plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig1();

        // Color codes written with & in the config become section signs here, so the prefix shows
        // formatted in chat.
        this.prefix = config.getString("nachrichten.prefix").replace('&', '§');
    }

    @EventHandler
    public void InvClick(InventoryClickEvent e) {

        if (e.getClickedInventory() != null) {

            // Shop menus are created without a holder; block containers always have one
            Inventory top = e.getView().getTopInventory();
            boolean shopView = top.getHolder() == null;
            // Only clicks on the menu itself trigger actions. Clicks in the player's own inventory
            // are still cancelled, because shopView only looks at the top inventory.
            boolean inShop = shopView && e.getClickedInventory().equals(top);

            // The block shop title also contains "Playtime", so this "<->" check must come first;
            // otherwise block shop clicks would fall into the main-menu branch.
            if (shopView && e.getWhoClicked().getOpenInventory().getTitle().contains("<->")) {

                Player p = (Player) e.getWhoClicked();

                if (inShop && e.getCurrentItem() != null) {
                    if (e.getCurrentItem().getType() == Material.OAK_LOG) {

                        // For "Oak Log:64" this yields product "Oak Log" and amount 64; the lore
                        // "40 Seconds" then yields price 40.
                        String product = e.getCurrentItem().getItemMeta().getDisplayName().split(":")[0];
                        int amount = Integer.parseInt(e.getCurrentItem().getItemMeta().getDisplayName().split(":")[1]); // Getting Amount from Name
                        int price = Integer.parseInt(e.getCurrentItem().getItemMeta().getLore().get(0).split(" ")[0]); // Getting Price from Lore
                        String msg;

                        // Price is in seconds but the statistic is in ticks, so a 40-second price
                        // needs at least 800 ticks.
                        if (p.getStatistic(Statistic.PLAY_ONE_MINUTE) < price * 20) {

                            msg = config.getString("shop.insufficientSeconds");
                            msg = msg.replace("%price%", price + "");
                            p.sendMessage(prefix + " " + msg);
                            p.closeInventory();
                        } else {

                            msg = config.getString("shop.bought");
                            msg = msg.replace("%price%", price + "");
                            msg = msg.replace("%amount%", amount + "");
                            msg = msg.replace("%product%", product + "");

                            p.sendMessage(prefix + " " + msg);
                            p.getInventory().addItem(giveItem(amount, Material.OAK_LOG, "", "bought", ""));
                            p.setStatistic(Statistic.PLAY_ONE_MINUTE, p.getStatistic(Statistic.PLAY_ONE_MINUTE) - price * 20);
                            p.closeInventory();
                        }
                    } else if (e.getCurrentItem().getType() == Material.BARRIER) {
                        p.closeInventory();
                    }
                }
                // Cancelling stops items from being taken or placed while the view is open,
                // whether or not anything was bought.
                e.setCancelled(true);
            } else if (shopView && e.getWhoClicked().getOpenInventory().getTitle().contains("Playtime")) {

                GUIShop gui = new GUIShop(plugin);
                Player p = (Player) e.getWhoClicked();

                if (inShop && e.getCurrentItem() != null) {
                    if (e.getCurrentItem().getType() == Material.OAK_LOG) {

                        p.openInventory(gui.getIventoryShopBlocks(p));

                    } else if (e.getCurrentItem().getType() == Material.BARRIER) {
                        p.closeInventory();
                    }
                }
                e.setCancelled(true);
            }
        }
    }

    /**
     * Unlike createGuiItem, this builds a stack of the requested size; the purchase passes an
     * empty name and a "bought" lore line.
     */
    protected ItemStack giveItem(final int amount, final Material material, final String name, final String... lore) {
        final ItemStack item = new ItemStack(material, amount);
        final ItemMeta meta = item.getItemMeta();

        // Set the name of the item
        meta.setDisplayName(name);

        // Set the lore of the item
        meta.setLore(Arrays.asList(lore));

        item.setItemMeta(meta);

        return item;
    }
}
