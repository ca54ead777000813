/*
 * Searches for audio records through Core and shows them as a paged list, then lets the user play,
 * download or read the lyrics of a tapped entry. The search button and the Previous and Next menu
 * items set the query fields (q, lyrics, offset, count, sort, autoComplete) on the UI thread. They
 * then start a background thread running viewAudioEntries, which calls getAudios; that method
 * posts showToastRunnable on failure and always posts returnRes, which refills audiosAdapter and
 * dismisses the progress dialog. Tapping a row stores touchedAudio and opens a dialog built in
 * onCreateDialog, and the dialogs that read touchedAudio are removed after use so they are rebuilt
 * for the next entry.
 */
package su.zenvavia.android.vk.media.lite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import su.zenvavia.android.vk.media.lite.core.Audio;
import su.zenvavia.android.vk.media.lite.core.Core;

public class AudiosActivity extends ListActivity
{
	private Context context;
	private SharedPreferences defaultPreferences;
	/**
	 * Private "Settings" store; resultsCount, sortOn, autoComplete and the download counter are
	 * read from it at each request, so changed values apply from the next request on.
	 */
	private SharedPreferences settings;
	// Items
	private List<Audio> audios = new LinkedList<Audio>();
	/**
	 * Entry whose row was last tapped; the touch dialog and the lyrics dialog read it when they
	 * are built.
	 */
	private Audio touchedAudio;
	// Parameters
	private int offset = 1;
	/**
	 * Page size and sort order sent to Core; both are reloaded from settings before every request.
	 */
	private int count = 10;
	private int sort = 0;
	private boolean autoComplete = false;
	/**
	 * Search text captured from the edit box when searching; Previous and Next reuse it unchanged.
	 */
	private String q = "";
	/**
	 * 1 when the lyrics checkbox was checked at search time, otherwise 0.
	 */
	private int lyrics = 0;
	// Dialog
	private ProgressDialog progressDialog;
	// Adapter
	private AudiosAdapter audiosAdapter;
	// Download
	private DownloadManager dm;
	// Exception
	private Exception currentException;
	// List Menu Items
	public static final int LIST_ITEM_PLAY = 0;
	/**
	 * Positions in the touch dialog's list; they must match the order in which play, download and
	 * lyrics are added there, which is also the order of ContextMenuAdapter's icons.
	 */
	public static final int LIST_ITEM_DOWNLOAD = 1;
	public static final int LIST_ITEM_LYRICS = 2;
	/**
	 * A dialog id, not a position: it must differ from the other ids handled in onCreateDialog (2,
	 * 3, 4 and 7).
	 */
	public static final int LIST_ITEM_TOUCH = 5;
	// Menu Items
	public static final int MENU_ID_NEXT = 0;
	/**
	 * The chained values give PREVIOUS 1, ABOUT 2, EXIT 3 and SHOW_DOWNLOADS 4; ABOUT, EXIT and
	 * SHOW_DOWNLOADS also serve as dialog ids in onCreateDialog.
	 */
	public static final int MENU_ID_PREVIOUS = MENU_ID_NEXT + 1;
	public static final int MENU_ID_ABOUT = MENU_ID_PREVIOUS + 1;
	public static final int MENU_ID_EXIT = MENU_ID_ABOUT + 1;
	public static final int MENU_ID_SHOW_DOWNLOADS = MENU_ID_EXIT + 1;
	public static final int MENU_ID_SETTINGS = 6;
	// Dialogs
	private static final int DIALOG_ID_LYRICS = 7;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        // The framework requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.audios);
        settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.audiosAdapter = new AudiosAdapter(this, audios);
        setListAdapter(audiosAdapter);
        // Background job for every request; it reads the q field when it runs, so callers set q
        // and the other fields before starting the thread.
        viewAudioEntries = new Runnable()
        {
        	@Override
        	public void run()
        	{
        		getAudios(q);
        	}
        };
        // Without a connection at creation a toast tells so, but the search button gets its
        // listener either way, so searching works once the connection returns.
        if (!Core.getCore().isConnected(context)) // Проверка подключения к Интернету.
	 	{
			Core.getCore().showInfoToast(context, getString(R.string.check_internet));
	 	}
        {
		   	Button button = (Button)findViewById(R.id.searchAudioButton);
		   	button.setOnClickListener(new View.OnClickListener()
		   	{
		   		@Override
		   		public void onClick(View view)
		   		{
			   		if (!Core.getCore().isConnected(context)) // Проверка подключения к Интернету.
			   		{
			   			Core.getCore().showInfoToast(context, getString(R.string.check_internet));
			   		}
			   		else // Если есть подключение - свобода.
			   		{
				   		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				   		inputManager.hideSoftInputFromWindow(findViewById(R.id.searchAudioEditText).getWindowToken(), 0);
				   		q = ((EditText)findViewById(R.id.searchAudioEditText)).getText().toString();
				   		lyrics = ((CheckBox)findViewById(R.id.isLyricsCheckBox)).isChecked() ? 1 : 0;
				   		// A new search starts at offset 0; the field starts at 1 only until the
				   		// first search.
				   		offset = 0;
				   		count = settings.getInt("resultsCount", 10);
				   		sort = settings.getInt("sortOn", 0);
				   		autoComplete = settings.getBoolean("autoComplete", false);
				   		// Network work runs off the UI thread; returnRes is posted back and runs
				   		// only after this handler returns, so progressDialog is already assigned
				   		// when returnRes dismisses it.
				   		Thread thread = new Thread(null, viewAudioEntries, "MagentoBackground");
				   		thread.start();
				   		progressDialog = ProgressDialog.show(context, getString(R.string.progress_dialog_searching_audios_title), getString(R.string.progress_dialog_searching_text), true);
			   		}
			   	}
		   	});
		   	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
        }
    }
    // Поток для запроса
    private Runnable viewAudioEntries;
    /**
     * Runs on the UI thread after each request: a non-empty result is copied into the adapter,
     * while a null or empty one clears it and toasts no_items; the progress dialog is dismissed in
     * both cases.
     */
    private Runnable returnRes = new Runnable()
    {
    	@Override
    	public void run()
    	{
    		if ((audios != null) && (audios.size() > 0))
    		{
    			audiosAdapter.notifyDataSetChanged();
    			// The adapter keeps the list it was built with, while getAudios replaces the
    			// audios field with Core's new list, so entries are cleared and re-added rather
    			// than swapped.
    			audiosAdapter.clear();
    			for (Audio audio : audios)
    				audiosAdapter.add(audio);
    			int to = 0;
    			if ((offset + count - 1) <= audios.size())
    				to = offset + count - 1;
    			else
    				to = audios.size();
    		}
    		else
    		{
    			audiosAdapter.clear();
    			Core.getCore().showInfoToast(context, getString(R.string.no_items));
    		}
    		progressDialog.dismiss();
    		audiosAdapter.notifyDataSetChanged();
    	}
    };
    // Сбор аудиозаписей (список)
    private void getAudios(String q)
    {
    	// Runs on the background thread; each caught failure is stored in currentException and
    	// shown through showToastRunnable. The audios field then keeps the previous result, so
    	// returnRes shows that page again.
    	try
    	{
    		audios = Core.getCore().getAudios(q, lyrics, sort, count, offset, autoComplete, 1);
    	}
    	catch (ParserConfigurationException exception)
    	{
    		currentException = exception;
    		runOnUiThread(showToastRunnable);
    	}
    	catch (IOException exception)
    	{
    		currentException = exception;
    		runOnUiThread(showToastRunnable);
    	}
    	catch (SAXException exception)
    	{
    		currentException = exception;
    		runOnUiThread(showToastRunnable);
    	}
    	catch (NullPointerException exception)
    	{
    		currentException = exception;
    		runOnUiThread(showToastRunnable);
    	}
    	// Posted after any toast runnable, and the UI thread runs posted runnables in order, so an
    	// error toast appears before the list is refreshed.
    	runOnUiThread(returnRes);
    }
    // вывод исключения
    private Runnable showToastRunnable = new Runnable()
	{
    	@Override
    	public void run()
    	{
    		// Maps the stored exception type to a toast message; NullPointerException and any
    		// other type fall through to the generic message.
    		if (currentException instanceof ParserConfigurationException)
    		{
    			Core.getCore().showInfoToast(context, getString(R.string.toast_parsing_problem));
    		}
			else if (currentException instanceof IOException)
			{
				Core.getCore().showInfoToast(context, getString(R.string.toast_input_output_problem));
			}
			else if (currentException instanceof SAXException)
			{
				Core.getCore().showInfoToast(context, getString(R.string.toast_parser_problem));
			}
			else
			{
				Core.getCore().showInfoToast(context, getString(R.string.toast_problem_occurred));
			}
			currentException.printStackTrace();
    	}
	};
	// Нажатие на элемент списка.
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id)
	{
		// The audios field holds the same entries in the same order as the adapter after
		// returnRes, so the adapter position indexes it directly.
		touchedAudio = audios.get(position);
		// A new dialog is built on each tap because its dismiss listener removes the previous one.
		showDialog(LIST_ITEM_TOUCH);
	}
    // Создание меню.
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem item = menu.add(Menu.NONE, MENU_ID_PREVIOUS, Menu.NONE, R.string.menu_previous);
		item.setAlphabeticShortcut('p');
		item.setIcon(R.drawable.previous);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
		   		if (!Core.getCore().isConnected(context)) // Проверка подключения к Интернету.
		   		{
		   			Core.getCore().showInfoToast(context, getString(R.string.check_internet));
		   		}
		   		else // Если есть подключение - свобода.
		   		{
			   		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			   		inputManager.hideSoftInputFromWindow(findViewById(R.id.searchAudioEditText).getWindowToken(), 0);
			   		// Steps back one page only if the offset stays non-negative: offset 20 with
			   		// count 10 gives 10, while offset 5 stays 5. The step uses the previous
			   		// request's count, since count is reloaded only afterwards.
			   		if (offset - count >= 0)
			   			offset -= count;
			   		count = settings.getInt("resultsCount", 10);
			   		sort = settings.getInt("sortOn", 0);
			   		autoComplete = settings.getBoolean("autoComplete", false);
			   		Thread thread = new Thread(null, viewAudioEntries, "MagentoBackground");
			   		thread.start();
			   		progressDialog = ProgressDialog.show(context, getString(R.string.progress_dialog_searching_audios_title), getString(R.string.progress_dialog_searching_text), true);
		   		}
		   		return false;
			}
		});
		item = menu.add(Menu.NONE, MENU_ID_NEXT, Menu.NONE, R.string.menu_next);
		item.setAlphabeticShortcut('n');
		item.setIcon(R.drawable.next);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
		   		if (!Core.getCore().isConnected(context)) // Проверка подключения к Интернету.
		   		{
		   			Core.getCore().showInfoToast(context, getString(R.string.check_internet));
		   		}
		   		else // Если есть подключение - свобода.
		   		{
			   		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			   		inputManager.hideSoftInputFromWindow(findViewById(R.id.searchAudioEditText).getWindowToken(), 0);
			   		// Advances only when the last page came back full, that is audios.size() at
			   		// least count; a shorter page leaves the offset as it is and fetches the same
			   		// page again.
			   		if ((audios != null) && (audios.size() >= count))
			   			offset += count;
			   		count = settings.getInt("resultsCount", 10);
			   		sort = settings.getInt("sortOn", 0);
			   		autoComplete = settings.getBoolean("autoComplete", false);
			   		Thread thread = new Thread(null, viewAudioEntries, "MagentoBackground");
			   		thread.start();
			   		progressDialog = ProgressDialog.show(context, getString(R.string.progress_dialog_searching_audios_title), getString(R.string.progress_dialog_searching_text), true);
		   		}
		   		return false;
			}
		});
		item = menu.add(Menu.NONE, MENU_ID_ABOUT, Menu.NONE, R.string.menu_about);
		item.setAlphabeticShortcut('a');
		item.setIcon(R.drawable.about);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				showDialog(MENU_ID_ABOUT);
				return false;
			}
		});
		item = menu.add(Menu.NONE, MENU_ID_SETTINGS, Menu.NONE, R.string.menu_settings);
		item.setAlphabeticShortcut('s');
		item.setIcon(R.drawable.settings);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
				startActivity(intent);
				return false;
			}
		});
		item = menu.add(Menu.NONE, MENU_ID_SHOW_DOWNLOADS, Menu.NONE, R.string.menu_downloads);
		item.setAlphabeticShortcut('d');
		item.setIcon(R.drawable.downloads);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Goes through showDialog; for this id onCreateDialog opens the system downloads
				// screen instead of building a dialog.
				showDialog(MENU_ID_SHOW_DOWNLOADS);
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	// Создание диалога.
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Builds the dialog for the id passed to showDialog; MENU_ID_SHOW_DOWNLOADS and any id not
		// handled here return null.
		Dialog dialog = null;
		switch (id)
		{
			case MENU_ID_ABOUT:
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setTitle(R.string.dialog_about_title);
		    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    	View layout = inflater.inflate(R.layout.dialog, null);
		    	TextView textView = (TextView) layout.findViewById(R.id.dialogTextView);
		    	textView.setText(Html.fromHtml("<b>Example Studio</b><br/><b>VK Media Lite</b><br/><br/>" + AudiosActivity.this.getString(R.string.dialog_about_text_version) + "<br/>&#169; 2012 " + AudiosActivity.this.getString(R.string.dialog_about_text_developer)	+ "<br/><br/>" + AudiosActivity.this.getString(R.string.dialog_about_text_contacts) + ":<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='mailto:support@example-studio.example'>support@example-studio.example</a><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='http://example-studio.example'>http://example-studio.example</a><br/><br/>" + AudiosActivity.this.getString(R.string.dialog_about_text_jsoup) + ":<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='http://jsoup.org/license'>http://jsoup.org/license</a>"));
		    	// Html.fromHtml above turns the markup into styled text with links, and this
		    	// movement method makes those links respond to taps.
		    	textView.setMovementMethod(LinkMovementMethod.getInstance()); 
		    	// Set the view.
				builder.setView(layout);
		    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		        {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
						// Removing the cached dialog makes onCreateDialog build it again the next
						// time it is shown.
						AudiosActivity.this.removeDialog(MENU_ID_ABOUT);
					}
		        });
		    	// Not cancelable, so only the Ok button closes it, and the removeDialog call
		    	// always runs.
		    	builder.setCancelable(false);
		    	dialog = builder.create();
		    	break;
		    // Exit confirmation shown from onBackPressed: the positive button finishes the
		    // activity and the negative one only closes the dialog.
		    case MENU_ID_EXIT:
		    	builder = new AlertDialog.Builder(this);
		    	builder.setMessage(R.string.dialog_quit_text);
		    	builder.setPositiveButton(R.string.dialog_quit_button_positive, new DialogInterface.OnClickListener()
		        {
		           public void onClick(DialogInterface dialog, int id)
		           {
		        	   AudiosActivity.this.finish();
		           }
		        });
		    	builder.setNegativeButton(R.string.dialog_quit_button_negative, new DialogInterface.OnClickListener()
		        {
		           public void onClick(DialogInterface dialog, int id)
		           {
		                dialog.cancel();
		           }
		        });
		    	builder.setCancelable(false);
		    	dialog = builder.create();
		    	break;
		    case MENU_ID_SHOW_DOWNLOADS:
		    	Intent i = new Intent();
				i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
				startActivity(i);
		    	break;
		    case LIST_ITEM_TOUCH:
		    	builder = new AlertDialog.Builder(this);
		    	// The title comes from touchedAudio, which is why this dialog is rebuilt for every
		    	// tap.
		    	builder.setTitle(Html.fromHtml(touchedAudio.getTitle()));
		    	List<String> items = new LinkedList<String>();
		    	items.add(getString(R.string.touch_dialog_item_play));
		    	items.add(getString(R.string.touch_dialog_item_download));
		    	items.add(getString(R.string.touch_dialog_item_lyrics));
	    		// ContextMenuAdapter pairs each of the three items with an icon by position, so
	    		// the click index i matches the LIST_ITEM_* constants.
	    		builder.setAdapter(new ContextMenuAdapter(this, items), new DialogInterface.OnClickListener()
		        {
		            @Override
		            public void onClick(DialogInterface dialogInterface, int i)
		            {
		            	// Connectivity is checked before all three choices, including lyrics.
		            	if (!Core.getCore().isConnected(context)) // Проверка подключения к Интернету.
		    	 		{
		            		Core.getCore().showInfoToast(context, getString(R.string.check_internet));
		    	 		}
		            	else
		            	{
			                switch (i)
			                {
			                    case LIST_ITEM_PLAY:
			                    	Intent intent = new Intent(Intent.ACTION_VIEW);
                    				// An implicit VIEW intent hands the stream URL to whichever
                    				// app handles audio.
                    				intent.setDataAndType(Uri.parse(touchedAudio.getURL()), "audio/*");
                    				startActivity(intent);
			                        break;
			                    case LIST_ITEM_DOWNLOAD:
			                    	// Downloads are capped at 500 by a counter kept in settings.
			                    	// At 499 one more download is allowed, which raises the
			                    	// counter to 500 and toasts 0 remaining; the next attempt is
			                    	// refused.
			                    	if (settings.getInt("downloadedAudiosCount", 0) >= 500)
			                    	{
			                    		Core.getCore().showInfoToast(context, "You have reached limit of audio downloads.");
			                    	}
			                    	else
			                    	{
			                    		Uri uri = Uri.parse(touchedAudio.getURL());
					                    DownloadManager.Request request = new DownloadManager.Request(uri);
				    			        request.setVisibleInDownloadsUi(true);
				    			        request.setShowRunningNotification(true);
				    			        // Html.fromHtml decodes entities in artist and title, then
				    			        // each listed character becomes an underscore. Artist
				    			        // "AC/DC" and title "Why?" give "AC_DC-Why_", saved as
				    			        // AC_DC-Why_.mp3 in the public Downloads folder.
				    			        String fileName = Html.fromHtml(touchedAudio.getArtist() + "-" + touchedAudio.getTitle()).toString().replace("?", "_").replace("&", "_").replace("#", "_").replace("@", "_").replace("/", "_").replace(":", "_").replace("$", "_").replace(";", "_").replace("+", "_").replace("=", "_").replace("\"", "_").replace("^", "_").replace("\\", "_").replace("|", "_").replace("{", "_").replace("}", "_").replace("~", "_").replace("`", "_");
				    			        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + ".mp3");
				    			        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				    			        request.setMimeType("audio/mpeg");
				    			        long enqueue = dm.enqueue(request);
				    			        // Stores the id of the newest download in the default
				    			        // preferences, replacing any earlier id.
				    			        defaultPreferences.edit().putLong("enqueue", enqueue).commit();
				    			        // Update variables.
				    			        SharedPreferences.Editor editor = settings.edit();
				    			        // The counter rises once enqueue has returned, so it
				    			        // counts queued requests, whether or not they finish.
				    			        editor.putInt("downloadedAudiosCount", settings.getInt("downloadedAudiosCount", 0) + 1);
				    			        editor.commit();
				    			        // The counter is read again after commit, so the remaining
				    			        // figure already includes this download.
				    			        Core.getCore().showInfoToast(context, "It remains " + (500 - settings.getInt("downloadedAudiosCount", 0)) + " audio downloads.");
			                    	}
			                        break;
			                    case LIST_ITEM_LYRICS:
			                    	AudiosActivity.this.showDialog(DIALOG_ID_LYRICS);
			                    	break;
			                }
		            	}
		            }
		        });
	    		dialog = builder.create();
    		    // Removing the dialog on dismiss, whatever closed it, makes the next tap build a
    		    // new one with the new title.
    		    dialog.setOnDismissListener(new OnDismissListener()
    		    {
    		        @Override
    		        public void onDismiss(DialogInterface dialogInterface)
    		        {
    		        	AudiosActivity.this.removeDialog(LIST_ITEM_TOUCH);
    		        }
    		    });
		    	break;
		    case DIALOG_ID_LYRICS:
		    	builder = new AlertDialog.Builder(this);
		    	builder.setTitle(R.string.dialog_lyrics_title);
		    	inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    	layout = inflater.inflate(R.layout.dialog, null);
		    	textView = (TextView) layout.findViewById(R.id.dialogTextView);
		    	// Lyrics are rendered as HTML, and the next line makes any links in them respond
		    	// to taps.
		    	textView.setText(Html.fromHtml(touchedAudio.getLyrics()));
		    	textView.setMovementMethod(LinkMovementMethod.getInstance()); 
		    	// Set the view.
				builder.setView(layout);
		    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		        {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// User clicked Ok.
						dialog.dismiss();
						AudiosActivity.this.removeDialog(DIALOG_ID_LYRICS);
					}
		        });
		    	builder.setCancelable(false);
		    	dialog = builder.create();
		    	break;
		}
		return dialog;
	}
	// Кнопка "Назад".
	@Override
	public void onBackPressed()
	{
		// Back never closes the activity directly; it asks first through the exit dialog.
		showDialog(MENU_ID_EXIT);
	}
}
