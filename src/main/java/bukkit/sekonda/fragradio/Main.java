/*
 * A Bukkit plugin that relays radio station data into the game through API. A repeating
 * asynchronous task polls the song now playing. When the song changes, it broadcasts it and sends
 * the server's details again; song and old_song carry state between polls. Player commands are
 * moved off the main thread. Each one maps to a single API lookup or submission, and the reply is
 * checked against fixed strings.
 */
package bukkit.sekonda.fragradio;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	static String msgPrefix = ChatColor.WHITE + "[" + ChatColor.BLUE + "FragRadio" + ChatColor.WHITE + "] ";
	
	Main plugin = this;
	String song;
	/**
	 * Holds the last song broadcast; it starts as null, so the first poll always counts as a
	 * change.
	 */
	String old_song;
	
	public void onEnable() {
			
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		getLogger().info("FragRadio has been enabled");

		// The first poll comes after 40 ticks, then one every 600 ticks (about 2 s and 30 s at 20
		// ticks per second). It runs off the main thread because checknew blocks on HTTP requests.
		plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new Runnable(){
			public void run(){
				checknew();
			}
		}, 40L, 600L);
	}
	
	
	public void onDisable() {
		getLogger().info("FragRadio has been disabled.");
	}
	
	
	protected void checknew() {
		song = API.recieve("nowplaying");

		if (!song.equals(old_song)) {
			Bukkit.getServer().broadcastMessage(msgPrefix + "Now playing: " + song);
			old_song = song;
			
			// The server listing is sent only when the song changes, not on every poll. Any reply
			// other than "added" or "updated", including the empty string from a failed request,
			// is logged as an error.
			String eS = API.enabledServers(Bukkit.getServer().getMotd(), API.recieve("ip"), Bukkit.getServer().getPort(), Bukkit.getServer().getOnlinePlayers(), Bukkit.getServer().getMaxPlayers(), Bukkit.getServer().getDefaultGameMode());

			if (eS.equals("added")) {
				getLogger().info("Your server has been added to FragRadio's Enabled Servers list!");
			}	else if (eS.equals("updated")) {
				getLogger().info("Your servers details have been updated on the FragRadio Enabled Servers list.");
			} else {
				getLogger().info("Could not add to FragRadio's Enabled Servers List. Error: " + eS);
			}
		}
	}
	
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		// On the main thread the handler runs itself again in an async task, so the blocking
		// requests below do not stall the server, and reports the command as handled at once.
		if (Bukkit.isPrimaryThread()) {
			plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new Runnable(){
				public void run(){
					onCommand(sender, cmd, label, args);
				}
			});
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("fr") || cmd.getName().equalsIgnoreCase("frag")) {
			String dj = API.recieve("dj");
			String song = API.recieve("nowplaying");
		    
		    sender.sendMessage("The on-air DJ is " + ChatColor.BLUE +  dj + ChatColor.WHITE + ", the current song is " + ChatColor.BLUE  + song + ChatColor.WHITE + ".");				    
		    
		    return true;
		} else if (cmd.getName().equalsIgnoreCase("dj")) {
			String dj = API.recieve("dj");
		    
		    sender.sendMessage("On-Air DJ: " + ChatColor.BLUE +  dj);				    
		    
		    return true;
		} else if (cmd.getName().equalsIgnoreCase("song")) {			
			String song = API.recieve("nowplaying");
			
		    sender.sendMessage("Current song: " + ChatColor.BLUE +  song);			    
		    return true;
		} else if (cmd.getName().equalsIgnoreCase("djftw")) {
			// The first argument is passed verbatim as the request type; a vote counts as sent
			// only when the API replies exactly "true".
			String submit = API.submit("ZGo=", sender.getName().toString(), "DJ FTW");
			
			if (submit.equals("true")) {
				sender.sendMessage(msgPrefix + "You voted DJ FTW.");							
			}else{
				sender.sendMessage(msgPrefix + "DJ FTW Failed.");
			}    
		    return true;
		} else if (cmd.getName().equalsIgnoreCase("djftl")) {
			String submit = API.submit("ZGo=", sender.getName().toString(), "DJ FTL");
			
			if (submit.equals("true")) {
				sender.sendMessage(msgPrefix + "You voted DJ FTL.");							
			}else{
				sender.sendMessage(msgPrefix + "DJ FTL Failed.");
			}    
		    return true;
		}  else if (cmd.getName().equalsIgnoreCase("choon")) {
			String submit = API.submit("c29uZw==", sender.getName().toString(), "Choon");
			
			if (submit.equals("true")) {
				sender.sendMessage(msgPrefix + "Choon Sent");							
			}else{
				sender.sendMessage(msgPrefix + "Choon Failed.");
			}    
		    return true;
		} else if (cmd.getName().equalsIgnoreCase("poon")) {
			String submit = API.submit("c29uZw==", sender.getName().toString(), "Poon");
			
			if (submit.equals("true")) {
				sender.sendMessage(msgPrefix + "Poon Sent.");							
			}else{
				sender.sendMessage(msgPrefix + "Poon Failed.");
			}    
		    return true;
		} else if (cmd.getName().equalsIgnoreCase("request")) {	     
			// request and shoutout use the same request type, and a shoutout differs only by the
			// "Shoutout: " prefix on its message. buildSubmit reads args[0], so both commands need
			// at least one argument.
			String submit = API.submit("cmVxdWVzdA==", sender.getName().toString(), buildSubmit(args, 0));		
			if (submit.equals("true")) {
				sender.sendMessage(msgPrefix + "Request Sent.");			
			}else{
				sender.sendMessage(msgPrefix + "Request Failed.");
			}  
		    return true;
		 } else if (cmd.getName().equalsIgnoreCase("shoutout")) {		    
			String submit = API.submit("cmVxdWVzdA==", sender.getName().toString(), "Shoutout: " + buildSubmit(args, 0));		
			
			if (submit.equals("true")) {
				sender.sendMessage(msgPrefix + "Shoutout Sent.");			
			}else{
				sender.sendMessage(msgPrefix + "Shoutout Failed.");
			}   
		    return true;
		 } 
		
		return false;
	}
	
	public String buildSubmit(String[] input, int startArg){// Joins the arguments from startArg on, separated by spaces.
        // input must have an element at startArg; ["play","this","track"] from 0 gives "play this
        // track".
        StringBuilder sb = new StringBuilder(input[startArg]);
        startArg++;
        for (int i = startArg; i < input.length; i++) {
            sb.append(' ').append(input[i]);
        }
        return sb.toString();
    }
	
}
