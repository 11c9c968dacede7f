// Stand-in for FragRadio's web API: answers the URLs that API.java builds, on 127.0.0.1, from a station folder.
package com.fragradio;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

public class ApiServer {
	public static List<String> sent = new Vector<>();
	static Map<String, String> servers = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	public static HttpServer start(int port, File station) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ex -> {
			String[] path = ex.getRequestURI().getRawPath().split("/", 3);
			String[] fields = path[2].split("&");
			Map<String, String> field = new HashMap<>();
			for (int i = 1; i < fields.length; i++) {
				String[] pair = fields[i].split("=", 2);
				field.put(pair[0], decode(pair[1]));
			}
			String answer = "";
			if (path[1].equals("get") && path[2].equals("ip")) {
				answer = ex.getRemoteAddress().getAddress().getHostAddress();
			} else if (path[1].equals("get") && new File(station, path[2]).isFile()) {
				answer = Files.readAllLines(new File(station, path[2]).toPath()).stream().findFirst().orElse("");
			} else if (path[1].equals("send")) {
				answer = decode(fields[0]) + " from " + field.get("username") + " on " + field.get("server") + ": " + field.get("content");
				sent.add(answer);
				System.out.println(answer);
				answer = "true";
			} else if (path[1].equals("server")) {
				String listing = field.get("name") + " " + field.get("players").trim() + " at " + decode(fields[0]).trim() + ":" + field.get("port");
				answer = servers.put(decode(fields[0]) + field.get("port"), listing) == null ? "added" : "updated";
				System.out.println(answer + ": " + listing);
			}
			ex.sendResponseHeaders(200, 0);
			OutputStream body = ex.getResponseBody();
			body.write(answer.getBytes("UTF-8"));
			body.close();
		});
		http.start();
		return http;
	}

	static String decode(String value) {
		return new String(Base64.getDecoder().decode(value));
	}
}
