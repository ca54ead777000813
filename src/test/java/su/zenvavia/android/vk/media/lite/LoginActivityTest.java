/*
 * Checks the login flow and the main screen. A login through LoginExample.logIn finishes
 * LoginActivity, starts MainActivity and leaves a token in Core that the audio search accepts.
 * Pages whose URL carries no token leave the login screen open. MainActivity opens on the videos
 * tab and lists videos, then audios, each with a label, an icon and a target activity.
 */
package su.zenvavia.android.vk.media.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

import su.zenvavia.android.vk.media.lite.core.Core;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Before
	public void startStandIn() {
		LoginExample.startStandIn();
	}

	@Test
	public void loginOpensMainAndItsTokenReachesTheApi() throws Exception {
		LoginActivity login = LoginExample.logIn();
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A search that succeeds shows that the token taken from the redirect reached Core.
		assertEquals(1, Core.getCore().getAudios("river", 0, 0, 10, 0, false, 1).size());
	}

	@Test
	public void pagesWithoutATokenLeadNowhere() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebView webView = (WebView) login.findViewById(R.id.webView);
		String page = shadowOf(webView).getLastLoadedUrl();
		// The login page is built from api.url and the app id that Core holds.
		assertTrue(page.startsWith(System.getProperty("api.url") + "oauth/authorize?client_id=" + Core.getCore().getAPP_ID()));
		shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
		// Neither the login page nor a blank page carries a token, so the activity must not finish
		// or start MainActivity.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, System.getProperty("api.url") + "blank.html");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void mainShowsVideosThenAudiosTabs() {
		// MainActivity is built without a login, since the tab set-up does not need a token.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		assertEquals(tabs.getSpecByTag("videos"), tabs.getCurrentTabSpec());
		String[][] expected = {{"videos", "Videos", VideosActivity.class.getName()}, {"audios", "Audios", AudiosActivity.class.getName()}};
		for (String[] tab : expected) {
			ShadowTabSpec spec = shadowOf(tabs.getSpecByTag(tab[0]));
			assertEquals(tab[1], spec.getIndicatorLabel());
			assertNotNull(spec.getIndicatorIcon());
			assertEquals(tab[2], spec.getContentAsIntent().getComponent().getClassName());
		}
	}
}
