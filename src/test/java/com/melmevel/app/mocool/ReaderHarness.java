/*
 * Base class for Robolectric tests. Before each test it builds and starts MainActivity. Its
 * helpers tap a URL by calling that view's own client directly, then read the URL each view last
 * loaded or the next activity started.
 */
package com.melmevel.app.mocool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmevel.app.mocool.mocool9527.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a reader would, and taps links in its views.
 */
public abstract class ReaderHarness {

	protected MainActivity activity;

	@Before
	public void startApp() {
		// Gives every media source a 1000 ms duration, so the audio actions can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected WebViewClient client(WebView view) {
		return shadowOf(view).getWebViewClient();
	}

	/** A link tapped in the book view; what the client returns. */
	protected boolean tap(String url) {
		return tap(activity.mCurrentWebView, url);
	}

	protected boolean tap(WebView view, String url) {
		boolean handled = client(view).shouldOverrideUrlLoading(view, url);
		// Runs the work the tap posted to the main thread, so its effects are complete before the
		// caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	protected String bookUrl() {
		return shadowOf(activity.mCurrentWebView).getLastLoadedUrl();
	}

	protected String outerUrl() {
		return shadowOf(activity.mCurrentWebView2).getLastLoadedUrl();
	}

	protected Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}
}
