/*
 * Tests the /ptime command, also reached as /playtime, for a player's own time, another player's
 * time, the help list, and the set, add and remove actions that only ops may use. seconds() sets
 * times on the PLAY_ONE_MINUTE statistic, and each check reads the last message the player got.
 */
package de.fendedor.pTime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PtimeTest extends ServerTest {
    static final String PREFIX = "§6[Playtime]§r ";
    Player alex;
    Player bob;

    @BeforeEach
    void players() {
        // player() creates Alex offline so he can be made op before joining; as op he holds every
        // permission, while Bob holds none.
        server.player("Alex").setOp(true);
        alex = server.join("Alex");
        bob = server.join("Bob");
    }

    void seconds(Player p, int seconds) {
        // The statistic counts ticks, 20 a second, so 59 seconds are stored as 1180.
        p.setStatistic(Statistic.PLAY_ONE_MINUTE, seconds * 20);
    }

    @Test
    void ownTimeUnderAMinuteOverAMinuteAndOverAnHour() {
        seconds(bob, 59);
        server.dispatch(bob, "/ptime");
        assertEquals(PREFIX + "You have played 59 sec.", last(bob));
        seconds(bob, 61);
        server.dispatch(bob, "/playtime");
        assertEquals(PREFIX + "You have played 1 min 1 sec.", last(bob));
        // 3725 = 3600 + 120 + 5 gives 1 h 2 min 5 sec; the 59-second case shows no zero min or h
        // part.
        seconds(bob, 3725);
        server.dispatch(bob, "/ptime");
        assertEquals(PREFIX + "You have played 1 h 2 min 5 sec.", last(bob));

        List<String> console = new ArrayList<>();
        // A lambda adding to a list is a CommandSender that is no Player, as the console is; it
        // gets only the usage line.
        server.dispatch((CommandSender) console::add, "/ptime");
        assertEquals(List.of("/ptime [help|name] [set|add|remove] [seconds]"), console);
    }

    @Test
    void helpListsTheAdminLinesOnlyForAdmins() {
        server.dispatch(alex, "/ptime help");
        server.dispatch(bob, "/ptime HELP");
        assertEquals(6, alex.messages.size());
        assertEquals("§c/playtime *Name* set *secunden* §f<-- set Playtime", alex.messages.get(1));
        assertEquals(3, bob.messages.size());
        assertEquals("§c/playtime §f<-- own Playtime", bob.messages.get(1));
    }

    @Test
    void anotherPlayersTimeOrPlayerNotFound() {
        seconds(alex, 5);
        server.dispatch(bob, "/ptime Alex");
        assertEquals(PREFIX + "Alex has played 5 sec.", last(bob));
        seconds(alex, 125);
        server.dispatch(bob, "/ptime alex");
        assertEquals(PREFIX + "Alex has played 2 min 5 sec.", last(bob));
        seconds(alex, 7384);
        server.dispatch(bob, "/ptime Alex");
        assertEquals(PREFIX + "Alex has played 2 h 3 min 4 sec.", last(bob));

        // Carl exists but never joined, so he is offline and gets the same reply as an unknown
        // name.
        server.player("Carl");
        server.dispatch(bob, "/ptime Carl");
        assertEquals(PREFIX + "Player not found.", last(bob));
    }

    @Test
    void adminSetsAddsAndRemovesSeconds() {
        server.dispatch(alex, "/ptime Bob set 90");
        assertEquals(PREFIX + "Playtime of Bob set to 90 seconds.", last(alex));
        assertEquals(1800, bob.getStatistic(Statistic.PLAY_ONE_MINUTE));
        server.dispatch(alex, "/ptime Bob add 10");
        assertEquals(PREFIX + "Added 10 seconds to the playtime of Bob.", last(alex));
        server.dispatch(alex, "/ptime Bob remove 40");
        assertEquals(PREFIX + "Removed 40 seconds from the playtime of Bob.", last(alex));
        // 90 + 10 - 40 = 60 seconds, stored as 1200 ticks.
        assertEquals(1200, bob.getStatistic(Statistic.PLAY_ONE_MINUTE));

        // Removing more than the 60 seconds left ends at 0, while the message still names the 61
        // asked for.
        server.dispatch(alex, "/ptime Bob remove 61");
        assertEquals(PREFIX + "Removed 61 seconds from the playtime of Bob.", last(alex));
        assertEquals(0, bob.getStatistic(Statistic.PLAY_ONE_MINUTE));

        // A non-number amount gets the same reply as an offline target.
        for (String wrongTarget : new String[] {"/ptime Bob add x", "/ptime Carl set 5"}) {
            server.dispatch(alex, wrongTarget);
            assertEquals(PREFIX + "Player not found.", last(alex), wrongTarget);
        }
        // A missing amount or an unknown action gets the usage line.
        for (String syntax : new String[] {"/ptime Bob set", "/ptime Bob give 5"}) {
            server.dispatch(alex, syntax);
            assertEquals(PREFIX + "Usage: /playtime <name> <set|add|remove> <seconds>", last(alex), syntax);
        }
        // Bob isn't op, so even changing his own time is refused and the statistic stays 0.
        server.dispatch(bob, "/ptime Bob set 5000");
        assertEquals(PREFIX + "You do not have permission to do that.", last(bob));
        assertEquals(0, bob.getStatistic(Statistic.PLAY_ONE_MINUTE));
    }
}
