/*
 * Renders rows of the video list. Each row shows the video's thumbnail, looked up by id in a
 * shared map, its title parsed from HTML into styled text, and its duration formatted as hh:mm:ss.
 */
package su.zenvavia.android.vk.media.lite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import su.zenvavia.android.vk.media.lite.core.Video;

//-----------------------------------------------------------------------------------------------------------------------------------------

class VideosAdapter extends ArrayAdapter<Video>
{
	private Activity context;
	private List<Video> videos;
	/**
	 * The map is keyed by video id; a missing entry yields a null bitmap, which leaves the image
	 * empty.
	 */
	private Map<Long, Bitmap> thumbnails;

	// ----------------------------------------------------------------------------------------------------
	public VideosAdapter(Activity context, List<Video> videos, Map<Long, Bitmap> thumbnails)
	{
		super(context, R.layout.video_list_item, videos);
		this.context = context;
		this.videos = videos;
		this.thumbnails = thumbnails;
	}

	// ----------------------------------------------------------------------------------------------------
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, and convertView is not used.
		View rowView = inflater.inflate(R.layout.video_list_item, null, true);
		Video video = videos.get(position);
		// For a null entry, the row is returned as inflated, with no data filled in.
		if(video != null)
		{
			((ImageView)rowView.findViewById(R.id.video_list_item_thumbnail)).setImageBitmap(thumbnails.get(video.getId()));
			((TextView)rowView.findViewById(R.id.video_list_item_title)).setText(Html.fromHtml(video.getTitle()));
			// The duration is in seconds; e.g. 3725 gives hour 1, minute 2 and second 5, shown as
			// 01:02:05. Each part below 10 gets a leading zero, and hours above 99 print all their
			// digits, e.g. 100:00:00.
			long duration = video.getDuration();
			long hour = duration / 3600;
			long minute = (duration % 3600) / 60;
			long second = ((duration % 3600) % 60);
			String sHour;
			String sMinute;
			String sSecond;
			if(hour <= 9)
			{
				sHour = "0" + hour;
			}
			else
			{
				sHour = "" + hour;
			}
			if(minute <= 9)
			{
				sMinute = "0" + minute;
			}
			else
			{
				sMinute = "" + minute;
			}
			if(second <= 9)
			{
				sSecond = "0" + second;
			}
			else
			{
				sSecond = "" + second;
			}
			TextView durationTextView = (TextView)rowView.findViewById(R.id.video_list_item_duration);
			durationTextView.setText(sHour + ":" + sMinute + ":" + sSecond);
		}
		return rowView;
	}
}
