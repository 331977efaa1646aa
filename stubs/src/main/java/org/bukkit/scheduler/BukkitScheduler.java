// Stand-in for Bukkit's scheduler: delayed tasks run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<BukkitTask> pending = new ArrayList<>();
	private long tick;
	private int ids;

	public int scheduleSyncDelayedTask(JavaPlugin owner, Runnable task, long delay) {
		pending.add(new BukkitTask(owner, task, tick + Math.max(delay, 1)));
		return ++ids;
	}

	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<>(pending);
	}

	/**
	 * Time moves only through this call; a Bukkit server ticks by itself twenty times a second.
	 */
	public void tick() {
		tick++;
		List<BukkitTask> due = pending.stream().filter(t -> t.due <= tick).toList();
		pending.removeIf(t -> t.due <= tick);
		for (BukkitTask task : due) {
			try {
				task.task.run();
			} catch (RuntimeException e) {
				e.printStackTrace(Bukkit.getServer().out);
			}
		}
	}
}
