/*
 * Edits search and playback preferences kept in the private SharedPreferences file "Settings".
 * onCreate fills each control from its key and uses a default when the key is missing.
 * onBackPressed writes the values back and commits them only when the results count is valid, so
 * leaving the screen is also how changes get saved.
 */
package su.zenvavia.android.vk.media.lite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.LinkedList;
import java.util.List;

import su.zenvavia.android.vk.media.lite.core.Core;

//-----------------------------------------------------------------------------------------------------------------------------------------

public class SettingsActivity extends Activity
{

	// ----------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		// The defaults used here (false, 10, position 0) apply until the first successful save.
		SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
		((CheckBox)findViewById(R.id.playBestQualityCheckBox)).setChecked(settings.getBoolean("playBestQuality", false));
		((CheckBox)findViewById(R.id.downloadBestQualityCheckBox)).setChecked(settings.getBoolean("downloadBestQuality", false));
		((EditText)findViewById(R.id.resultsCountEditText)).setText(String.valueOf(settings.getInt("resultsCount", 10)));
		Spinner sortOnSpinner = (Spinner)findViewById(R.id.sortOnSpinner);
		List<String> orderNames = new LinkedList<String>();
		// The selected spinner position is what gets stored under sortOn, so the order of this
		// list fixes what saved values mean: 0 is date, 1 is duration, 2 is popularity.
		orderNames.add(getString(R.string.sortOnDate));
		orderNames.add(getString(R.string.sortOnDuration));
		orderNames.add(getString(R.string.sortOnPopularity));
		ArrayAdapter<String> orderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, orderNames);
		orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortOnSpinner.setAdapter(orderAdapter);
		sortOnSpinner.setSelection(settings.getInt("sortOn", 0));
		((CheckBox)findViewById(R.id.autoCompleteCheckBox)).setChecked(settings.getBoolean("autoComplete", false));
	}

	// ----------------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed()
	{
		SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("playBestQuality", ((CheckBox)findViewById(R.id.playBestQualityCheckBox)).isChecked());
		editor.putBoolean("downloadBestQuality", ((CheckBox)findViewById(R.id.downloadBestQualityCheckBox)).isChecked());
		try
		{
			// Non-numeric text throws NumberFormatException, which the catch below handles like
			// the range error. For example, "abc", "0" and "250" all fail, while "200" passes.
			int resultsCount = Integer.parseInt(((EditText)findViewById(R.id.resultsCountEditText)).getText().toString());
			if(resultsCount < 1 || resultsCount > 200)
			{
				throw new Exception("results count is out of range (1-200)");
			}
			editor.putInt("resultsCount", resultsCount);
		}
		catch(Exception e)
		{
			// Returning before commit and super.onBackPressed drops every edit, including the
			// checkbox values already put. The user stays on this screen to correct the count.
			Core.getCore().showInfoToast(getApplicationContext(), getString(R.string.toastResultsCount));
			return;
		}
		editor.putInt("sortOn", ((Spinner)findViewById(R.id.sortOnSpinner)).getSelectedItemPosition());
		editor.putBoolean("autoComplete", ((CheckBox)findViewById(R.id.autoCompleteCheckBox)).isChecked());
		// commit writes the values synchronously before the activity closes.
		editor.commit();
		super.onBackPressed();
	}
}
