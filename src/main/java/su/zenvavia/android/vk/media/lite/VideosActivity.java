/*
 * Lists video search results, pages through them, and acts on a tapped video. A search or page
 * change runs getVideos on a worker thread, which fills videos and thumbnails and then posts
 * returnRes to refresh the adapter and dismiss the progress dialog. Tapping a row stores
 * touchedVideo and opens a four-item action dialog. Play and download run getLinks off the UI
 * thread, then linksRunnable hands the chosen link to a video viewer or to DownloadManager. Worker
 * errors pass through currentException to showToastRunnable, and the paging state (q, hd, offset,
 * count, sort) is shared by the search button and the Previous and Next menu items.
 */
package su.zenvavia.android.vk.media.lite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import su.zenvavia.android.vk.media.lite.core.Core;
import su.zenvavia.android.vk.media.lite.core.Link;
import su.zenvavia.android.vk.media.lite.core.Video;

public class VideosActivity extends ListActivity {

	/**
	 * Menu ids. ABOUT, EXIT and SHOW_DOWNLOADS are also passed to showDialog as dialog ids, so
	 * they must stay distinct from LIST_ITEM_TOUCH and DIALOG_ID_DESCRIPTION.
	 */
	public static final int MENU_ID_NEXT = 0;
	public static final int MENU_ID_PREVIOUS = 1;
	public static final int MENU_ID_ABOUT = 2;
	public static final int MENU_ID_EXIT = 3;
	public static final int MENU_ID_SHOW_DOWNLOADS = 4;
	public static final int MENU_ID_SETTINGS = 6;
	
	/**
	 * Positions in the touch dialog's list, matching the order in which onCreateDialog adds the
	 * four item labels; reordering either side breaks the switch on which.
	 */
	public static final int LIST_ITEM_PLAY = 0;
	public static final int LIST_ITEM_DOWNLOAD = 1;
	public static final int LIST_ITEM_DESCRIPTION = 2;
	public static final int LIST_ITEM_TO_MINE = 3;
	/**
	 * A dialog id, not a list position.
	 */
	public static final int LIST_ITEM_TOUCH = 5;
	private static final int DIALOG_ID_DESCRIPTION = 7;
	
	private Context context;
	/**
	 * Private "Settings" file holding playBestQuality, downloadBestQuality, downloadedVideosCount,
	 * resultsCount and sortOn.
	 */
	private SharedPreferences settings;
	/**
	 * Used here only to store the id of the last enqueued download under "enqueue".
	 */
	private SharedPreferences defaultPreferences;
	private DownloadManager dm;
	
	/**
	 * Replaced wholesale by getVideos on a worker thread; returnRes copies its entries into the
	 * adapter on the UI thread.
	 */
	private List<Video> videos = new LinkedList<Video>();
	private VideosAdapter videosAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Set by onListItemClick and read by the touch and description dialogs, getLinks,
	 * linksRunnable and addVideoToMineRunnable.
	 */
	private Video touchedVideo;
	/**
	 * Written by a worker thread just before it posts showToastRunnable, which reads it.
	 */
	private Exception currentException;
	/**
	 * Becomes zero-based once a search runs, since the search button resets it to 0; Previous and
	 * Next step it by count.
	 */
	private int offset = 1;
	private int count = 10;
	private int sort = 0;
	private String q = "";
	private int hd = 0;
	/**
	 * Synchronized because getVideos fills it on a worker thread while the adapter, given this
	 * same map in onCreate, reads it on the UI thread. Keyed by video id.
	 */
	private Map<Long, Bitmap> thumbnails = Collections.synchronizedMap(new HashMap<Long, Bitmap>());
	/**
	 * Set to LIST_ITEM_PLAY or LIST_ITEM_DOWNLOAD before links are fetched, and linksRunnable
	 * branches on it.
	 */
	private int currentAction = 0;
	
