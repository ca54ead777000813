/*
 * Walks LoginActivity, VideosActivity and AudiosActivity through their menus and the back key. On
 * each screen About must show a dialog naming the jsoup credit. On the two search screens, Show
 * downloads must start the system downloads view and Settings must start SettingsActivity. Back
 * must ask to quit and finish the screen once the positive button is pressed.
 */
package su.zenvavia.android.vk.media.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	@Test
	public void aboutQuitDownloadsAndSettingsFromEachScreen() {
		LoginExample.startStandIn();
		// One row per screen, holding the ids of About, Show downloads and Settings; the login
		// screen has only About, so its zeros are never used.
		int[][] screens = {{LoginActivity.MENU_ID_ABOUT, 0, 0}, {VideosActivity.MENU_ID_ABOUT, VideosActivity.MENU_ID_SHOW_DOWNLOADS,
				VideosActivity.MENU_ID_SETTINGS}, {AudiosActivity.MENU_ID_ABOUT, AudiosActivity.MENU_ID_SHOW_DOWNLOADS, AudiosActivity.MENU_ID_SETTINGS}};
		Class<?>[] classes = {LoginActivity.class, VideosActivity.class, AudiosActivity.class};
		for (int i = 0; i < classes.length; i++) {
			Activity activity = (Activity) Robolectric.buildActivity(classes[i].asSubclass(Activity.class)).setup().get();
			Ui.menu(activity, screens[i][0]);
			assertTrue(Ui.dialogText().contains(activity.getString(R.string.dialog_about_text_jsoup) + ":"));
			// Skips the login screen, whose menu has no download or settings items.
			if (i > 0) {
				Ui.menu(activity, screens[i][1]);
				assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
				Ui.menu(activity, screens[i][2]);
				assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
			activity.onBackPressed();
			AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.dialog_quit_text), shadowOf(quit).getMessage());
			quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the work the click posted, which finishes the activity.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}
}
