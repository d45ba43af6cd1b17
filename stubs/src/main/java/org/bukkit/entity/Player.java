/* Stand-in for the Bukkit API: an online or offline player of the stand-in server. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

public class Player implements CommandSender, InventoryHolder {
    private final String name;
    private final UUID id;
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    private final Inventory inventory;
    private final InventoryView ownView;
    private InventoryView view;
    private boolean online;
    private boolean op;
    /** Every message sent to this player, in order. */
    public final List<String> messages = new ArrayList<>();

    public Player(String name) {
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(name.toLowerCase().getBytes(StandardCharsets.UTF_8));
        this.inventory = new Inventory(this, 36, name);
        this.ownView = new InventoryView(new Inventory(this, 5, "Crafting"), inventory, "Crafting");
        this.view = ownView;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An op holds every permission, others none. */
    public boolean hasPermission(String permission) {
        // Op alone decides here; in Bukkit a non-op still holds permissions whose default is true,
        // and an op lacks those whose default is false.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    public int getStatistic(Statistic statistic) {
        return statistics.getOrDefault(statistic, 0);
    }

    public void setStatistic(Statistic statistic, int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Value must be greater than or equal to 0");
        }
        statistics.put(statistic, value);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public void openInventory(Inventory top) {
        view = new InventoryView(top, inventory, top.getTitle());
        top.print(name + " opens \"" + view.getTitle() + "\"");
    }

    /**
     * No InventoryCloseEvent fires here, unlike Bukkit's closeInventory.
     */
    public void closeInventory() {
        System.out.println(name + " closes \"" + view.getTitle() + "\"");
        view = ownView;
    }
}
