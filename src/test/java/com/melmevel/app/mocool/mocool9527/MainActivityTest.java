/*
 * Checks the reader's main screen. On start it shows page p1 in the book view, hides the outer
 * view and loads the page list and config. Tapping an outside link shows it in the outer view, and
 * the previous button walks back through that view's history before returning to the book. Share,
 * add and list act on whatever page the outer view shows.
 */
package com.melmevel.app.mocool.mocool9527;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melmevel.app.mocool.ReaderHarness;
import com.melmevel.app.mocool.info.CommonVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ReaderHarness {

	@Test
	public void startShowsTheFirstPageAndReadsTheConfig() {
		assertEquals("file:///android_asset/p1.html", bookUrl());
		assertEquals(View.VISIBLE, activity.mCurrentWebView.getVisibility());
		assertEquals(View.GONE, activity.mCurrentWebView2Layout.getVisibility());
		// url_list holds the pages in order as bare paths that start with a slash.
		assertEquals(Arrays.asList("/p1.html", "/p2.html", "/p3.html"), activity.url_list);
		assertEquals("A page from my book", CommonVar.DefaultEmailTitle);
		assertEquals(false, CommonVar.IndexButton);
	}

	@Test
	public void previousGoesBackInTheOuterViewThenBackToTheBook() {
		tap("https://example.org/a");
		// Robolectric's WebView keeps a history only of what the test says it visited.
		shadowOf(activity.mCurrentWebView2).pushEntryToHistory("https://example.org/a");
		shadowOf(activity.mCurrentWebView2).pushEntryToHistory("https://example.org/b");
		// With an earlier entry to go to, previous steps back inside the outer view and leaves
		// that view shown.
		activity.findViewById(R.id.previousIButton).performClick();
		assertEquals("https://example.org/a", activity.mCurrentWebView2.getUrl());
		assertEquals(View.VISIBLE, activity.mCurrentWebView2Layout.getVisibility());

		// At the first entry there is nothing left to go back to, so previous hides the outer view
		// and the book shows again on p1.
		activity.findViewById(R.id.previousIButton).performClick();
		assertEquals(View.GONE, activity.mCurrentWebView2Layout.getVisibility());
		assertEquals(View.VISIBLE, activity.mCurrentWebView.getVisibility());
		assertEquals("file:///android_asset/p1.html", bookUrl());
	}

	@Test
	public void shareAddAndListButtonsActOnTheShownPage() {
		tap("https://example.org/a");
		activity.findViewById(R.id.shareIButton).performClick();
		// Share starts a chooser. The real send intent is its EXTRA_INTENT, which carries the
		// outer page's URL as text.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://example.org/a", send.getStringExtra(Intent.EXTRA_TEXT));
		activity.findViewById(R.id.addIButton).performClick();
		Intent add = started();
		assertEquals(EditFavoriteActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("https://example.org/a", add.getStringExtra("URL"));
		activity.findViewById(R.id.addListIButton).performClick();
		assertEquals(activity.getString(R.string.my_favorite), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
