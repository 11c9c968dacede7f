// Stand-in for Bukkit's BukkitScheduler: delay and period in ticks of 50 ms.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
	void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period);
}
