/* Stand-in for the Bukkit API: a click on a raw slot of a view (the top inventory first). */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final int rawSlot;
    private final Player whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, Player whoClicked) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.whoClicked = whoClicked;
    }

    public Inventory getClickedInventory() {
        int topSize = view.getTopInventory().getSize();
        if (rawSlot < 0 || rawSlot >= topSize + view.getBottomInventory().getSize()) {
            return null;
        }
        return rawSlot < topSize ? view.getTopInventory() : view.getBottomInventory();
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        if (clicked == null) {
            return null;
        }
        return clicked.getItem(clicked == view.getTopInventory() ? rawSlot : rawSlot - view.getTopInventory().getSize());
    }

    /**
     * Returns Player here, unlike Bukkit, where this method returns HumanEntity and a cast is
     * needed.
     */
    public Player getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
