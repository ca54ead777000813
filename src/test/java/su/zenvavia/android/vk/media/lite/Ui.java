package su.zenvavia.android.vk.media.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ListActivity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

/**
 * What a user does on the screens, for the tests: search, pick a menu item, touch a row and pick
 * an item, and wait for the background work to come back to the UI thread.
 */
final class Ui {
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not answer in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the progress dialog that the last action showed is closed. */
	static void waitForProgress() {
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
	}

	static void search(Activity activity, int editText, int button, String q) {
		((EditText) activity.findViewById(editText)).setText(q);
		activity.findViewById(button).performClick();
		waitForProgress();
	}

	static void menu(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(id)).click();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks Next or Previous and waits for the page. */
	static void page(Activity activity, int id) {
		menu(activity, id);
		waitForProgress();
	}

	/** Touches row position and picks item in the dialog that opens. */
	static void touch(ListActivity activity, int position, int item) {
		shadowOf(activity.getListView()).performItemClick(position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String rowText(ListActivity activity, int position, int id) {
		View row = activity.getListAdapter().getView(position, null, activity.getListView());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTextView)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The download request the screen enqueued last, as DownloadManager holds it. */
	static ShadowRequest lastDownload(Activity activity) {
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getLong("enqueue", -1);
		return id < 0 ? null : shadowOf(shadowOf(dm).getRequest(id));
	}
}
