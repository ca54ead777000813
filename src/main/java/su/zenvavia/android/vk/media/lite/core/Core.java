/*
 * Turns search, add and lyrics requests into calls against an XML API, and the parsed answers into
 * Audio, Video and Link objects. Each API method builds a Query and passes it, with the attempt
 * number to start from, to call. call puts the current access token on the query, fetches and
 * parses the XML, and repeats on failure; the method then reads values from the document with
 * text. Video links take another route: getLinks fetches the player page with Jsoup and reads the
 * var assignments in its scripts with variable. The session fields live in the one instance
 * getCore hands out, so the token the login sets is used by every later call.
 */
package su.zenvavia.android.vk.media.lite.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The singleton the screens share: the session the login sets, and the API calls. A call that
 * fails with error 6 (too many calls per second) or an I/O error is repeated after a pause, up to
 * ATTEMPTS attempts in all; other API errors reach the caller as an IOException with the API's
 * message.
 */
public class Core {
	/**
	 * A call started at attempt 1 gets up to three tries; one started at 3 gets just one.
	 */
	private static final int ATTEMPTS = 3;
	private static final long PAUSE = 1000;
	/**
	 * Indexed by video_max_hd in getLinks, so index 0 gives 240 and index 3 gives 720.
	 */
	private static final int[] RESOLUTIONS = {240, 360, 480, 720};
	private static Core core;
	private String APP_ID = "2950346";
	/**
	 * Empty until the login sets it; call reads it again on every attempt, so a changed token
	 * takes effect on the next request.
	 */
	private String accessToken = "";
	private String userId = "";
	private int expiresIn = 0;

