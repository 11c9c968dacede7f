// Stand-in for the Minecraft server that hosts a plug-in: loads it from plugin.yml, runs its tasks, and takes players' commands from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	public JavaPlugin plugin;
	List<String> commands = new ArrayList<>();
	Map<String, Player> players = new ConcurrentHashMap<>();
	Thread primary = Thread.currentThread();
	public ScheduledExecutorService tasks = Executors.newScheduledThreadPool(1);

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.command(line);
		}
		server.plugin.onDisable();
		System.exit(0);
	}

	public void start() throws Exception {
		Bukkit.server = this;
		String main = null;
		BufferedReader yml = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/plugin.yml")));
		for (String line; (line = yml.readLine()) != null;) {
			if (line.startsWith("main:")) {
				main = line.substring(5).trim();
			} else if (line.matches("  \\w+:")) {
				commands.add(line.trim().replace(":", ""));
			}
		}
		plugin = (JavaPlugin) Class.forName(main).newInstance();
		plugin.onEnable();
	}

	public void command(String line) {
		String[] words = line.trim().split(" +");
		Player player = players.get(words[0]);
		if (player == null) {
			players.put(words[0], player = new Player(words[0]));
		}
		String name = words.length > 1 && words[1].startsWith("/") ? words[1].substring(1) : "";
		if (!commands.contains(name)) {
			player.sendMessage("Unknown command.");
			return;
		}
		try {
			plugin.onCommand(player, new Command(name), name, Arrays.copyOfRange(words, 2, words.length));
		} catch (Throwable e) {
			player.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/**
	 * The port, MOTD and player limit are fixed here, unlike Bukkit, which takes them from the
	 * server's settings.
	 */
	public int getPort() {
		return 25565;
	}

	public String getMotd() {
		return "A Minecraft Server";
	}

	/**
	 * Players are never removed in this stub, so every name that has typed a command stays listed,
	 * unlike Bukkit, which lists only connected players.
	 */
	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public int getMaxPlayers() {
		return 20;
	}

	public GameMode getDefaultGameMode() {
		return GameMode.SURVIVAL;
	}

	public void broadcastMessage(String message) {
		System.out.println(message);
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}

	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * Nothing is registered in this stub, so listeners never receive events, unlike Bukkit, which
	 * dispatches events to the listener's handler methods.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
	}

	public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
	}

	public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		tasks.execute(task);
	}
}
