/*
 * Signs the user in through an OAuth page shown in a WebView and passes the resulting credentials
 * to the shared Core object. onCreate loads the authorize URL, and the WebView client waits for a
 * finished page whose URL carries access_token. It then parses the token, user id and lifetime
 * from that URL, stores them in Core, starts MainActivity and finishes this activity. The options
 * menu and the back key both open managed dialogs through showDialog, and onCreateDialog builds
 * the dialog for each id: an about box or a quit confirmation.
 */
package su.zenvavia.android.vk.media.lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import su.zenvavia.android.vk.media.lite.core.Core;

//-----------------------------------------------------------------------------------------------------------------------------------------

public class LoginActivity extends Activity
{
	/**
	 * These serve both as menu item ids and as managed dialog ids for showDialog and
	 * onCreateDialog; MENU_ID_QUIT is reached only through the back key.
	 */
	public static final int MENU_ID_ABOUT = 1;
	public static final int MENU_ID_QUIT = 2;
	
	@SuppressLint("SetJavaScriptEnabled")
	// ----------------------------------------------------------------------------------------------------
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		WebView webView = (WebView)findViewById(R.id.webView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// This runs for every page load, but only the redirect whose URL holds the token
				// ends the login flow.
				if(url.contains("access_token"))
				{
					// The parsing depends on the order of parameters, e.g.
					// ...#access_token=ABC&expires_in=86400&user_id=42 gives token ABC (first '='
					// to first '&'), user id 42 (after the last '='), and lifetime 86400 (from
					// after 'expires_in=', 11 characters, up to the last '&'). In any other order
					// these indexes pick the wrong pieces, and parseInt can throw
					// NumberFormatException.
					String accessToken = url.substring(url.indexOf("=") + 1, url.indexOf("&"));
					Core.getCore().setAccessToken(accessToken);
					String userId = url.substring(url.lastIndexOf("=") + 1);
					Core.getCore().setUserId(userId);
					int expiresIn = Integer.parseInt(url.substring(url.indexOf("expires_in=") + 11, url.lastIndexOf("&")));
					Core.getCore().setExpiresIn(expiresIn);
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					// Finishing takes the login screen off the back stack, so pressing back in
					// MainActivity does not return here.
					finish();
				}
			}
		});
		// The api.url system property can override the API base. The same base builds both the
		// authorize endpoint and the redirect_uri, whose page load the client above watches for.
		String api = System.getProperty("api.url", "https://api.vkontakte.ru/");
		webView.loadUrl(api + "oauth/authorize?client_id=" + Core.getCore().getAPP_ID() + "&scope=audio,video&redirect_uri=" + api + "blank.html&display=touch&response_type=token");
	}

	// ----------------------------------------------------------------------------------------------------
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem itemAbout = menu.add(Menu.NONE, MENU_ID_ABOUT, Menu.NONE, R.string.menu_about);
		itemAbout.setAlphabeticShortcut('a');
		itemAbout.setIcon(R.drawable.about);
		itemAbout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				showDialog(MENU_ID_ABOUT);
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	
	// ----------------------------------------------------------------------------------------------------
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any id other than the two handled cases leaves this null, and null is returned.
		AlertDialog dialog = null;
		switch(id)
		{
		case MENU_ID_ABOUT:
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.dialog_about_title);
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.dialog, null);
			TextView dialogTextView = (TextView)dialogView.findViewById(R.id.dialogTextView);
			dialogTextView.setText(Html.fromHtml("<b>Vendor</b>" +
					"<br/>" +
					"<b>VK Media Lite</b>" +
					"<br/>" +
					"<br/>" +
					getString(R.string.dialog_about_text_version) +
					"<br/>" +
					"&copy; 2012 " +
					getString(R.string.dialog_about_text_developer) +
					"<br/>" +
					"<br/>" +
					getString(R.string.dialog_about_text_contacts) +
					":<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='mailto:support@vendor.example'>support@vendor.example</a>" +
					"<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='http://vendor.example'>http://vendor.example</a>" +
					"<br/>" +
					"<br/>" +
					getString(R.string.dialog_about_text_jsoup) +
					":<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='http://jsoup.org/license'>http://jsoup.org/license</a>"));
			dialogTextView.setMovementMethod(LinkMovementMethod.getInstance());
			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
					// After the first showDialog, the managed dialog is cached by its id; removing
					// it makes the next showDialog build it again.
					removeDialog(MENU_ID_ABOUT);
				}
			});
			// Because the dialog is not cancelable, the back key cannot close it; only its button
			// can.
			dialogBuilder.setCancelable(false);
			dialog = dialogBuilder.create();
			break;
		case MENU_ID_QUIT:
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			builder.setMessage(R.string.dialog_quit_text);
			builder.setPositiveButton(R.string.dialog_quit_button_positive, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id)
				{
					finish();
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
		}
		return dialog;
	} 
	
	// ----------------------------------------------------------------------------------------------------
	public void onBackPressed()
	{
		// This replaces the default back behaviour of finishing with the quit confirmation; super
		// is not called.
		showDialog(MENU_ID_QUIT);
		return;
	}
}
