// Stand-in for the Bukkit API: runs plugin tasks as the stand-in server's ticks advance; time
// passes only through tick().
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    /**
     * Runs the task once, delay ticks from now (at the next tick for a delay under one).
     */
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    /**
     * Runs the task delay ticks from now, then every period ticks until it is cancelled.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(++lastId, plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(task -> task.getOwner() == plugin).forEach(BukkitTask::cancel);
    }

    /**
     * One server tick: every task due by now runs, in the order it was scheduled. A task that
     * throws is logged by its plugin.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled() || task.nextRun > currentTick) continue;
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                task.cancel();
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                task.getOwner().getLogger().log(Level.WARNING,
                        "Task #" + task.getTaskId() + " for " + task.getOwner().getName() + " generated an exception", e);
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
