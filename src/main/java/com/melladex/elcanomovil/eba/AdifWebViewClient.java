/*
 * Routes the links a fragment's WebView tries to open and handles its load errors and HTTP logins.
 * Phone and mail links, and web links outside "EstacionBolsillo", are handed to other apps. Links
 * to .txt, .mp3 or .zip files go first to MeasureSizeTask, which calls back onAcceptClicked to
 * queue the file in the system DownloadManager. Login challenges and download requests get
 * credentials only when isEbaHost matches the host, and MeasureSizeTask uses the same check.
 */
package com.melladex.elcanomovil.eba;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.fragment.FragmentWebview;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;

import java.io.File;

/**
 * Implementing the listener lets MeasureSizeTask call back into this client once a download is
 * confirmed.
 */
public class AdifWebViewClient extends WebViewClient implements MeasureSizeTask.OnAcceptClicked {

	private FragmentWebview mFragment;

	private DownloadManager downloadManager;
	private long downloadId;

	public AdifWebViewClient(FragmentWebview mFragment) {
		super();
		this.mFragment = mFragment;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		new AlertDialog.Builder(mFragment.getActivity())
				.setMessage(R.string.unavailable_service)
				.setCancelable(true)
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();

		// Replaces the failed content with a small error page, loaded from a string with an empty
		// base URL.
		String noNetworkPage = "<html><head></head><body><h1>ERROR</h1></body></html>";
		view.loadDataWithBaseURL("", noNetworkPage, "text/html", "UTF-8", "");
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// A challenge from any other host is cancelled, so the credentials below go only to the
		// eba domain.
		if (!isEbaHost(host)) {
			handler.cancel();
			return;
		}
		String username = Crypto.desencriptar("");
		String password = Crypto.desencriptar("");

		handler.proceed(username, password);
	}

	// The credentials are the eba domain's: only its host gets them.
	static boolean isEbaHost(String host) {
		return host != null && host.equalsIgnoreCase(Uri.parse(Crypto.desencriptar(Constants.EBA_DOMAIN_URL)).getHost());
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Attempting to call the phone or send an e-mail.
		if (url.startsWith("tel:") || url.startsWith("mailto:")) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			mFragment.getActivity().startActivity(intent);
			return true;
		}

		// Opening an external web link.
		else if ((url.startsWith("http://") || url.startsWith("https://")) && !url.contains("EstacionBolsillo"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mFragment.getActivity().startActivity(intent);
			return true;
		}

		// Downloading a file.
		else if (url.contains(".txt") || (url.contains(".mp3")) || (url.contains(".zip")))
		{
			// A .txt download starts without a prompt, and .mp3 or .zip ask the user first.
			// Returning true keeps the WebView from loading the URL itself.
			Boolean shouldAskForConfirmation = true;
			if(url.contains(".txt")) {
				shouldAskForConfirmation = false;
			}
			new MeasureSizeTask(mFragment.getActivity(), this, shouldAskForConfirmation).execute(url);
			return true;
		}

		// If not one of the above options, return false to let the webview load the url itself.
		return false;
	}
	
    @SuppressLint("NewApi")
	private void doDownloadThroughManager(String url, String filename) {
		downloadManager = (DownloadManager)mFragment.getActivity().getSystemService(mFragment.getActivity().DOWNLOAD_SERVICE);

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

		// The Authorization header is added only for URLs on the eba host.
		if (isEbaHost(Uri.parse(url).getHost())) {
			request.addRequestHeader("Authorization", Crypto.desencriptar(""));
		}

		File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Passing the Downloads directory's name makes the file land as Downloads/filename in
		// public external storage.
		request.setDestinationInExternalPublicDir(publicDirectory.getName(), filename);

		// The notification setting is applied only on API level 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		// The download runs in the system service after enqueue returns, and its id is kept in
		// downloadId.
		downloadId = downloadManager.enqueue(request);
	}

	@Override
	public void onAcceptClicked(String url, String filename) {
		doDownloadThroughManager(url, filename);
	}
}
