package su.zenvavia.android.vk.media.lite.core;

/**
 * One playable file of a video: its URL, its resolution (240, 360, 480 or 720) and its type (flv
 * or mp4).
 */
public class Link {
	private String url;
	private int resolution;
	private String type;
	public Link(String url, int resolution, String type) {
		this.url = url;
		this.resolution = resolution;
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public int getResolution() {
		return resolution;
	}
	public String getType() {
		return type;
	}
}
