/*
 * A JUnit test for exploring the app by hand. It starts MainActivity, then for each URL asks the
 * book view's client, loads the URL itself if the client declines, drains the main looper, and
 * prints a report. Each report shows the URL each view last loaded, which view is shown, and every
 * activity started since the previous report.
 */
package com.melmevel.app.mocool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.melmevel.app.mocool.mocool9527.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/**
 * Starts the app under Robolectric, then taps each link of -Dtaps (separated by spaces) in the
 * book view, one after the other, and prints what each tap did:
 * mvn -B test -Dtest=Start -Dtaps="CInAppAction://next CInAppAction://prev"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// Robolectric's media player plays any source it is given, for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		report(activity, "start");
		String taps = System.getProperty("taps", "").trim();
		// Splitting an empty string would give one empty tap, so an empty property means no taps.
		// For example, " a  b " trims and splits into a and b.
		for (String url : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
			WebView book = activity.mCurrentWebView;
			if (!shadowOf(book).getWebViewClient().shouldOverrideUrlLoading(book, url)) {
				// What the client leaves alone, the WebView loads itself.
				book.loadUrl(url);
			}
			shadowOf(Looper.getMainLooper()).idle();
			report(activity, "tap " + url);
		}
	}

	private static void report(MainActivity activity, String what) {
		System.out.println("== " + what);
		System.out.println("book view loaded:  " + shadowOf(activity.mCurrentWebView).getLastLoadedUrl());
		System.out.println("outer view loaded: " + shadowOf(activity.mCurrentWebView2).getLastLoadedUrl());
		System.out.println("shown: " + (activity.mCurrentWebView2Layout.getVisibility() == View.VISIBLE ? "outer view" : "book view"));
		Intent started;
		// getNextStartedActivity removes what it returns, so each started intent is printed only
		// once.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("started: " + describe(started));
		}
	}

	private static String describe(Intent intent) {
		StringBuilder out = new StringBuilder("{action=" + intent.getAction() + ", data=" + intent.getData()
				+ ", component=" + (intent.getComponent() == null ? null : intent.getComponent().getClassName()));
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				// Nested intents, such as a chooser's target, are printed recursively, and object
				// arrays such as EXTRA_EMAIL print their elements.
				out.append(", ").append(key).append('=').append(value instanceof Intent ? describe((Intent) value)
						: value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
			}
		}
		return out.append('}').toString();
	}
}
