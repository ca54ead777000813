/*
 * Shows the touch dialog's action list, one row per string, with an icon chosen from icons by row
 * position. The activity adds play, download and lyrics in that order, so each icon lines up with
 * the LIST_ITEM_* position handled by the activity's click listener.
 */
package su.zenvavia.android.vk.media.lite;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class ContextMenuAdapter extends ArrayAdapter<String>
{
	// Variables
	private Activity context;
	private List<String> menuItems;
	// Icons.
	private int[] icons =
	{
			R.drawable.play,
			R.drawable.download,
			R.drawable.description_lyrics,
			R.drawable.add
	};
	// Constructor
	public ContextMenuAdapter(Activity context, List<String> menuItems)
	{
		super(context, R.layout.context_menu_list_item, menuItems);
		this.context = context;
		this.menuItems = menuItems;
	}
	// Create a new view for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, ignoring convertView.
		View rowView = inflater.inflate(R.layout.context_menu_list_item, null, true);
		// Get menu item.
		String item = menuItems.get(position);
		if (item != null)
		{
			// Icon.
			ImageView icon = (ImageView)rowView.findViewById(R.id.context_menu_list_item_icon);
			// Icons are picked by position, so the list may hold at most four items and must keep
			// the icon order.
			icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), icons[position]));
			// name.
			TextView name = (TextView)rowView.findViewById(R.id.context_menu_list_item_name);
			name.setText(item);
		}
		return rowView;
	}
}
