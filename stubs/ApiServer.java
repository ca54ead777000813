// Stand-in for the social network's API and its OAuth page, which can't be reached here.
// Run from the project root: java stubs/ApiServer.java PORT
// It serves on 127.0.0.1:PORT the method calls, the OAuth redirect, the video player pages,
// thumbnails and media placeholders that the app uses, from the catalogue in stubs/catalogue.tsv.
// Every URL it hands out is built from the base it is reached at.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Loads the catalogue into items once at start-up, then routes each request by its path in handle.
 * Method calls go through method, which only accepts tokens added to tokens by an earlier
 * /oauth/authorize request, so a client must authorize first. Each token may make three calls
 * within any rolling second, tracked in calls. After that check, the call is sent to search,
 * lyrics lookup or video.add, and a bad argument becomes an error element with code 100. The
 * static collections are shared across requests, and they are read and changed by the server's
 * single handler thread.
 */
public class ApiServer {
	static final String USER_ID = "1001";

	/** One line of the catalogue: an audio or a video. */
	record Item(String kind, long id, long owner, String artist, String title, String description, long duration,
			long date, long popularity, long lyricsId, String lyrics, int maxHd, int noFlv) {
		String words() {
			return (artist + " " + title).toLowerCase();
		}
	}

	static final List<Item> items = new ArrayList<>();
	static final Set<String> tokens = new HashSet<>();
	static final Map<String, Deque<Long>> calls = new HashMap<>();
	static final Set<String> userVideos = new HashSet<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs", "catalogue.tsv"))) {
			String[] f = line.split("\t", -1);
			if (line.startsWith("#") || f.length < 13) {
				continue;
			}
			items.add(new Item(f[0], Long.parseLong(f[1]), Long.parseLong(f[2]), f[3], f[4], f[5], Long.parseLong(f[6]),
					Long.parseLong(f[7]), Long.parseLong(f[8]), Long.parseLong(f[9]), f[10].replace("\\n", "\n"),
					Integer.parseInt(f[11]), Integer.parseInt(f[12])));
		}
		// No executor is set, so one thread answers the calls one after another.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ApiServer::handle);
		server.start();
		System.out.println("API stand-in on http://127.0.0.1:" + args[0] + "/");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		Item player = path.startsWith("/player/") ? find("video", path.substring(8)) : null;
		if (path.equals("/oauth/authorize")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			exchange.getResponseHeaders().set("Location", p.get("redirect_uri") + "#access_token=" + token
					+ "&expires_in=86400&user_id=" + USER_ID);
			send(exchange, 302, "text/html", new byte[0]);
		} else if (path.equals("/blank.html")) {
			send(exchange, 200, "text/html", new byte[0]);
		} else if (path.startsWith("/method/") && path.endsWith(".xml")) {
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + method(path.substring(8, path.length() - 4), p, base);
			send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} else if (player != null) {
			String page = "<html><head><title>" + player.title() + "</title></head><body><script type=\"text/javascript\">\n"
					+ "var video_host = '" + base + "media/'; var video_uid = '" + player.owner() + "'; var video_vtag = 'v"
					+ player.id() + "'; var video_max_hd = '" + player.maxHd() + "'; var video_no_flv = " + player.noFlv() + ";\n"
					+ "</script></body></html>";
			send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/thumb/")) {
			BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 12; y++) {
					image.setRGB(x, y, Color.HSBtoRGB(path.hashCode() % 360 / 360f, 0.6f, 0.8f));
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, 200, "application/octet-stream", png.toByteArray());
		} else if (path.startsWith("/media/")) {
			send(exchange, 200, "application/octet-stream", ("placeholder media " + path + "\n").getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	static String method(String name, Map<String, String> p, String base) {
		String token = p.get("access_token");
		if (!tokens.contains(token)) {
			return error(5, "User authorization failed: invalid access_token.");
		}
		Deque<Long> times = calls.computeIfAbsent(token, t -> new ArrayDeque<>());
		long now = System.currentTimeMillis();
		while (!times.isEmpty() && now - times.peekFirst() >= 1000) {
			times.pollFirst();
		}
		if (times.size() >= 3) {
			return error(6, "Too many requests per second.");
		}
		times.addLast(now);
		try {
			switch (name) {
			case "audio.search":
				return search("audio", p, base);
			case "video.search":
				return search("video", p, base);
			case "audio.getLyrics":
				Item a = items.stream().filter(i -> i.lyricsId() != 0 && i.lyricsId() == Long.parseLong(required(p, "lyrics_id")))
						.findFirst().orElseThrow(() -> new IllegalArgumentException("no such lyrics"));
				return "<response><lyrics><lyrics_id>" + a.lyricsId() + "</lyrics_id><text>" + esc(a.lyrics())
						+ "</text></lyrics></response>";
			case "video.add":
				Item v = find("video", required(p, "owner_id") + "_" + required(p, "video_id"));
				if (v == null) {
					throw new IllegalArgumentException("no such video");
				}
				userVideos.add(USER_ID + ":" + v.owner() + "_" + v.id());
				return "<response>1</response>";
			default:
				throw new IllegalArgumentException("unknown method " + name);
			}
		} catch (IllegalArgumentException e) {
			return error(100, "One of the parameters specified was missing or invalid: " + e.getMessage());
		}
	}

	/** audio.search and video.search: every query word in the artist or title, then filter, sort, page. */
	static String search(String kind, Map<String, String> p, String base) {
		List<String> words = new ArrayList<>(List.of(required(p, "q").toLowerCase().trim().split("\\s+")));
		List<Item> all = items.stream().filter(i -> i.kind().equals(kind)).collect(Collectors.toList());
		if ("1".equals(p.get("auto_complete"))) {
			Set<String> known = all.stream().flatMap(i -> List.of(i.words().split("\\W+")).stream()).collect(Collectors.toSet());
			words.replaceAll(w -> all.stream().anyMatch(i -> i.words().contains(w)) ? w
					: known.stream().filter(k -> oneEditApart(w, k)).findFirst().orElse(w));
		}
		boolean lyrics = "1".equals(p.get("lyrics"));
		boolean hd = "1".equals(p.get("hd"));
		int sort = Integer.parseInt(p.getOrDefault("sort", "0"));
		int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
		int count = Integer.parseInt(p.getOrDefault("count", "20"));
		Comparator<Item> order = sort == 1 ? Comparator.comparingLong(Item::duration)
				: sort == 2 ? Comparator.comparingLong(Item::popularity) : Comparator.comparingLong(Item::date);
		List<Item> found = all.stream().filter(i -> words.stream().allMatch(w -> i.words().contains(w)))
				.filter(i -> !lyrics || i.lyricsId() != 0).filter(i -> !hd || i.maxHd() >= 2)
				.sorted(order.reversed()).collect(Collectors.toList());
		StringBuilder xml = new StringBuilder("<response list=\"true\"><count>" + found.size() + "</count>");
		for (Item i : found.subList(Math.min(offset, found.size()), Math.min(offset + count, found.size()))) {
			if (kind.equals("audio")) {
				xml.append("<audio><aid>" + i.id() + "</aid><owner_id>" + i.owner() + "</owner_id><artist>" + esc(i.artist())
						+ "</artist><title>" + esc(i.title()) + "</title><duration>" + i.duration() + "</duration><url>" + base
						+ "media/audio" + i.id() + ".mp3</url>" + (i.lyricsId() == 0 ? "" : "<lyrics_id>" + i.lyricsId() + "</lyrics_id>")
						+ "</audio>");
			} else {
				xml.append("<video><id>" + i.id() + "</id><owner_id>" + i.owner() + "</owner_id><title>" + esc(i.title())
						+ "</title><description>" + esc(i.description()) + "</description><duration>" + i.duration()
						+ "</duration><image>" + base + "thumb/" + i.id() + ".png</image><date>" + i.date() + "</date><player>"
						+ base + "player/" + i.owner() + "_" + i.id() + "</player></video>");
			}
		}
		return xml.append("</response>").toString();
	}

	static String required(Map<String, String> p, String name) {
		String value = p.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new IllegalArgumentException(name + " is undefined");
		}
		return value;
	}

	/** The video whose key is OWNER_ID, or null. */
	static Item find(String kind, String key) {
		return items.stream().filter(i -> i.kind().equals(kind) && key.equals(i.owner() + "_" + i.id())).findFirst().orElse(null);
	}

	static boolean oneEditApart(String a, String b) {
		if (Math.abs(a.length() - b.length()) > 1 || a.equals(b)) {
			return false;
		}
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
			i++;
		}
		int ja = a.length() >= b.length() ? i + 1 : i;
		int jb = b.length() >= a.length() ? i + 1 : i;
		return a.substring(Math.min(ja, a.length())).equals(b.substring(Math.min(jb, b.length())));
	}

	static String error(int code, String message) {
		return "<error><error_code>" + code + "</error_code><error_msg>" + esc(message) + "</error_msg></error>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
