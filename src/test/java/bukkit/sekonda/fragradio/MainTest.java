/*
 * Drives the plug-in end to end. A stub server feeds it player commands, and a local HTTP stub
 * answers its API calls from files in a temporary station folder. All output is captured from
 * standard output. Setup order matters: capture output, seed files, start the API, publish its
 * address, then start the server. Output is never cleared between tests, so each test uses its own
 * player name.
 */
package bukkit.sekonda.fragradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import com.fragradio.ApiServer;

public class MainTest {
	static ByteArrayOutputStream out = new ByteArrayOutputStream();
	static Server server = new Server();
	static File station;
	static HttpServer api;

	@BeforeClass
	public static void start() throws Exception {
		// Autoflush puts each println into the buffer at once, so count also sees lines written
		// from worker threads.
		System.setOut(new PrintStream(out, true));
		station = Files.createTempDirectory("station").toFile();
		play("dj", "DJ Test");
		play("nowplaying", "Song A");
		api = ApiServer.start(0, station);
		// Set before server.start(), because the plug-in is created and enabled inside start().
		System.setProperty("fragradio.api", "http://127.0.0.1:" + api.getAddress().getPort() + "/");
		server.start();
	}

	static void play(String file, String line) throws Exception {
		Files.write(new File(station, file).toPath(), line.getBytes());
	}

	static void command(String line) throws Exception {
		server.command(line);
		// The tasks pool has one thread, so this no-op runs only after work queued earlier, such
		// as a command's asynchronous call, and get() blocks until then.
		server.tasks.submit(() -> null).get();
	}

	static int count(String text) {
		// Quoting matches the text literally, and limit -1 keeps trailing empty pieces, so pieces
		// minus one counts occurrences: "xAyA" split on "A" gives three pieces, which is a count
		// of 2.
		return out.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void showsDjAndSong() throws Exception {
		api.createContext("/get/dj", ex -> {
			java.util.concurrent.locks.LockSupport.parkNanos(2000000000L);
			ex.sendResponseHeaders(200, -1);
		});
		// Called without waiting, so the zero count shows the command returned before the
		// two-second DJ reply.
		server.command("carl /dj");
		assertEquals(0, count("[carl]"));
		api.removeContext("/get/dj");
		play("nowplaying", "Song A");
		command("alice /frag");
		command("alice /song");
		// With no dj file, the catch-all handler answers an empty body, which the test expects to
		// be shown as Error.
		new File(station, "dj").delete();
		command("alice /dj");
		assertEquals(1, count("[alice] The on-air DJ is " + ChatColor.BLUE + "DJ Test" + ChatColor.WHITE + ", the current song is " + ChatColor.BLUE + "Song A" + ChatColor.WHITE + "."));
		assertEquals(1, count("[alice] Current song: " + ChatColor.BLUE + "Song A"));
		assertEquals(1, count("[alice] On-Air DJ: " + ChatColor.BLUE + "Error."));
	}

	@Test
	public void sendsVotes() throws Exception {
		String[][] votes = { { "djftw", "dj", "DJ FTW", "You voted DJ FTW." }, { "djftl", "dj", "DJ FTL", "You voted DJ FTL." }, { "choon", "song", "Choon", "Choon Sent" }, { "poon", "song", "Poon", "Poon Sent." } };
		for (String[] vote : votes) {
			command("dave /" + vote[0]);
			assertTrue(ApiServer.sent.contains(vote[1] + " from dave on 127.0.0.1:25565: " + vote[2]));
			assertEquals(1, count("[dave] " + Main.msgPrefix + vote[3]));
		}
	}

	@Test
	public void sendsRequestAndShoutout() throws Exception {
		// The stub server splits on runs of spaces, so the double space becomes two arguments and
		// the sent content is "Some Song".
		command("bob /request Some  Song");
		command("bob /shoutout hi all");
		assertTrue(ApiServer.sent.contains("request from bob on 127.0.0.1:25565: Some Song"));
		assertTrue(ApiServer.sent.contains("request from bob on 127.0.0.1:25565: Shoutout: hi all"));
		assertEquals(1, count("[bob] " + Main.msgPrefix + "Request Sent."));
		assertEquals(1, count("[bob] " + Main.msgPrefix + "Shoutout Sent."));
	}

	@Test
	public void announcesSongAndListsServer() throws Exception {
		// The listing arrives asynchronously, so this polls up to 100 times at 100 ms, ten seconds
		// in all.
		for (int i = 0; i < 100 && count("added: ") == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, count("added: A Minecraft Server (SURVIVAL) "));
		command("erin /song");
		Main main = (Main) server.plugin;
		main.checknew();
		int heard = count("[erin] " + Main.msgPrefix + "Now playing: ");
		main.checknew();
		assertEquals(heard, count("[erin] " + Main.msgPrefix + "Now playing: "));
		play("nowplaying", "Song B");
		main.checknew();
		main.checknew();
		assertEquals(1, count("[erin] " + Main.msgPrefix + "Now playing: Song B"));
		// The expected count is the stub's online list at this moment: every name that has issued
		// a command so far.
		assertEquals(1, count("updated: A Minecraft Server (SURVIVAL) " + server.getOnlinePlayers().length + "/20 at 127.0.0.1:25565"));
	}
}
