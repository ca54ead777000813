/*
 * Hosts the two main tabs shown after login. Each tab runs its own activity inside the TabHost,
 * VideosActivity or AudiosActivity, with a label from string resources and an icon decoded from a
 * drawable.
 */
package su.zenvavia.android.vk.media.lite;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

//-----------------------------------------------------------------------------------------------------------------------------------------

public class MainActivity extends TabActivity
{
	// ----------------------------------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// As in the login screen, this must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		TabHost tabHost = getTabHost();
		Intent intent = new Intent().setClass(this, VideosActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("videos").setIndicator(getString(R.string.tab_videos), new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.videos))).setContent(intent);
		// Tabs appear in the order they are added, so videos comes first and is the tab shown at
		// start.
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, AudiosActivity.class);
		spec = tabHost.newTabSpec("audios").setIndicator(getString(R.string.tab_audios), new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.audios))).setContent(intent);
		tabHost.addTab(spec);
	}
}
