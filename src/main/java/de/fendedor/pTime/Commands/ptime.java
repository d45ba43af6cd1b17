/*
 * Answers the ptime and playtime commands. With no arguments it reports the sender's own playtime,
 * and with one it shows help or another online player's playtime. With three, a player holding the
 * admin permission sets, adds to or removes a player's time. Times come from the PLAY_ONE_MINUTE
 * statistic in ticks and are divided by 20 into seconds. calculate and calculateF then split them
 * into hours, minutes and seconds using message templates from the config.
 */
package de.fendedor.pTime.Commands;

import de.fendedor.pTime.Main;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ptime implements CommandExecutor {
    private Main plugin;
    private FileConfiguration config;
    private String prefix;

    public ptime(Main plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();

        plugin.getCommand("ptime").setExecutor(this);
        plugin.getCommand("playtime").setExecutor(this);

        this.prefix = config.getString("nachrichten.prefix").replace('&', '§');

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (sender instanceof Player) {

            Player p = (Player) sender;

            // The argument count picks the action; a count above three matches no branch, sends
            // nothing and still returns true.
            if (args.length == 0) {

                p.sendMessage(prefix + " " + calculate(p));

                return true;

            } else if (args.length == 1) {

                if (args[0].equalsIgnoreCase("help")) {

                    p.sendMessage("<---            Help page of " + prefix + "            --->");

                    if (p.hasPermission("playtime.admin")) {

                        p.sendMessage("§c/playtime *Name* set *secunden* §f<-- set Playtime");
                        p.sendMessage("§c/playtime *Name* add *secunden* §f<-- add Playtime");
                        p.sendMessage("§c/playtime *Name* remove *secunden* §f<-- reduce Playtime");
                    }
                    p.sendMessage("§c/playtime §f<-- own Playtime");
                    p.sendMessage("§c/playtime *Name* §f<-- Playtime of specified player");

                } else {

                    try {
                        // Bukkit.getPlayer returns null for a name that is not online, so
                        // calculateF throws and the catch reports playerNotFound.
                        p.sendMessage(prefix + " " + calculateF(Bukkit.getPlayer(args[0])));
                    } catch (Exception e) {
                        p.sendMessage(prefix + " " + config.getString("nachrichten.playerNotFound"));
                    }
                }
            } else if (args.length == 2) {
                // Two arguments give a player and a mode but no seconds, so only the syntax hint
                // is sent.
                p.sendMessage(prefix + " " + config.getString("nachrichten.syntax"));
            } else if (args.length == 3) {
                String mode = args[1];

                // The permission is checked before the mode, so a player without it gets
                // noPermission even for an unknown mode.
                if (p.hasPermission("playtime.admin")) {
                    if (mode.equalsIgnoreCase("set")) {
                        try {
                            Player target = Bukkit.getPlayer(args[0]);
                            // Seconds are stored as ticks, so set 90 writes 1800. A name that is
                            // not online or a non-numeric seconds value throws into the catch,
                            // which reports playerNotFound either way.
                            target.setStatistic(Statistic.PLAY_ONE_MINUTE, Integer.parseInt(args[2]) * 20);

                            String msg = config.getString("nachrichten.set");
                            msg = msg.replace("%spieler%", target.getName());
                            msg = msg.replace("%sec%", args[2]);
                            p.sendMessage(prefix + " " + msg);
                        } catch (Exception e) {
                            p.sendMessage(prefix + " " + config.getString("nachrichten.playerNotFound"));
                        }
                    } else if (mode.equalsIgnoreCase("add")) {
                        try {
                            Player target = Bukkit.getPlayer(args[0]);
                            // Adding keeps the current ticks and adds seconds times 20, so adding
                            // 30 seconds to 600 ticks gives 1200.
                            target.setStatistic(Statistic.PLAY_ONE_MINUTE, target.getStatistic(Statistic.PLAY_ONE_MINUTE) + Integer.parseInt(args[2]) * 20);

                            String msg = config.getString("nachrichten.add");
                            msg = msg.replace("%spieler%", target.getName());
                            msg = msg.replace("%sec%", args[2]);
                            p.sendMessage(prefix + " " + msg);

                        } catch (Exception e) {
                            p.sendMessage(prefix + " " + config.getString("nachrichten.playerNotFound"));
                        }
                    } else if (mode.equalsIgnoreCase("remove")) {

                        try {
                            Player target = Bukkit.getPlayer(args[0]);
                            // Uses the same seconds-to-ticks conversion as set and add, clamped at 0.
                            target.setStatistic(Statistic.PLAY_ONE_MINUTE, Math.max(0, target.getStatistic(Statistic.PLAY_ONE_MINUTE) - Integer.parseInt(args[2]) * 20));

                            String msg = config.getString("nachrichten.remove");
                            msg = msg.replace("%spieler%", target.getName());
                            msg = msg.replace("%sec%", args[2]);
                            p.sendMessage(prefix + " " + msg);

                        } catch (Exception e) {
                            p.sendMessage(prefix + " " + config.getString("nachrichten.playerNotFound"));
                        }
                    } else {
                        p.sendMessage(prefix + " " + config.getString("nachrichten.syntax"));
                    }
                } else {
                    p.sendMessage(prefix + " " + config.getString("nachrichten.noPermission"));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Formats another player's playtime including their name. Under 60 seconds it uses the sec
     * template, otherwise min, and from 3600 seconds the hour template replaces the minute result.
     */
    private String calculateF(Player p) {
        int seconds;
        seconds = p.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20;
        String chat = "ERR=3";

        if (seconds >= 60) {

            chat = config.getString("nachrichten.min");
            chat = chat.replace("%spieler%", p.getName());
            chat = chat.replace("%min%", (seconds / 60) + "");
            chat = chat.replace("%sec%", (seconds % 60) + "");


            if (seconds >= 3600) {
                chat = config.getString("nachrichten.hour");
                chat = chat.replace("%spieler%", p.getName());
                chat = chat.replace("%hour%", (seconds / 3600) + "");
                // For 3725 seconds this gives 1 hour, 125 / 60 = 2 minutes and 3725 % 60 = 5
                // seconds; seconds % 60 works directly because 3600 is a multiple of 60.
                chat = chat.replace("%min%", (seconds % 3600) / 60 + "");
                chat = chat.replace("%sec%", (seconds % 60) + "");
            }
        } else {
            chat = config.getString("nachrichten.sec");
            chat = chat.replace("%spieler%", p.getName());
            chat = chat.replace("%sec%", "" + seconds);
        }
        return chat;
    }

    /**
     * Uses the same thresholds and arithmetic as calculateF, but with the own-time templates,
     * which fill no player name.
     */
    private String calculate(Player p) {
        int seconds;
        seconds = p.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20;
        String chat = "ERR=3";

        if (seconds >= 60) {

            chat = config.getString("nachrichten.ownMins");
            // At 150 seconds the minute template receives 2 minutes and 30 seconds.
            chat = chat.replace("%min%", (seconds / 60) + "");
            chat = chat.replace("%sec%", (seconds % 60) + "");

            if (seconds >= 3600) {
                chat = config.getString("nachrichten.ownHour");
                chat = chat.replace("%hour%", (seconds / 3600) + "");
                chat = chat.replace("%min%", (seconds % 3600) / 60 + "");
                chat = chat.replace("%sec%", (seconds % 60) + "");
            }
        } else {
            chat = config.getString("nachrichten.ownSec");
            chat = chat.replace("%sec%", "" + seconds);
        }
        return chat;
    }
}