	/**
	 * Runs on the UI thread after getVideos. With results it clears the adapter and re-adds each
	 * video; with none it clears it and toasts that nothing was found. Both branches dismiss the
	 * progress dialog the caller showed.
	 */
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			if (videos != null && videos.size() > 0) {
				videosAdapter.notifyDataSetChanged();
				videosAdapter.clear();
				for (Video entry : videos) videosAdapter.add(entry);
				
				int rangeTo = offset + count - 1;
				if (rangeTo <= videos.size()) rangeTo = offset + count - 1;
				else rangeTo = videos.size();
			} else {
				videosAdapter.clear();
				Core.getCore().showInfoToast(context, getString(R.string.no_items));
			}
			progressDialog.dismiss();
			videosAdapter.notifyDataSetChanged();
		}
		
	};

	/**
	 * Runs on the UI thread after getLinks, even when getLinks caught an error; in that case the
	 * links are still empty and the problem toast appears here too.
	 */
	private Runnable linksRunnable = new  Runnable() {
		@Override
		public void run() {
			progressDialog.dismiss();
			if (touchedVideo.getLinks().isEmpty()) {
				Core.getCore().showInfoToast(context, getString(R.string.toast_problem_occurred));
			} else if (touchedVideo.getLinks().get(0).getUrl().contains("flv")) {
				Core.getCore().showInfoToast(context, getString(R.string.toast_can_not_play_download));
			} else if (currentAction == LIST_ITEM_PLAY) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Link link;
				// With playBestQuality on, the last link in the list is used, otherwise the first.
				if (settings.getBoolean("playBestQuality", false)) {
					link = touchedVideo.getLinks().get(touchedVideo.getLinks().size() - 1);					
				} else {
					link = touchedVideo.getLinks().get(0);
				}
				intent.setDataAndType(Uri.parse(link.getUrl()), "video/*");
				startActivity(intent);
			} else if (currentAction == LIST_ITEM_DOWNLOAD) {
				// The counter lives in settings, so the cap of 100 holds across sessions; it is
				// checked before any file name is built.
				if (settings.getInt("downloadedVideosCount", 0) >= 100) {
					Core.getCore().showInfoToast(context, "You have reached limit of video downloads.");
				} else {
					// Html.fromHtml turns markup and entities in the title into plain text, then
					// each listed character becomes an underscore so the title can serve as a file
					// name; for example "A/B: C?" becomes "A_B_ C_".
					String filename = Html.fromHtml(touchedVideo.getTitle()).toString();
					filename = filename.replace("?", "_").replace("&", "_");
					filename = filename.replace("#", "_").replace("@", "_").replace("/", "_");
					filename = filename.replace(":", "_").replace("$", "_").replace(";", "_");
					filename = filename.replace("+", "_").replace("=", "_").replace("\"", "_");
					filename = filename.replace("^", "_").replace("\\", "_");
					filename = filename.replace("|", "_").replace("{", "_").replace("}", "_");
					filename = filename.replace("~", "_").replace("`", "_");
					Link link;
					if (settings.getBoolean("downloadBestQuality", false)) {
						link = touchedVideo.getLinks().get(touchedVideo.getLinks().size() - 1);					
					} else {
						link = touchedVideo.getLinks().get(0);
					}				
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link.getUrl()));
					request.setVisibleInDownloadsUi(true);
					request.setShowRunningNotification(true);
					// The file goes to the public Downloads folder as title, resolution and type
					// joined by dots, e.g. clip.360.mp4 if getResolution gives 360 and getType
					// gives mp4.
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, 
							filename + "." + link.getResolution() + "." + link.getType());
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | 
							DownloadManager.Request.NETWORK_MOBILE);
					request.setMimeType("video/" + link.getType());
					
					// Each new download overwrites the id stored by the previous one.
					long enqueue = dm.enqueue(request);
					defaultPreferences.edit().putLong("enqueue", enqueue).commit();
					
					SharedPreferences.Editor editor = settings.edit();
					// Incremented only after enqueue returns. commit writes synchronously, so the
					// toast below reads the new value: after the seventh download it shows 100 - 7
					// = 93.
					editor.putInt("downloadedVideosCount", settings.getInt("downloadedVideosCount", 0) + 1);
					editor.commit();
					
					Core.getCore().showInfoToast(context, "It remains " + 
							(100 - settings.getInt("downloadedVideosCount", 0)) + " video downloads.");
				}
			}
		}
	};
	
	/**
	 * Built in onCreate and run on worker threads; one calls getVideos with the current q, the
	 * other getLinks.
	 */
	private Runnable viewVideoEntries;
	private Runnable viewLinks;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.videos);
        settings = getSharedPreferences("Settings", MODE_PRIVATE);
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The adapter gets the initial list and the shared thumbnails map.
        videosAdapter = new VideosAdapter(this, videos, thumbnails);
        setListAdapter(videosAdapter);
        
        viewVideoEntries = new Runnable() {
            @Override
            public void run() {
                getVideos(q);
            }
        };
        viewLinks = new Runnable() {
            @Override
            public void run() {
                getLinks();
            }
        };
             
        // Offline at creation, a toast tells so, but the search button gets its listener either
        // way, so searching works once the connection returns.
        if (!Core.getCore().isConnected(context)) {
        	Core.getCore().showInfoToast(context, getString(R.string.check_internet));
        }
        {
	        Button searchVideoButton = (Button) findViewById(R.id.searchVideoButton);
	        searchVideoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Core.getCore().isConnected(context)) {
			        	Core.getCore().showInfoToast(context, getString(R.string.check_internet));
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(findViewById(R.id.searchVideoEditText).getWindowToken(), 0);	
						// Each search reads the query and the HD box afresh, maps the box to 1 or
						// 0, and restarts at offset 0 with count and sort from settings, 10 and 0
						// when unset.
						q = ((EditText) findViewById(R.id.searchVideoEditText)).getText().toString();
						hd = ((CheckBox) findViewById(R.id.isHDCheckBox)).isChecked() ? 1 : 0;
						offset = 0;
				        count = settings.getInt("resultsCount", 10);
				        sort = settings.getInt("sortOn", 0);
						// The thread starts before the progress dialog is shown. returnRes is
						// posted to the UI thread, so it runs only after this handler has assigned
						// progressDialog.
						Thread thread =  new Thread(null, viewVideoEntries, "MagentoBackground");
				        thread.start();
				        progressDialog = ProgressDialog.show(context,    
				              getString(R.string.progress_dialog_searching_videos_title), 
				              getString(R.string.progress_dialog_searching_text), true);
					}
				}
			});
	        // Keeps the soft keyboard hidden when the activity opens.
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }        
    }
	
	/**
	 * Runs on a worker thread. If the fetch throws one of the caught types, videos keeps its
	 * previous list, so the thumbnail loop and returnRes work on the old results after the error
	 * toast is posted.
	 */
	private void getVideos(String q) {
		/* Get all entries and transform them into video objects */
        try {
			videos = Core.getCore().getVideos(q, hd, sort, count, offset, 1);
		} catch (ParserConfigurationException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		} catch (IOException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		} catch (SAXException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		} catch (NullPointerException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		}
        // Thumbnails are rebuilt for every page, and the containsKey check skips a video id
        // repeated within the page.
        thumbnails.clear();
        for (Video video : videos) {
        	String thumbURL = video.getThumb();
        	if (thumbURL != null && !thumbURL.equals("") && !thumbnails.containsKey(video.getId())) {
        		Bitmap bm;
        		// An exception while fetching or decoding falls back to the empty_bitmap drawable,
        		// so the video still gets a map entry.
        		try (InputStream in = (InputStream) new URL(thumbURL).getContent()) {
        			bm = BitmapFactory.decodeStream(in);
        		} catch (Exception e) {
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.empty_bitmap);
				}
            	thumbnails.put(video.getId(), bm);
        	}
        }
        // Posted after errors too, so the progress dialog is dismissed.
        runOnUiThread(returnRes);
	}
	

	/**
	 * Runs on a worker thread. Links are fetched from the video's player only while touchedVideo
	 * has none, so a later play or download of the same video reuses the stored links.
	 */
	private void getLinks() {
		try {
			if (touchedVideo.getLinks().isEmpty()) {
				touchedVideo.setLinks(Core.getCore().getLinks(touchedVideo.getPlayer(), 1));
			}
		} catch (ParserConfigurationException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		} catch (IOException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		} catch (SAXException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		} catch (NullPointerException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		} catch (URISyntaxException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		} catch (IndexOutOfBoundsException e) {
			currentException = e;
			runOnUiThread(showToastRunnable);
		}
		// Posted whether or not the fetch failed, so linksRunnable can dismiss the progress
		// dialog.
		runOnUiThread(linksRunnable);
	}

	/**
	 * Maps the stored exception type to a toast message. Any other type, such as
	 * NullPointerException, URISyntaxException or IndexOutOfBoundsException, gets the generic
	 * problem message.
	 */
	private Runnable showToastRunnable = new Runnable() {
		@Override
		public void run() {
			if (currentException instanceof ParserConfigurationException) {
				Core.getCore().showInfoToast(context, getString(R.string.toast_parsing_problem));
			} else if (currentException instanceof IOException) {
				Core.getCore().showInfoToast(context, getString(R.string.toast_input_output_problem));
			} else if (currentException instanceof SAXException) {
				Core.getCore().showInfoToast(context, getString(R.string.toast_parser_problem));
			} else {
				Core.getCore().showInfoToast(context, getString(R.string.toast_problem_occurred));
			}
			currentException.printStackTrace();
		}
	};
	
	/**
	 * Runs on a worker thread; the success or error toast is posted back to the UI thread.
	 */
	private Runnable addVideoToMineRunnable = new Runnable() {
		@Override
		public void run() {
			if (Core.getCore().addVideoToMine(touchedVideo)) {
				VideosActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Core.getCore().showInfoToast(context, getString(R.string.toast_video_added_to_mine));						
					}
				});
			} else {
				VideosActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Core.getCore().showInfoToast(context, getString(R.string.toast_video_add_to_mine_error));						
					}
				});
			}
		}
	};
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// The list position indexes videos directly, matching the order in which returnRes added
		// them.
		touchedVideo = videos.get(position);
		showDialog(LIST_ITEM_TOUCH);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ID_PREVIOUS, Menu.NONE, R.string.menu_previous)
			.setAlphabeticShortcut('p')
			.setIcon(R.drawable.previous)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (!Core.getCore().isConnected(context)) {
			        	Core.getCore().showInfoToast(context, getString(R.string.check_internet));
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(findViewById(R.id.searchVideoEditText).getWindowToken(), 0);	
						// Steps back one page only if offset stays non-negative: offset 20 with
						// count 10 gives 10, but offset 5 stays 5. The step uses the old count;
						// count is re-read from settings afterwards.
						if (offset - count >= 0) offset = offset - count;
				        count = settings.getInt("resultsCount", 10);
				        sort = settings.getInt("sortOn", 0);
						Thread thread =  new Thread(null, viewVideoEntries, "MagentoBackground");
				        thread.start();
				        progressDialog = ProgressDialog.show(context,
				      	      getString(R.string.progress_dialog_searching_videos_title), 
				      	      getString(R.string.progress_dialog_searching_text), true);
					}
					return false;
				}
			});
		
		menu.add(Menu.NONE, MENU_ID_NEXT, Menu.NONE, R.string.menu_next)
			.setAlphabeticShortcut('n')
			.setIcon(R.drawable.next)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
						if (!Core.getCore().isConnected(context)) {
				        	Core.getCore().showInfoToast(context, getString(R.string.check_internet));
						} else {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(findViewById(R.id.searchVideoEditText).getWindowToken(), 0);						
							// Advances only when the current page was full: 10 results with count
							// 10 moves offset from 0 to 10, while a shorter last page reloads the
							// same offset.
							if (videos != null && videos.size() >= count) offset = offset + count;
					        count = settings.getInt("resultsCount", 10);
					        sort = settings.getInt("sortOn", 0);
							Thread thread =  new Thread(null, viewVideoEntries, "MagentoBackground");
					        thread.start();
					        progressDialog = ProgressDialog.show(context,
				        	      getString(R.string.progress_dialog_searching_videos_title), 
				        	      getString(R.string.progress_dialog_searching_text), true);
						}
					return false;
				}
			});
		
		menu.add(Menu.NONE, MENU_ID_ABOUT, Menu.NONE, R.string.menu_about)
			.setAlphabeticShortcut('a')
			.setIcon(R.drawable.about)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					showDialog(MENU_ID_ABOUT);
					return false;
				}
			});
		
		menu.add(Menu.NONE, MENU_ID_SETTINGS, Menu.NONE, R.string.menu_settings)
			.setAlphabeticShortcut('s')
			.setIcon(R.drawable.settings)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
					startActivity(intent);
					return false;
				}
			});
		
		menu.add(Menu.NONE, MENU_ID_SHOW_DOWNLOADS, Menu.NONE, R.string.menu_downloads)
			.setAlphabeticShortcut('d')
			.setIcon(R.drawable.downloads)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					showDialog(MENU_ID_SHOW_DOWNLOADS);
					return false;
				}
			});
				
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for MENU_ID_SHOW_DOWNLOADS, which only opens the system downloads screen.
		Dialog dialog = null;
		switch (id) {
		case LIST_ITEM_TOUCH:
			AlertDialog.Builder touchBuilder = new AlertDialog.Builder(this);
			// Built from touchedVideo, so this dialog has to be rebuilt for each tap; the dismiss
			// listener below makes that happen.
			touchBuilder.setTitle(Html.fromHtml(touchedVideo.getTitle()));
			List<String> menuItems = new LinkedList<String>();
			menuItems.add(getString(R.string.touch_dialog_item_play));
			menuItems.add(getString(R.string.touch_dialog_item_download));
			menuItems.add(getString(R.string.touch_dialog_item_description));
			menuItems.add(getString(R.string.touch_dialog_item_to_mine));
			touchBuilder.setAdapter(new ContextMenuAdapter(this, menuItems), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The connectivity check guards all four actions, the description one
					// included.
					if (!Core.getCore().isConnected(context)) {
			        	Core.getCore().showInfoToast(context, getString(R.string.check_internet));
					} else {
						switch (which) {
						case LIST_ITEM_PLAY:
							// currentAction must be set before the thread starts, because
							// linksRunnable reads it to choose between playing and downloading.
							currentAction = LIST_ITEM_PLAY;
							Thread threadForPlaying =  new Thread(null, viewLinks, "MagentoBackground");
							threadForPlaying.start();
							progressDialog = ProgressDialog.show(context,
					        	      getString(R.string.progress_dialog_preparing_to_view_title), 
					        	      getString(R.string.progress_dialog_preparing_to_view_text), true);							
							break;
						case LIST_ITEM_DOWNLOAD:
							currentAction = LIST_ITEM_DOWNLOAD;
							Thread threadForDownloading =  new Thread(null, viewLinks, "MagentoBackground");
							threadForDownloading.start();
							progressDialog = ProgressDialog.show(context,
					        	      getString(R.string.progress_dialog_preparing_to_download_title), 
					        	      getString(R.string.progress_dialog_preparing_to_download_text), true);
							break;
						case LIST_ITEM_DESCRIPTION:
							showDialog(DIALOG_ID_DESCRIPTION);
							break;
						case LIST_ITEM_TO_MINE:
							Thread threadForAddingToMine = new Thread(null, addVideoToMineRunnable, "MagentoBackground");
							threadForAddingToMine.start();
							break;
						}
					}
				} 
			});			
			dialog = touchBuilder.create();
			// Removing the dialog on dismiss makes the next showDialog call onCreateDialog again,
			// with the new touchedVideo.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDialog(LIST_ITEM_TOUCH);
				}
			});
			break;

		case DIALOG_ID_DESCRIPTION:
			AlertDialog.Builder descriptionBuilder = new AlertDialog.Builder(this);
			descriptionBuilder.setTitle(R.string.dialog_description_title);
			LayoutInflater descriptionInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View descriptionLayout = descriptionInflater.inflate(R.layout.dialog, null);
			TextView descriptionTextView = (TextView) descriptionLayout.findViewById(R.id.dialogTextView);
			descriptionTextView.setText(Html.fromHtml(touchedVideo.getDescription()));
			descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
			descriptionBuilder.setView(descriptionLayout);
			descriptionBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// Removing it makes the next description request rebuild the text for
					// whichever video is touched then.
					VideosActivity.this.removeDialog(DIALOG_ID_DESCRIPTION);
				}
			});
			// Not cancelable, so only Ok closes it, and Ok also removes it.
			descriptionBuilder.setCancelable(false);
			dialog = descriptionBuilder.create();
			break;			
		case MENU_ID_ABOUT:
			AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
			aboutBuilder.setTitle(R.string.dialog_about_title);
			String developer = getString(R.string.dialog_about_text_developer);
			String contacts = getString(R.string.dialog_about_text_contacts);
			String jsoup = getString(R.string.dialog_about_text_jsoup);
			String version = getString(R.string.dialog_about_text_version);
			LayoutInflater aboutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View aboutLayout = aboutInflater.inflate(R.layout.dialog, null);
			TextView aboutTextView = (TextView) aboutLayout.findViewById(R.id.dialogTextView);
			String aboutText = "<b>DevStudio</b><br/><b>VK Media Lite</b><br/><br/>" + version + "<br/>&copy; 2012 " + 
			developer + "<br/><br/>" + contacts + ":<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
			"<a href='mailto:support@devstudio.example'>support@devstudio.example</a><br/>" +
			"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='http://devstudio.example'>http://devstudio.example</a><br/>" + 
			"<br/>" + jsoup + ":<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='http://jsoup.org/license'>" +
			"http://jsoup.org/license</a>";
			// The about text is HTML; LinkMovementMethod makes its links tappable.
			aboutTextView.setText(Html.fromHtml(aboutText));
			aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
			aboutBuilder.setView(aboutLayout);
			aboutBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					VideosActivity.this.removeDialog(MENU_ID_ABOUT);
				}
			});
			aboutBuilder.setCancelable(false);
			dialog = aboutBuilder.create();
			break;
		case MENU_ID_EXIT:
			// Confirms exit. The positive button finishes the activity and the negative one only
			// cancels the dialog; back cannot dismiss it because it is not cancelable.
			AlertDialog.Builder quitBuilder = new AlertDialog.Builder(this);
			quitBuilder.setMessage(R.string.dialog_quit_text)
			.setPositiveButton(R.string.dialog_quit_button_positive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					VideosActivity.this.finish();
				}
			})
			.setNegativeButton(R.string.dialog_quit_button_negative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();				
				}
			});
			quitBuilder.setCancelable(false);
			dialog = quitBuilder.create();
			break;
		
		case MENU_ID_SHOW_DOWNLOADS:
			// Opens the system downloads list. No dialog is built, so dialog stays null.
			Intent i = new Intent();
			i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
			startActivity(i);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; the quit confirmation decides.
		showDialog(MENU_ID_EXIT);
	}
    
}
