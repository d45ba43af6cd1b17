/* Stand-in for the Bukkit API: repeating tasks run on the server's ticks. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static class Task {
        final JavaPlugin plugin;
        final Runnable runnable;
        final long period;
        long next;

        Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    /** First runs after delay ticks (at least the next tick), then every period ticks. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, now + Math.max(delay, 1), period));
        return tasks.size();
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(t -> t.plugin == plugin);
    }

    public void tick() {
        now++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.next <= now) {
                t.next = now + t.period;
                t.runnable.run();
            }
        }
    }
}
