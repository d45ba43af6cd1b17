/*
 * Stand-in for the Bukkit server (not a Minecraft server): loads the plug-in from its plugin.yml,
 * keeps the players, dispatches commands and events and advances play time tick by tick.
 */
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File directory;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data in directory/plugins/NAME. */
    public Server(File directory) {
        this.directory = directory;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Player getPlayer(String name) {
        Player p = players.get(name.toLowerCase());
        return p != null && p.isOnline() ? p : null;
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    /** The player of that name, online or not; a name never seen before is created offline. */
    public Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), k -> new Player(name));
    }

    /** Creates the main class that plugin.yml on the classpath names and enables it. */
    public JavaPlugin enable() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(directory, "plugins/" + description.get("name")), description);
        System.out.println("Enabling " + description.get("name") + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in and drops its listeners and tasks. */
    public void disable() {
        System.out.println("Disabling " + plugin.getName());
        plugin.onDisable();
        pluginManager.unregister(plugin);
        scheduler.cancelTasks(plugin);
    }

    public Player join(String name) {
        Player p = player(name);
        p.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    /** The quit event fires while the player is still online. */
    public void quit(Player p) {
        pluginManager.callEvent(new PlayerQuitEvent(p));
        p.setOnline(false);
    }

    /** As on a real server, a chat message's event fires on another thread than the ticks. */
    public void chat(Player p) {
        CompletableFuture.runAsync(() -> pluginManager.callEvent(new AsyncPlayerChatEvent(p))).join();
    }

    /** Each tick counts play time for every online player and runs the tasks that are due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (Player p : getOnlinePlayers()) {
                p.setStatistic(Statistic.PLAY_ONE_MINUTE, p.getStatistic(Statistic.PLAY_ONE_MINUTE) + 1);
            }
            scheduler.tick();
        }
    }

    /** Runs "/label args..." for the sender; a false result sends the usage from plugin.yml. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).trim().split(" +");
        Command command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** Clicks a raw slot of the player's open view. */
    public InventoryClickEvent click(Player p, int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(p.getOpenInventory(), rawSlot, p);
        pluginManager.callEvent(event);
        return event;
    }
}
