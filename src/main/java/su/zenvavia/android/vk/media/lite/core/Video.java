package su.zenvavia.android.vk.media.lite.core;

import java.util.LinkedList;
import java.util.List;

/**
 * A video found by video.search. Its links start empty and are filled from the player page when
 * it is first played or downloaded.
 */
public class Video {
	private long id;
	private long ownerId;
	private String title;
	private String description;
	private long duration;
	private String thumb;
	private String player;
	private List<Link> links = new LinkedList<Link>();
	public Video(long id, long ownerId, String title, String description, long duration, String thumb, String player) {
		this.id = id;
		this.ownerId = ownerId;
		this.title = title;
		this.description = description;
		this.duration = duration;
		this.thumb = thumb;
		this.player = player;
	}
	public long getId() {
		return id;
	}
	public long getOwnerId() {
		return ownerId;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public long getDuration() {
		return duration;
	}
	public String getThumb() {
		return thumb;
	}
	public String getPlayer() {
		return player;
	}
	public List<Link> getLinks() {
		return links;
	}
	public void setLinks(List<Link> links) {
		this.links = links;
	}
}
