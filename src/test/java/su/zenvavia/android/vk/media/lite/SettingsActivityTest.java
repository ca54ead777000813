/*
 * Checks that SettingsActivity shows the stored Settings values, saves the edited ones when Back
 * is pressed and then finishes. A results count that is empty, not a number, or outside 1 to 200
 * keeps the screen open, shows a toast and saves nothing at all, not even a changed check box.
 */
package su.zenvavia.android.vk.media.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * Robolectric resets application state between tests, so each test starts with this file
	 * empty, which the test below relies on.
	 */
	private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);

	private CheckBox checkBox(SettingsActivity activity, int id) {
		return (CheckBox) activity.findViewById(id);
	}

	@Test
	public void showsStoredValuesAndBackSavesThem() {
		settings.edit().putBoolean("playBestQuality", true).putInt("resultsCount", 30).putInt("sortOn", 2).commit();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		EditText resultsCount = (EditText) activity.findViewById(R.id.resultsCountEditText);
		Spinner sortOn = (Spinner) activity.findViewById(R.id.sortOnSpinner);
		assertTrue(checkBox(activity, R.id.playBestQualityCheckBox).isChecked());
		assertFalse(checkBox(activity, R.id.downloadBestQualityCheckBox).isChecked());
		assertEquals("30", resultsCount.getText().toString());
		// The stored sortOn of 2 selects the spinner entry "Popularity".
		assertEquals("Popularity", sortOn.getSelectedItem());
		checkBox(activity, R.id.downloadBestQualityCheckBox).setChecked(true);
		checkBox(activity, R.id.autoCompleteCheckBox).setChecked(true);
		resultsCount.setText("200");
		sortOn.setSelection(1);
		// Back saves each control: 200, the top of the allowed range, is accepted, and spinner
		// position 1 is stored as sortOn 1.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(settings.getBoolean("downloadBestQuality", false));
		assertTrue(settings.getBoolean("autoComplete", false));
		assertEquals(200, settings.getInt("resultsCount", 0));
		assertEquals(1, settings.getInt("sortOn", 0));
	}

	@Test
	public void resultsCountOutsideOneToTwoHundredKeepsTheScreenAndSavesNothing() {
		// Inputs: empty, not a number, and one just below and one just above the range 1 to 200.
		for (String input : new String[] {"", "ten", "0", "201"}) {
			SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
			checkBox(activity, R.id.playBestQualityCheckBox).setChecked(true);
			((EditText) activity.findViewById(R.id.resultsCountEditText)).setText(input);
			// The checked play box must not be saved either, since rejection stops the whole save.
			activity.onBackPressed();
			assertFalse(input, activity.isFinishing());
			assertEquals(activity.getString(R.string.toastResultsCount), Ui.toast());
			// Stays empty on each pass, so no earlier pass saved anything either.
			assertTrue(settings.getAll().isEmpty());
		}
	}
}
