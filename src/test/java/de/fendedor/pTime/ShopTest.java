/*
 * Tests the /playtimeshop menus: a 9-slot main menu, an 18-slot block shop opened from slot 0,
 * buying with seconds of play time, and which clicks are cancelled. server.click takes a raw slot
 * of Bob's open view, so slots below the menu size hit the menu and higher ones hit his own
 * inventory. A menu counts as closed once the top inventory's holder is Bob again.
 */
package de.fendedor.pTime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopTest extends ServerTest {
    Player bob;

    @BeforeEach
    void player() {
        bob = server.join("Bob");
        // 50 seconds at 20 ticks each, shown on the clock as 50 Seconds available.
        bob.setStatistic(Statistic.PLAY_ONE_MINUTE, 50 * 20);
    }

    Inventory top() {
        return bob.getOpenInventory().getTopInventory();
    }

    /**
     * Compares type, display name and the first lore line; throws if the slot is empty or has no
     * lore.
     */
    void assertSlot(Inventory inv, int slot, Material type, String name, String lore) {
        ItemStack item = inv.getItem(slot);
        assertEquals(type, item.getType());
        assertEquals(name, item.getItemMeta().getDisplayName());
        assertEquals(lore, item.getItemMeta().getLore().get(0));
    }

    @Test
    void theCommandOpensTheMainMenu() {
        server.dispatch(bob, "/playtimeshop");
        assertEquals("Playtime-Shop", bob.getOpenInventory().getTitle());
        assertEquals(9, top().getSize());
        assertSlot(top(), 0, Material.OAK_LOG, "Block-Shop", "");
        assertSlot(top(), 4, Material.CLOCK, "Playtime", "50 Seconds available");
        assertSlot(top(), 8, Material.BARRIER, "Exit", "");
    }

    @Test
    void blockShopOpensFromTheMenuAndExitCloses() {
        server.dispatch(bob, "/playtimeshop");
        server.click(bob, 0);
        assertEquals("Playtime-Shop <-> Blockshop", bob.getOpenInventory().getTitle());
        assertEquals(18, top().getSize());
        // Each offer is named item:amount, and its lore gives the price in seconds.
        assertSlot(top(), 0, Material.OAK_LOG, "Oak Log:64", "40 Seconds");
        assertSlot(top(), 1, Material.DIAMOND_BLOCK, "Diamond Block:1", "340 Seconds");
        assertSlot(top(), 2, Material.IRON_BLOCK, "Iron Block:64", "240 Seconds");
        assertSlot(top(), 3, Material.COAL, "Coal:64", "100 Seconds");
        assertSlot(top(), 16, Material.CLOCK, "Playtime", "50 Seconds available");
        assertSlot(top(), 17, Material.BARRIER, "Exit", "");
        // Exit at slot 17 here and at slot 8 in the main menu both close the view.
        server.click(bob, 17);
        assertEquals(bob, top().getHolder());

        server.dispatch(bob, "/playtimeshop");
        server.click(bob, 8);
        assertEquals(bob, top().getHolder());
    }

    @Test
    void buyingOakLogsTakesFortySecondsOrSaysTheyAreMissing() {
        server.dispatch(bob, "/playtimeshop");
        server.click(bob, 0);
        // Bob's 50 seconds can't pay 340, 240 or 100, so these clicks are only cancelled: no ticks
        // taken and nothing given.
        for (int offer = 1; offer <= 3; offer++) {
            assertTrue(server.click(bob, offer).isCancelled());
        }
        assertEquals(1000, bob.getStatistic(Statistic.PLAY_ONE_MINUTE));
        assertNull(bob.getInventory().getItem(0));

        // 40 seconds are 800 ticks, and 1000 - 800 leaves 200 ticks, which is 10 seconds.
        server.click(bob, 0);
        assertEquals("§6[Playtime]§r You bought 64 Oak Log for 40 seconds.", last(bob));
        assertEquals(200, bob.getStatistic(Statistic.PLAY_ONE_MINUTE));
        ItemStack logs = bob.getInventory().getItem(0);
        assertEquals(Material.OAK_LOG, logs.getType());
        assertEquals(64, logs.getAmount());
        // The bought stack carries a two-line lore.
        assertEquals(List.of("bought", ""), logs.getItemMeta().getLore());
        // A purchase closes the shop.
        assertEquals(bob, top().getHolder());

        server.dispatch(bob, "/playtimeshop");
        server.click(bob, 0);
        // With 10 seconds left the second buy is refused, and the shop closes all the same.
        server.click(bob, 0);
        assertEquals("§6[Playtime]§r You need 40 seconds of playtime for this.", last(bob));
        assertEquals(200, bob.getStatistic(Statistic.PLAY_ONE_MINUTE));
        assertNull(bob.getInventory().getItem(1));
        assertEquals(bob, top().getHolder());
    }

    @Test
    void clicksAreCancelledOnlyWhileAShopMenuIsOpen() {
        bob.getInventory().addItem(new ItemStack(Material.OAK_LOG, 1));
        server.dispatch(bob, "/playtimeshop");
        // Slot 4 is the clock, and raw slot 9 lies just past the 9-slot menu in Bob's own part of
        // the view; both are cancelled, and the view stays on the menu.
        assertTrue(server.click(bob, 4).isCancelled());
        assertTrue(server.click(bob, 9).isCancelled());
        assertEquals("Playtime-Shop", bob.getOpenInventory().getTitle());
        server.click(bob, 0);
        // Raw slot 18 lies just past the 18-slot block shop.
        assertTrue(server.click(bob, 18).isCancelled());
        assertEquals("Playtime-Shop <-> Blockshop", bob.getOpenInventory().getTitle());
        assertEquals(1000, bob.getStatistic(Statistic.PLAY_ONE_MINUTE));
        bob.closeInventory();

        // With only Bob's own view open, no click is cancelled.
        assertFalse(server.click(bob, 5).isCancelled());
        assertFalse(server.click(bob, 0).isCancelled());
    }
}
