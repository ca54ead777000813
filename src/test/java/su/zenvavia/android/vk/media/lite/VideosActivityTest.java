/*
 * Drives VideosActivity through the Ui helpers against the local API server, after a login in
 * setup so that Core holds a token. The tests cover the search with its sort setting, HD box and
 * special characters, paging and its bounds, playing and downloading through the links read from
 * the player page, the best-quality settings, flv-only videos and the download limit. They also
 * cover the description and add-to-mine dialogs, empty results, API errors and lost connectivity.
 * Play, download and add run in the background, so those tests wait on the progress dialog or a
 * toast before checking intents or requests.
 */
package su.zenvavia.android.vk.media.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

import su.zenvavia.android.vk.media.lite.core.Core;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {
	private SharedPreferences settings;

	@Before
	public void logIn() {
		LoginExample.startStandIn();
		shadowOf(LoginExample.logIn()).clearNextStartedActivities();
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
	}

	private VideosActivity open() {
		return Robolectric.buildActivity(VideosActivity.class).setup().get();
	}

	private VideosActivity search(String q) {
		VideosActivity videos = open();
		Ui.search(videos, R.id.searchVideoEditText, R.id.searchVideoButton, q);
		return videos;
	}

	private String title(VideosActivity videos, int position) {
		return Ui.rowText(videos, position, R.id.video_list_item_title);
	}

	@Test
	public void searchShowsRowsSortedBySettingAndHdBox() {
		// sortOn 1 puts the bike ride before the lake; other sort values are expected to give a
		// different order.
		settings.edit().putInt("sortOn", 1).commit();
		VideosActivity videos = search("mountain");
		assertEquals(2, videos.getListAdapter().getCount());
		assertEquals("Mountain bike ride", title(videos, 0));
		assertEquals("00:10:00", Ui.rowText(videos, 0, R.id.video_list_item_duration));
		assertEquals("Mountain lake", title(videos, 1));
		ImageView thumbnail = (ImageView) videos.getListAdapter().getView(0, null, videos.getListView())
				.findViewById(R.id.video_list_item_thumbnail);
		// The row's image was fetched from the thumbnail URL and decoded, and the server's image
		// is 16 pixels wide.
		assertEquals(16, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		((CheckBox) videos.findViewById(R.id.isHDCheckBox)).setChecked(true);
		// With the HD box checked, only the HD video remains.
		Ui.search(videos, R.id.searchVideoEditText, R.id.searchVideoButton, "mountain");
		assertEquals(1, videos.getListAdapter().getCount());
		assertEquals("Mountain bike ride", title(videos, 0));
		((CheckBox) videos.findViewById(R.id.isHDCheckBox)).setChecked(false);
		// A query with '&' must still find its video, whose title keeps '&', ':' and '?'.
		Ui.search(videos, R.id.searchVideoEditText, R.id.searchVideoButton, "cats & dogs");
		assertEquals(1, videos.getListAdapter().getCount());
		assertEquals("Cats & Dogs: the best moments?", title(videos, 0));
	}

	@Test
	public void nextAndPreviousPageThroughResults() {
		// Pages of three rows over the results for "a".
		settings.edit().putInt("resultsCount", 3).commit();
		VideosActivity videos = search("a");
		assertEquals("Mountain lake", title(videos, 0));
		Ui.page(videos, VideosActivity.MENU_ID_NEXT);
		assertEquals("Cooking pasta at home", title(videos, 0));
		Ui.page(videos, VideosActivity.MENU_ID_PREVIOUS);
		assertEquals("Mountain lake", title(videos, 0));
	}

	@Test
	public void pagingStopsAtTheEnds() {
		settings.edit().putInt("resultsCount", 3).commit();
		VideosActivity videos = search("a");
		// Previous on the first page leaves it in place.
		Ui.page(videos, VideosActivity.MENU_ID_PREVIOUS);
		assertEquals("Mountain lake", title(videos, 0));
		for (int i = 0; i < 3; i++) {
			Ui.page(videos, VideosActivity.MENU_ID_NEXT);
		}
		// The last Next lands on, or stays at, the final page, which holds only two rows.
		assertEquals(2, videos.getListAdapter().getCount());
		assertEquals("Mountain bike ride", title(videos, 0));
	}

	@Test
	public void playStartsTheFirstLink() {
		VideosActivity videos = search("cats");
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_PLAY);
		// Links are read from the player page in the background, so the intent exists only after
		// the progress dialog closes.
		Ui.waitForProgress();
		Intent intent = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/*", intent.getType());
		// Without the best-quality setting the first link is played, and getLinks lists the lowest
		// resolution, 240, first.
		assertEquals(System.getProperty("api.url") + "media/u3001/video/v11.240.mp4", intent.getDataString());
	}

	@Test
	public void bestQualitySettingsTakeTheLastLink() {
		settings.edit().putBoolean("playBestQuality", true).putBoolean("downloadBestQuality", true).commit();
		VideosActivity videos = search("cats");
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_PLAY);
		Ui.waitForProgress();
		// Best quality takes the last link, which is 720 because the links run from lowest to
		// highest.
		assertTrue(shadowOf(videos).getNextStartedActivity().getDataString().endsWith("/v11.720.mp4"));
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_DOWNLOAD);
		Ui.waitForProgress();
		assertTrue(Ui.lastDownload(videos).getUri().toString().endsWith("/v11.720.mp4"));
	}

	@Test
	public void flvOnlyVideoIsRefused() {
		// This video's page sets video_no_flv to 0, so it has only an flv link, and both play and
		// download are refused with a toast.
		VideosActivity videos = search("cartoon");
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_PLAY);
		Ui.waitForProgress();
		assertEquals(videos.getString(R.string.toast_can_not_play_download), Ui.toast());
		assertNull(shadowOf(videos).getNextStartedActivity());
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_DOWNLOAD);
		Ui.waitForProgress();
		assertNull(Ui.lastDownload(videos));
	}

	@Test
	public void downloadEnqueuesTheCleanedFileNameAndCounts() {
		VideosActivity videos = search("cats");
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_DOWNLOAD);
		Ui.waitForProgress();
		ShadowRequest request = Ui.lastDownload(videos);
		assertEquals(System.getProperty("api.url") + "media/u3001/video/v11.240.mp4", request.getUri().toString());
		// '&', ':' and '?' in the title become '_', and the resolution and type are added, in the
		// Download directory.
		assertTrue(request.getDestination().getPath().endsWith("/Download/Cats _ Dogs_ the best moments_.240.mp4"));
		assertEquals("video/mp4", request.getMimeType());
		assertEquals(1, settings.getInt("downloadedVideosCount", 0));
		// The counter goes from 0 to 1, leaving 99 of the 100 allowed.
		assertEquals("It remains 99 video downloads.", Ui.toast());
	}

	@Test
	public void downloadLimitOfOneHundredStays() {
		// With 100 already counted, the download is refused and the counter stays at 100.
		settings.edit().putInt("downloadedVideosCount", 100).commit();
		VideosActivity videos = search("cats");
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_DOWNLOAD);
		Ui.waitForProgress();
		assertEquals("You have reached limit of video downloads.", Ui.toast());
		assertNull(Ui.lastDownload(videos));
		assertEquals(100, settings.getInt("downloadedVideosCount", 0));
	}

	@Test
	public void descriptionShowsInADialog() {
		VideosActivity videos = search("cats");
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_DESCRIPTION);
		assertEquals("Funny pets at home", Ui.dialogText());
	}

	@Test
	public void toMineAddsTheVideoOrTellsTheError() {
		VideosActivity videos = search("cats");
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_TO_MINE);
		// The add runs in the background and shows no progress dialog, so the test waits for the
		// first toast.
		Ui.waitUntil(() -> Ui.toast() != null);
		assertEquals(videos.getString(R.string.toast_video_added_to_mine), Ui.toast());
		// The server rejects a token it did not issue, so addVideoToMine returns false and the
		// error toast follows.
		Core.getCore().setAccessToken("not-issued");
		Ui.touch(videos, 0, VideosActivity.LIST_ITEM_TO_MINE);
		Ui.waitUntil(() -> !Ui.toast().equals(videos.getString(R.string.toast_video_added_to_mine)));
		assertEquals(videos.getString(R.string.toast_video_add_to_mine_error), Ui.toast());
	}

	@Test
	public void nothingFoundShowsNoItems() {
		VideosActivity videos = search("zebra");
		assertEquals(0, videos.getListAdapter().getCount());
		assertEquals(videos.getString(R.string.no_items), Ui.toast());
	}

	@Test
	public void apiErrorShowsTheInputOutputToast() {
		// An empty query is answered with an API error, which the screen reports with the
		// input/output toast and no rows.
		VideosActivity videos = search("");
		assertEquals(0, videos.getListAdapter().getCount());
		assertTrue(ShadowToast.showedToast(videos.getString(R.string.toast_input_output_problem)));
	}

	@Test
	public void noConnectionShowsCheckInternet() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		VideosActivity videos = open();
		// The screen was created online, so only the search click shows check_internet.
		shadowOf(cm).setActiveNetworkInfo(null);
		videos.findViewById(R.id.searchVideoButton).performClick();
		assertEquals(videos.getString(R.string.check_internet), Ui.toast());
		assertEquals(0, videos.getListAdapter().getCount());
		VideosActivity createdOffline = open();
		// Creating a screen while offline adds a second toast, and that screen can still search
		// once the network is back.
		assertEquals(2, ShadowToast.shownToastCount());
		shadowOf(cm).setActiveNetworkInfo(network);
		Ui.search(createdOffline, R.id.searchVideoEditText, R.id.searchVideoButton, "mountain");
		assertEquals(2, createdOffline.getListAdapter().getCount());
	}
}
