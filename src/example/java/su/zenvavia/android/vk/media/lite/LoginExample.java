package su.zenvavia.android.vk.media.lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start example (not a test): starts the API stand-in in stubs/ on a free loopback port, points
 * api.url at it, launches LoginActivity as a launcher would, plays the WebView's part and prints
 * what MainActivity shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

	@Test
	public void start() {
		startStandIn();
		LoginActivity login = logIn();
		Intent next = shadowOf(login).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		System.out.println("Logged in; " + main.getClass().getSimpleName() + " shows the tabs:");
		for (String tag : new String[] {"videos", "audios"}) {
			ShadowTabSpec tab = shadowOf(tabs.getSpecByTag(tag));
			System.out.println("  " + tag + ": label \"" + tab.getIndicatorLabel() + "\", icon " + (tab.getIndicatorIcon() != null)
					+ (tabs.getCurrentTabSpec() == tabs.getSpecByTag(tag) ? " (shown)" : ""));
		}
	}

	/**
	 * Starts the stand-in once per JVM, as `java stubs/ApiServer.java PORT`, and sets api.url.
	 */
	public static synchronized void startStandIn() {
		if (System.getProperty("api.url") != null) {
			return;
		}
		try {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			Process server = new ProcessBuilder(java, "stubs/ApiServer.java", String.valueOf(port))
					.redirectErrorStream(true).redirectOutput(new File("target/api-stand-in.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			for (int tries = 0; ; tries++) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					break;
				} catch (java.io.IOException e) {
					if (tries == 300 || !server.isAlive()) {
						throw new IllegalStateException("the API stand-in did not start", e);
					}
					Thread.sleep(100);
				}
			}
			System.setProperty("api.url", "http://127.0.0.1:" + port + "/");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Launches LoginActivity, fetches the page its WebView was given from the stand-in and hands
	 * the redirect that the page answers with to the WebView's client, as the WebView would.
	 */
	public static LoginActivity logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebView webView = (WebView) login.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(webView);
		try {
			HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
			page.setInstanceFollowRedirects(false);
			String redirect = page.getHeaderField("Location");
			page.disconnect();
			shadow.getWebViewClient().onPageFinished(webView, redirect);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return login;
	}
}
