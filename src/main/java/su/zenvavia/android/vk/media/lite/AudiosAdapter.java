/*
 * Renders each Audio as a list row with a fixed icon, HTML-decoded title and artist, and a
 * zero-padded hours:minutes:seconds duration. It is built on the activity's initial list, and the
 * activity's returnRes refills it through clear and add.
 */
package su.zenvavia.android.vk.media.lite;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import su.zenvavia.android.vk.media.lite.core.Audio;

class AudiosAdapter extends ArrayAdapter<Audio>
{
	// Variables
	private Activity context;
	private List<Audio> audios;
	// Constructor
	public AudiosAdapter(Activity context, List<Audio> audios)
	{
		super(context, R.layout.audio_list_item, audios);
		this.context = context;
		this.audios = audios;
	}
	// Create a new view for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = null;
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call; convertView is not reused.
		rowView = inflater.inflate(R.layout.audio_list_item, null, true);
		// Get audio.
		Audio audio = audios.get(position);
		// A null entry returns the row with the layout's default contents.
		if (audio != null)
		{
			// Thumbnail.
			ImageView thumbnail = (ImageView)rowView.findViewById(R.id.audio_list_item_thumbnail);
			thumbnail.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.audios));
			// Title.
			TextView title = (TextView)rowView.findViewById(R.id.audio_list_item_title);
			title.setText(Html.fromHtml(audio.getTitle()));
			// Artist.
			TextView artist = (TextView)rowView.findViewById(R.id.audio_list_item_artist);
			artist.setText(Html.fromHtml(audio.getArtist()));
			// Duration.
			long totalSecs = audio.getDuration();
			// 3725 seconds gives 1 hour; the remaining 125 seconds give 2 minutes and 5 seconds,
			// shown as 01:02:05. Values up to 9 get a leading zero, and hours above 99 print in
			// full.
			long hours = (totalSecs / 3600);
			long minutes = ((totalSecs % 3600) / 60);
			long seconds = (totalSecs % 3600) % 60;
			String sHours = ((hours <= 9) ? "0" + hours : hours + "");
			String sMinutes = ((minutes <= 9) ? "0" + minutes : minutes + "");
			String sSeconds = ((seconds <= 9) ? "0" + seconds : seconds + "");
			TextView duration = (TextView)rowView.findViewById(R.id.audio_list_item_duration);
			duration.setText(sHours + ":" + sMinutes + ":" + sSeconds);
		}
		return rowView;
	}
}
