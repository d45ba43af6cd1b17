/*
 * Tests idle tracking and saving. plugin.onlineplayer maps each online UUID to a counter, kept as
 * a string, that a task raises every 20 ticks. A move, interact, block break or chat resets the
 * counter. When the counter was above the limit of 3, its seconds times 20 ticks first come off
 * PLAY_ONE_MINUTE, never below 0. Joining gives a player one database row, and quitting or
 * disabling writes the statistic to it in seconds.
 */
package de.fendedor.pTime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;

import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.Test;

/** Runs with maxAfkinSec 3 and tickMultiplicator 20. */
class TrackingTest extends ServerTest {

    int ticks(Player p) {
        return p.getStatistic(Statistic.PLAY_ONE_MINUTE);
    }

    @Test
    void joinGivesACounterAndOneRow() throws Exception {
        Player alex = server.join("Alex");
        assertEquals("0", plugin.onlineplayer.get(alex.getUniqueId()));
        assertEquals(List.of(0), rows(alex));
        server.quit(alex);
        server.join("Alex");
        assertEquals(1, rows(alex).size());
    }

    @Test
    void theTaskCountsIdleSeconds() {
        Player alex = server.join("Alex");
        // From the traces below, the task runs on the 1st tick and then every 20 ticks, so 60
        // ticks give runs at 1, 21 and 41, a count of 3.
        server.tick(60);
        assertEquals("3", plugin.onlineplayer.get(alex.getUniqueId()));
    }

    @Test
    void activityAfterTheLimitDeductsAllIdleTime() {
        Player alex = server.join("Alex");
        // All three events go through the same steps. Each step spans a multiple of 20 ticks, so
        // the task's phase carries over unchanged into the next event.
        List<Function<Player, Object>> activities = List.of(PlayerMoveEvent::new, PlayerInteractEvent::new,
                BlockBreakEvent::new);
        for (Function<Player, Object> activity : activities) {
            String name = activity.apply(alex).getClass().getSimpleName();
            alex.setStatistic(Statistic.PLAY_ONE_MINUTE, 1000);
            // Counter 4 is above 3, so 4 × 20 = 80 ticks come off 1080, giving 1000.
            server.tick(80);
            server.getPluginManager().callEvent(activity.apply(alex));
            assertEquals(1000, ticks(alex), name);
            assertEquals("0", plugin.onlineplayer.get(alex.getUniqueId()), name);

            // Counter 3 is not above the limit, so the 60 ticks stay (1060) and only the counter
            // resets.
            server.tick(60);
            server.getPluginManager().callEvent(activity.apply(alex));
            assertEquals(1060, ticks(alex), name);
            assertEquals("0", plugin.onlineplayer.get(alex.getUniqueId()), name);

            server.tick(80);
            // 80 idle ticks against 30 leave 0 rather than a negative value.
            alex.setStatistic(Statistic.PLAY_ONE_MINUTE, 30);
            server.getPluginManager().callEvent(activity.apply(alex));
            assertEquals(0, ticks(alex), name);
            assertEquals("0", plugin.onlineplayer.get(alex.getUniqueId()), name);
        }
    }

    @Test
    void chatOffTheMainThreadIsHandledAtTheNextTick() {
        Player alex = server.join("Alex");
        alex.setStatistic(Statistic.PLAY_ONE_MINUTE, 1000);
        // The chat event fires off the tick thread and only queues its work, so right after it
        // nothing has changed: 79 ticks, runs at 1, 21, 41 and 61.
        server.tick(79);
        server.chat(alex);
        assertEquals(1079, ticks(alex));
        assertEquals("4", plugin.onlineplayer.get(alex.getUniqueId()));
        // The queued work runs after tick 80 adds its tick, so 1080 - 4 × 20 = 1000.
        server.tick(1);
        assertEquals(1000, ticks(alex));
        assertEquals("0", plugin.onlineplayer.get(alex.getUniqueId()));
    }

    @Test
    void quitDeductsIdleTimeThenSavesTheSeconds() throws Exception {
        Player alex = server.join("Alex");
        alex.setStatistic(Statistic.PLAY_ONE_MINUTE, 2000);
        // The counter reaches 5 with runs at 1, 21, 41, 61 and 81, so quitting takes 100 ticks off
        // 2100; the remaining 2000 ticks save as 100 seconds.
        server.tick(100);
        server.quit(alex);
        assertEquals(List.of(100), rows(alex));
        assertFalse(plugin.onlineplayer.containsKey(alex.getUniqueId()));
    }

    @Test
    void disableSavesEveryOnlinePlayerAndCloses() throws Exception {
        Player alex = server.join("Alex");
        Player bob = server.join("Bob");
        server.tick(40);
        // 1230 ticks are 61.5 seconds, saved as 61. Alex's 40 ticks with counter 2 stay within the
        // limit and save as 2.
        bob.setStatistic(Statistic.PLAY_ONE_MINUTE, 1230);
        server.disable();
        assertEquals(List.of(2), rows(alex));
        assertEquals(List.of(61), rows(bob));
        assertTrue(Db.connection.isClosed());
        // Enabled again so the teardown's disable stops a live plug-in.
        plugin = (Main) server.enable();
    }

    @Test
    void playersOnlineAtAReloadKeepWorking() throws Exception {
        Player alex = server.join("Alex");
        server.disable();
        plugin = (Main) server.enable();
        // No join event follows the reload, yet enabling gives the online Alex a counter of 0.
        assertEquals("0", plugin.onlineplayer.get(alex.getUniqueId()));
        alex.setStatistic(Statistic.PLAY_ONE_MINUTE, 500);
        // The new task and listeners work as before: 580 ticks with counter 4 lose 80, giving 500.
        server.tick(80);
        server.getPluginManager().callEvent(new PlayerMoveEvent(alex));
        assertEquals(500, ticks(alex));
    }
}
