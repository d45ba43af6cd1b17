/*
 * Builds the two shop menus: a nine-slot main menu and an eighteen-slot block shop, each filled
 * with named items from createGuiItem. Both are created without a holder, which is how the click
 * listener tells them apart from container inventories. Their titles decide which click branch the
 * listener runs.
 */
package de.fendedor.pTime.Commands;

import de.fendedor.pTime.Main;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIShop implements Listener {

    public Main plugin;
    private String prefix;

    public GUIShop(Main plugin) {
        this.plugin = plugin;
    }

    public Inventory getIventoryShopBlocks(Player p) {

        // The "<->" in this title marks the block shop for the click listener.
        Inventory ivn = Bukkit.createInventory(null, 18, "Playtime-Shop <-> Blockshop");
        ivn = initBlockShop(ivn, p);

        return ivn;
    }

    public Inventory getIventory(Player p) {

        Inventory ivn = Bukkit.createInventory(null, 9, "Playtime-Shop");
        ivn = initItems(ivn, p);

        return ivn;

    }

    public Inventory initItems(Inventory ivn, Player p) {

        ivn.setItem(0, createGuiItem(Material.OAK_LOG, "Block-Shop", "", ""));
        // PLAY_ONE_MINUTE counts ticks, so dividing by 20 gives seconds; 72000 ticks shows as 3600
        // Seconds available.
        ivn.setItem(4, createGuiItem(Material.CLOCK, "Playtime", ((p.getStatistic(Statistic.PLAY_ONE_MINUTE)) / 20) + " Seconds available", ""));
        ivn.setItem(8, createGuiItem(Material.BARRIER, "Exit", "", ""));

        return ivn;
    }

    private Inventory initBlockShop(Inventory ivn, Player p) {

        // The listener parses these labels. The part after the colon in the name is the amount,
        // and the first word of the first lore line is the price in seconds, so new entries must
        // keep the "Name:count" and "N Seconds" form.
        ivn.setItem(0, createGuiItem(Material.OAK_LOG, "Oak Log:64", "40 Seconds", ""));
        ivn.setItem(1, createGuiItem(Material.DIAMOND_BLOCK, "Diamond Block:1", "340 Seconds", ""));
        ivn.setItem(2, createGuiItem(Material.IRON_BLOCK, "Iron Block:64", "240 Seconds", ""));
        ivn.setItem(3, createGuiItem(Material.COAL, "Coal:64", "100 Seconds", ""));

        ivn.setItem(16, createGuiItem(Material.CLOCK, "Playtime", ((p.getStatistic(Statistic.PLAY_ONE_MINUTE)) / 20) + " Seconds available", ""));
        ivn.setItem(17, createGuiItem(Material.BARRIER, "Exit", "", ""));

        return ivn;
    }

    protected ItemStack createGuiItem(final Material material, final String name, final String... lore) {
        final ItemStack item = new ItemStack(material, 1);
        final ItemMeta meta = item.getItemMeta();

        // Set the name of the item
        meta.setDisplayName(name);

        // Set the lore of the item
        meta.setLore(Arrays.asList(lore));

        item.setItemMeta(meta);

        return item;
    }


}
