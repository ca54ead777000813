package su.zenvavia.android.vk.media.lite.core;

/**
 * An audio found by audio.search. Its lyrics are fetched by lyricsId the first time they are asked
 * for, and kept.
 */
public class Audio {
	private String artist;
	private String title;
	private long duration;
	private String url;
	private long lyricsId;
	private String lyrics;
	public Audio(String artist, String title, long duration, String url, long lyricsId) {
		this.artist = artist;
		this.title = title;
		this.duration = duration;
		this.url = url;
		this.lyricsId = lyricsId;
	}
	public String getArtist() {
		return artist;
	}
	public String getTitle() {
		return title;
	}
	public long getDuration() {
		return duration;
	}
	public String getURL() {
		return url;
	}
	/**
	 * An audio without lyrics (lyricsId 0), or one whose lyrics could not be fetched, gives "".
	 */
	public String getLyrics() {
		if (lyrics == null && lyricsId != 0) {
			lyrics = Core.getCore().getLyrics(lyricsId);
		}
		return lyrics == null ? "" : lyrics;
	}
}