	/**
	 * synchronized so that two threads asking first at the same moment cannot create two instances
	 * with separate sessions.
	 */
	public static synchronized Core getCore() {
		if (core == null) {
			core = new Core();
		}
		return core;
	}
	public String getAPP_ID() {
		return APP_ID;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}
	public boolean isConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	public void showInfoToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public List<Audio> getAudios(String q, int lyrics, int sort, int count, int offset, boolean autoComplete, int attempt)
			throws ParserConfigurationException, IOException, SAXException {
		Query query = new Query();
		query.setMETHOD_NAME("audio.search.xml");
		query.addPARAMETER("q", q);
		query.addPARAMETER("auto_complete", autoComplete ? 1 : 0);
		query.addPARAMETER("lyrics", lyrics);
		query.addPARAMETER("sort", sort);
		query.addPARAMETER("count", count);
		query.addPARAMETER("offset", offset);
		List<Audio> audios = new LinkedList<Audio>();
		NodeList items = call(query, attempt).getElementsByTagName("audio");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String lyricsId = text(item, "lyrics_id");
			// A missing lyrics_id gives "", which is mapped to 0, the value Audio treats as having
			// no lyrics.
			audios.add(new Audio(text(item, "artist"), text(item, "title"), Long.parseLong(text(item, "duration")),
					text(item, "url"), lyricsId.equals("") ? 0 : Long.parseLong(lyricsId)));
		}
		return audios;
	}

	public List<Video> getVideos(String q, int hd, int sort, int count, int offset, int attempt)
			throws ParserConfigurationException, IOException, SAXException {
		Query query = new Query();
		query.setMETHOD_NAME("video.search.xml");
		query.addPARAMETER("q", q);
		query.addPARAMETER("hd", hd);
		query.addPARAMETER("sort", sort);
		query.addPARAMETER("count", count);
		query.addPARAMETER("offset", offset);
		List<Video> videos = new LinkedList<Video>();
		NodeList items = call(query, attempt).getElementsByTagName("video");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			videos.add(new Video(Long.parseLong(text(item, "id")), Long.parseLong(text(item, "owner_id")), text(item, "title"),
					text(item, "description"), Long.parseLong(text(item, "duration")), text(item, "image"), text(item, "player")));
		}
		return videos;
	}

	/**
	 * Reads the video's player page: with video_no_flv 0 the one flv link, else an mp4 link for
	 * each resolution up to video_max_hd, lowest first.
	 */
	public List<Link> getLinks(String player, int attempt)
			throws ParserConfigurationException, IOException, SAXException, URISyntaxException {
		String script;
		try {
			// Only this fetch is repeated; a page lacking one of the variables fails in variable
			// with an IOException that reaches the caller at once.
			script = Jsoup.connect(player).get().select("script").html();
		} catch (IOException e) {
			if (attempt >= ATTEMPTS) {
				throw e;
			}
			pause();
			return getLinks(player, attempt + 1);
		}
		// With host "h/", uid "7" and vtag "v", the base is "h/u7/video/v", to which each link
		// adds its suffix.
		String video = variable(script, "video_host") + "u" + variable(script, "video_uid") + "/video/" + variable(script, "video_vtag");
		List<Link> links = new LinkedList<Link>();
		if (variable(script, "video_no_flv").equals("0")) {
			links.add(new Link(video + ".flv", 240, "flv"));
		} else {
			// The bound is inclusive: video_max_hd 2 yields 240, 360 and 480 mp4 links.
			for (int i = 0; i <= Integer.parseInt(variable(script, "video_max_hd")); i++) {
				links.add(new Link(video + "." + RESOLUTIONS[i] + ".mp4", RESOLUTIONS[i], "mp4"));
			}
		}
		return links;
	}

	public boolean addVideoToMine(Video video) {
		Query query = new Query();
		query.setMETHOD_NAME("video.add.xml");
		query.addPARAMETER("video_id", video.getId());
		query.addPARAMETER("owner_id", video.getOwnerId());
		try {
			// Starts at attempt 1; the result is true only when the whole root text, trimmed, is
			// 1, and any API, parse or network failure gives false.
			return call(query, 1).getDocumentElement().getTextContent().trim().equals("1");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The text of the lyrics with this id, or null when they could not be fetched.
	 */
	String getLyrics(long lyricsId) {
		Query query = new Query();
		query.setMETHOD_NAME("audio.getLyrics.xml");
		query.addPARAMETER("lyrics_id", lyricsId);
		try {
			// An API error or a failed fetch gives null, which Audio turns into ""; an answer with
			// no text element gives "" directly.
			return text(call(query, 1).getDocumentElement(), "text");
		} catch (Exception e) {
			return null;
		}
	}

	private Document call(Query query, int attempt) throws ParserConfigurationException, IOException, SAXException {
		query.setACCESS_TOKEN(accessToken);
		Document document;
		try {
			InputStream in = new URL(query.getURL()).openStream();
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			if (attempt >= ATTEMPTS) {
				throw e;
			}
			pause();
			return call(query, attempt + 1);
		}
		Element root = document.getDocumentElement();
		if (root.getTagName().equals("error")) {
			// Starting at 1 with error 6 each time: attempts 1 and 2 pause and repeat, and attempt
			// 3 falls through and throws with the API's error_msg.
			if (text(root, "error_code").equals("6") && attempt < ATTEMPTS) {
				pause();
				return call(query, attempt + 1);
			}
			throw new IOException(text(root, "error_msg"));
		}
		return document;
	}

	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		// getElementsByTagName searches every descendant, so the first match at any depth wins.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static String variable(String script, String name) throws IOException {
		// The value may be quoted or not and ends at a quote or semicolon: "var video_max_hd =
		// '2';" yields 2.
		Matcher matcher = Pattern.compile("var " + name + " = '?([^';]*)'?;").matcher(script);
		if (!matcher.find()) {
			throw new IOException("no " + name + " in the player page");
		}
		return matcher.group(1);
	}

	private static void pause() {
		try {
			Thread.sleep(PAUSE);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns at once, so the repeat runs without waiting,
			// and later pauses on this thread end at once too.
			Thread.currentThread().interrupt();
		}
	}
}
