/*
 * Stand-in for the server's console (not a Minecraft server): enables the plug-in in the working
 * directory, then runs one line of standard input at a time until "stop" or the end of input.
 */
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Enables the plug-in, then reads standard input one line at a time: a line starting with "/" runs
 * as a console command, a first word that LINES knows drives the server, and "name /cmd" runs the
 * command as that online player. A RuntimeException is printed and the loop goes on, and "stop" or
 * end of input disables the plug-in.
 */
public class Console {
    private static final CommandSender CONSOLE = message -> System.out.println("[to console] " + message);

    /** First word of a line to what it does, given the server and the line's words. */
    private static final Map<String, BiConsumer<Server, String[]>> LINES = Map.ofEntries(
            Map.entry("join", (s, w) -> s.join(w[1])),
            Map.entry("quit", (s, w) -> s.quit(online(s, w[1]))),
            Map.entry("op", (s, w) -> s.player(w[1]).setOp(true)),
            Map.entry("wait", (s, w) -> s.tick(20 * Integer.parseInt(w[1]))),
            Map.entry("move", (s, w) -> s.getPluginManager().callEvent(new PlayerMoveEvent(online(s, w[1])))),
            Map.entry("interact", (s, w) -> s.getPluginManager().callEvent(new PlayerInteractEvent(online(s, w[1])))),
            Map.entry("break", (s, w) -> s.getPluginManager().callEvent(new BlockBreakEvent(online(s, w[1])))),
            Map.entry("chat", (s, w) -> s.chat(online(s, w[1]))),
            Map.entry("click", (s, w) -> System.out.println("cancelled: " + s.click(online(s, w[1]), Integer.parseInt(w[2])).isCancelled())),
            Map.entry("inv", (s, w) -> online(s, w[1]).getInventory().print(w[1] + "'s inventory")),
            Map.entry("reload", (s, w) -> {
                s.disable();
                try {
                    s.enable();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }));

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String read = in.readLine(); read != null && !read.trim().equals("stop"); read = in.readLine()) {
            String line = read.trim();
            String[] words = line.split(" +");
            System.out.println("> " + line);
            try {
                if (words[0].startsWith("/")) {
                    server.dispatch(CONSOLE, line);
                } else if (LINES.containsKey(words[0])) {
                    LINES.get(words[0]).accept(server, words);
                } else if (words.length > 1 && words[1].startsWith("/")) {
                    server.dispatch(online(server, words[0]), line.substring(words[0].length()).trim());
                } else if (!words[0].isEmpty()) {
                    System.out.println("Unknown line: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.disable();
    }

    private static Player online(Server server, String name) {
        Player p = server.getPlayer(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return p;
    }
}
