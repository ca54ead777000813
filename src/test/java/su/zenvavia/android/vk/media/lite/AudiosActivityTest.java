/*
 * Drives AudiosActivity through the Ui helpers against the local API server. Each test logs in
 * first so that Core holds a token, then searches and checks rows, paging, the play and download
 * requests, the download counter, the lyrics dialogs and the offline toast. The expected titles
 * and counts follow from the server's answers to each query and from the Settings values a test
 * writes before opening the screen.
 */
package su.zenvavia.android.vk.media.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

@RunWith(RobolectricTestRunner.class)
public class AudiosActivityTest {
	private SharedPreferences settings;

	@Before
	public void logIn() {
		LoginExample.startStandIn();
		// Drops the intent that opens MainActivity, so a later getNextStartedActivity sees only
		// what the audio screen starts.
		shadowOf(LoginExample.logIn()).clearNextStartedActivities();
		// Values written here before a screen is built decide its sort order, page size,
		// auto-complete and download count.
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
	}

	private AudiosActivity search(String q) {
		AudiosActivity audios = Robolectric.buildActivity(AudiosActivity.class).setup().get();
		Ui.search(audios, R.id.searchAudioEditText, R.id.searchAudioButton, q);
		return audios;
	}

	private String title(AudiosActivity audios, int position) {
		return Ui.rowText(audios, position, R.id.audio_list_item_title);
	}

	@Test
	public void searchAutocorrectsSortsAndKeepsLyricsOnly() {
		// With auto-complete on, the misspelt query still finds three audios, and sortOn 2 fixes
		// the order checked below.
		settings.edit().putInt("sortOn", 2).putBoolean("autoComplete", true).commit();
		AudiosActivity audios = search("nigt");
		assertEquals(3, audios.getListAdapter().getCount());
		assertEquals("City Lights", title(audios, 0));
		assertEquals("Night Trains", Ui.rowText(audios, 0, R.id.audio_list_item_artist));
		assertEquals("00:05:55", Ui.rowText(audios, 0, R.id.audio_list_item_duration));
		assertEquals("Slow Rain", title(audios, 1));
		((CheckBox) audios.findViewById(R.id.isLyricsCheckBox)).setChecked(true);
		// The same query with the lyrics box checked keeps only the two audios that have lyrics.
		Ui.search(audios, R.id.searchAudioEditText, R.id.searchAudioButton, "nigt");
		assertEquals(2, audios.getListAdapter().getCount());
		assertEquals("One More Night", title(audios, 1));
	}

	@Test
	public void nextAndPreviousPageThroughResults() {
		// Pages of two rows, so Next shows results three and four and Previous returns to the
		// first page.
		settings.edit().putInt("resultsCount", 2).commit();
		AudiosActivity audios = search("r");
		assertEquals("Winter Sun", title(audios, 0));
		Ui.page(audios, AudiosActivity.MENU_ID_NEXT);
		assertEquals("Why?", title(audios, 0));
		Ui.page(audios, AudiosActivity.MENU_ID_PREVIOUS);
		assertEquals("Winter Sun", title(audios, 0));
	}

	@Test
	public void playViewsTheAudioUrl() {
		AudiosActivity audios = search("river");
		Ui.touch(audios, 0, AudiosActivity.LIST_ITEM_PLAY);
		Intent intent = shadowOf(audios).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("audio/*", intent.getType());
		// The intent carries the audio's URL as given by the server, built on api.url.
		assertEquals(System.getProperty("api.url") + "media/audio2.mp3", intent.getDataString());
	}

	@Test
	public void downloadEnqueuesArtistTitleMp3AndCounts() {
		AudiosActivity audios = search("why");
		Ui.touch(audios, 0, AudiosActivity.LIST_ITEM_DOWNLOAD);
		ShadowRequest request = Ui.lastDownload(audios);
		assertEquals(System.getProperty("api.url") + "media/audio6.mp3", request.getUri().toString());
		// Artist and title are joined by '-' and ".mp3" is added; the '?' of the title and one
		// character of the artist name become '_'.
		assertEquals("Red_Blue Duo-Why_.mp3", request.getDestination().getLastPathSegment());
		assertEquals("audio/mpeg", request.getMimeType());
		// The counter starts at 0 in fresh preferences, so one download leaves 499 of the 500.
		assertEquals("It remains 499 audio downloads.", Ui.toast());
	}

	@Test
	public void downloadLimitOfFiveHundredStays() {
		// With 500 already counted, the download is refused and no enqueue id is stored, so
		// lastDownload gives null.
		settings.edit().putInt("downloadedAudiosCount", 500).commit();
		AudiosActivity audios = search("why");
		Ui.touch(audios, 0, AudiosActivity.LIST_ITEM_DOWNLOAD);
		assertEquals("You have reached limit of audio downloads.", Ui.toast());
		assertNull(Ui.lastDownload(audios));
	}

	@Test
	public void lyricsShowTheAudiosTextOrNothing() {
		AudiosActivity audios = search("morning");
		Ui.touch(audios, 2, AudiosActivity.LIST_ITEM_LYRICS);
		assertEquals("We walk the sunrise road with nothing left to carry", Ui.dialogText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Closing the dialog and idling the looper lets the next touch open a new dialog, which
		// getLatestDialog then returns.
		shadowOf(Looper.getMainLooper()).idle();
		Ui.touch(audios, 0, AudiosActivity.LIST_ITEM_LYRICS);
		// Row 0 has no lyrics, so the dialog text is "".
		assertEquals("", Ui.dialogText());
	}

	@Test
	public void nothingFoundShowsNoItems() {
		AudiosActivity audios = search("zebra");
		assertEquals(0, audios.getListAdapter().getCount());
		assertEquals(audios.getString(R.string.no_items), Ui.toast());
	}

	@Test
	public void searchWorksOnceTheConnectionReturns() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the screen shows check_internet while being created; the search
		// after the network is restored must still work.
		shadowOf(cm).setActiveNetworkInfo(null);
		AudiosActivity audios = Robolectric.buildActivity(AudiosActivity.class).setup().get();
		assertEquals(audios.getString(R.string.check_internet), Ui.toast());
		shadowOf(cm).setActiveNetworkInfo(network);
		Ui.search(audios, R.id.searchAudioEditText, R.id.searchAudioButton, "river");
		assertEquals("River Song", title(audios, 0));
	}
}
