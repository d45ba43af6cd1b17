/* Stand-in for the Bukkit API: tasks run on the server's ticks, on the thread that ticks. */
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private volatile long now;

    /** First runs after delay ticks (at least the next tick), then every period ticks. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, now + Math.max(delay, 1), period));
        return tasks.size();
    }

    /** Runs once at the next tick; any thread may ask. */
    public void runTask(JavaPlugin plugin, Runnable runnable) {
        tasks.add(new Task(plugin, runnable, now + 1, 0));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(t -> t.plugin == plugin);
    }

    public void tick() {
        now++;
        for (Task t : tasks) {
            if (t.next <= now) {
                t.next = now + t.period;
                if (t.period == 0) {
                    tasks.remove(t);
                }
                t.runnable.run();
            }
        }
    }
}
