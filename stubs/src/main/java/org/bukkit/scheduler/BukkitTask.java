// Stand-in for Bukkit's BukkitTask: a scheduled task, its owner and the tick it is due.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTask {

	private final JavaPlugin owner;
	final Runnable task;
	final long due;

	BukkitTask(JavaPlugin owner, Runnable task, long due) {
		this.owner = owner;
		this.task = task;
		this.due = due;
	}

	public JavaPlugin getOwner() {
		return owner;
	}
}
