/*
 * Checks how call repeats on error 6, through getVideos: six quick searches started at attempt 1
 * each return the one video, while one started at attempt 3 has no repeat left and throws with the
 * API's message.
 */
package su.zenvavia.android.vk.media.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import su.zenvavia.android.vk.media.lite.core.Core;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	@Test
	public void tooManyCallsPerSecondAreRetriedUntilTheLastAttempt() throws Exception {
		LoginExample.startStandIn();
		LoginExample.logIn();
		for (int i = 0; i < 6; i++) {
			assertEquals(1, Core.getCore().getVideos("ocean", 0, 0, 10, 0, 1).size());
		}
		IOException error = assertThrows(IOException.class, () -> Core.getCore().getVideos("ocean", 0, 0, 10, 0, 3));
		assertEquals("Too many requests per second.", error.getMessage());
	}
}
