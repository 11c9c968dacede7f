// Stand-in for Bukkit's entry point: holds the stand-in server.
package org.bukkit;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static boolean isPrimaryThread() {
		return server.primary == Thread.currentThread();
	}
}
