/*
 * Tests CustomWebViewClient, the client shared by every outer view. It covers how finished pages
 * set the toolbars and the book view's layer, when a new outer view replaces the old one, and how
 * taps inside the outer view are handled. Each test first opens a web page from the book view so
 * the outer view is in use.
 */
package com.melmevel.app.mocool.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;

import com.melmevel.app.mocool.ReaderHarness;
import com.melmevel.app.mocool.mocool9527.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Links tapped and pages finished in the outer view. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewClientTest extends ReaderHarness {

	private int shown(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void finish(String url) {
		// Reports a finished page straight to the current outer view's client, without loading
		// anything.
		client(activity.mCurrentWebView2).onPageFinished(activity.mCurrentWebView2, url);
	}

	@Test
	public void aMarkerPageBringsTheBookBackWithAFreshOuterView() {
		WebView bar = (WebView) activity.findViewById(R.id.bottomViewBar);
		String[][] markers = { { "p10729", "img1" }, { "p10730", "img3" }, { "p12110", "img5" }, { "p12315", "img4" } };
		for (String[] marker : markers) {
			// Each round reopens the outer view, because the previous marker page replaced it.
			tap("https://example.org/a");
			WebView old = activity.mCurrentWebView2;
			finish("https://example.org/" + marker[0]);
			assertEquals("javascript:initImg($('#" + marker[1] + "').get(0));", shadowOf(bar).getLastLoadedUrl());
			assertEquals(View.VISIBLE, activity.mCurrentWebView.getVisibility());
			assertEquals(View.GONE, activity.mCurrentWebView2Layout.getVisibility());
			assertEquals(View.GONE, shown(R.id.previousIButton));

			WebView fresh = activity.mCurrentWebView2;
			assertNotSame(old, fresh);
			assertNull(old.getParent());
			assertSame(activity.mCurrentWebView2Layout, fresh.getParent());
			assertTrue(fresh.getSettings().getJavaScriptEnabled());
			// The old and fresh views share the one client built in MainActivity.onCreate.
			assertSame(client(old), client(fresh));
		}
	}

	@Test
	public void assetPagesGiveTheBookToolbarAndOtherPagesTheOuterOne() throws InterruptedException {
		tap("https://example.org/a");
		// Opening a web page shows the loading dialog.
		assertTrue(activity.progressDialog.isShowing());
		finish("file:///android_asset/p2.html");
		assertEquals(View.VISIBLE, shown(R.id.title));
		assertEquals(View.GONE, shown(R.id.addIButton));

		// Asset pages and cinappaction URLs leave the book view's layer as it was. Any other web
		// page switches the layer to software and brings up the outer toolbar.
		finish("https://example.org/cinappaction");
		assertEquals(View.LAYER_TYPE_NONE, activity.mCurrentWebView.getLayerType());
		finish("https://example.org/b");
		assertEquals(View.LAYER_TYPE_SOFTWARE, activity.mCurrentWebView.getLayerType());
		assertEquals(View.GONE, shown(R.id.title));
		assertEquals(View.VISIBLE, shown(R.id.addIButton));

		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void everyLinkInTheOuterViewIsHandled() {
		tap("https://example.org/a");
		WebView outer = activity.mCurrentWebView2;
		// Dismissing first shows which taps reopen the dialog: the dialer and mail do not, but a
		// web link does.
		activity.progressDialog.dismiss();
		assertTrue(tap(outer, "tel:5550100"));
		assertEquals("tel:5550100", started().getDataString());
		assertTrue(tap(outer, "mailto:reader@example.org"));
		assertArrayEquals(new String[] { "reader@example.org" }, started().getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(tap(outer, "https://example.org/b"));
		assertEquals("https://example.org/b", outerUrl());
		assertTrue(activity.progressDialog.isShowing());

		// An asset link tapped in the outer view is still reported handled and starts nothing.
		assertTrue(tap(outer, "file:///android_asset/p3.html"));
		assertNull(started());
		shadowOf(outer).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.EMAIL_TYPE, "reader@example.org"));
		assertTrue(tap(outer, "reader@example.org"));
		assertEquals("A page from my book", started().getStringExtra(Intent.EXTRA_SUBJECT));

		// From here, startActivity throws when nothing resolves the intent. The tap must still
		// return true.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertTrue(tap(outer, "tel:5550100"));
	}

	@Test
	public void aReopenedOuterViewForgetsItsEarlierVisitOnceTheNewPageFinishes() {
		WebView outer = activity.mCurrentWebView2;
		// The earlier visit is pushed first so that a clear would be visible. History must survive
		// the tap itself and be cleared only when the new page finishes, leaving nothing to go
		// back to.
		shadowOf(outer).pushEntryToHistory("https://example.org/old");
		tap("https://example.org/a");
		// A WebView keeps its current entry when cleared, which before the new page commits is
		// the earlier visit's page.
		assertFalse(shadowOf(outer).wasClearHistoryCalled());
		shadowOf(outer).pushEntryToHistory("https://example.org/a");
		finish("https://example.org/a");
		assertTrue(shadowOf(outer).wasClearHistoryCalled());
		assertFalse(outer.canGoBack());
	}
}
