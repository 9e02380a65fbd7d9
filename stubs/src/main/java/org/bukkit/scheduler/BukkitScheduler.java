// Stand-in for the Paper server API: runs each task when the clock reaches its tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(task, now + delay, 0));
    }

    /** Runs on the thread that ticks the clock, as the stand-in has no other. */
    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, now + delay, period));
    }

    /** Advances the clock tick by tick, running the tasks that come due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            now++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due > now) continue;
                if (task.period > 0) task.due += task.period;
                else tasks.remove(task);
                task.runnable.run();
            }
        }
    }

    /** Drops every task, as a server does for a plug-in that it disables. */
    public void cancelTasks(Plugin plugin) {
        // Ignores the plug-in and drops every task; Bukkit cancels only that plug-in's tasks.
        tasks.clear();
    }
}
