/*
 * Builds request URLs against a base address taken from the system property fragradio.api and
 * returns the first line of the HTTP reply as a string. submit and enabledServers Base64-encode
 * their values before putting them in the URL, recieve fetches a named item, and all three go
 * through send. The server field is filled when the class loads by calling getServer, which itself
 * makes a network request.
 */
package bukkit.sekonda.fragradio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class API {
	
	API plugin = this;
	
	final static String api_url = System.getProperty("fragradio.api", "http://api.fragradio.com/");
	final static String game = Base64.encode("Minecraft".getBytes());
	/**
	 * Declared after api_url and game, so getServer can already build its request URL when it runs
	 * during class initialisation.
	 */
	static String server = getServer();
	
	
	public static String getServer() {
		String IP = recieve("ip");
		server = Base64.encode((IP + ":" + Bukkit.getServer().getPort()).getBytes());	
		return server;
	}
	
	
	public static String send(String the_URL) throws Exception{
		String the_input = "";
		
		try {
			URL url = new URL(the_URL);
		    URLConnection connection = url.openConnection();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    
		    // Only the first line of the reply is kept, and an empty body gives "Error.". Errors
		    // are printed and swallowed below, so callers get a string instead of an exception.
		    if ((the_input = reader.readLine()) == null) { the_input = "Error.";}
		    
		    reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    return the_input;
	}
	
	public static String submit(String type, String name, String message){
		name = Base64.encode(name.getBytes());
		message = Base64.encode(message.getBytes());			
		// type goes into the path unencoded, so callers must pass it already in the form the API
		// expects.
		String send = api_url + "send/" + type + "&content="+message+"&username="+name+"&game="+game+"&server="+server;		
		String sent = null;		
		try {
			sent = send(send);
		} catch (Exception e) {
			sent = e.getMessage();
		}	
		return sent;
	}
	
	public static String recieve(String type){
		String url = api_url + "get/" + type;		
		String send;		
		try {
			send = send(url);
		} catch (Exception e) { send = e.getMessage(); }		
		return send;
	}
	
	public static String enabledServers(String motd, String ip, int port, Player[] players, int max_players, GameMode gameMode){

		String name_ = motd + " (" + gameMode.toString() + ")";
			name_ = Base64.encode(name_.getBytes());
		// A trailing space is added to ip and to the player count before encoding; 3 of 20 players
		// encodes "3/20 ".
		ip = ip + " ";
			String ip_ = Base64.encode(ip.getBytes());
		String port_ = port+"";
			port_ = Base64.encode(port_.getBytes());
		String players_ = players.length+"/"+max_players + " ";
			players_ = Base64.encode(players_.getBytes());
		
		String url = api_url + "server/"+ip_+"&port="+port_+"&name="+name_+"&players="+players_+"&game="+game;
		String sent = "";		
		try {
			sent = send(url);
		} catch (Exception e) { e.printStackTrace(); }		
		return sent;
		
	}
	
}
