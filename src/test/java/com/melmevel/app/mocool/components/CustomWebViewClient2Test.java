/*
 * Tests CustomWebViewClient2, the book view's client, through ReaderHarness. Each test taps a link
 * or reports a finished page, then checks loaded URLs, visibility, started intents or media
 * players. Links with the CInAppAction scheme run the action named by their host. The tests rely
 * on the toc listing p1, p2 and p3 in order, with p1 open at start.
 */
package com.melmevel.app.mocool.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.EditText;

import com.melmevel.app.mocool.ReaderHarness;
import com.melmevel.app.mocool.mocool9527.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Links tapped and pages finished in the book view. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewClient2Test extends ReaderHarness {

	/**
	 * Book pages are this prefix plus a number and ".html".
	 */
	private static final String PAGE = "file:///android_asset/p";

	private CustomWebViewClient2 book() {
		return (CustomWebViewClient2) client(activity.mCurrentWebView);
	}

	private int shown(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void assertMap(String data) {
		// Expects exactly one started intent, a view action with the given geo data, and nothing
		// after it.
		Intent map = started();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals(data, map.getDataString());
		assertNull(started());
	}

	@Test
	public void eachMarkerPageGivesItsImageAndTheBookToolbar() {
		WebView bar = (WebView) activity.findViewById(R.id.bottomViewBar);
		book().onPageFinished(activity.mCurrentWebView, PAGE + "2.html");
		// An ordinary page loads nothing into the bottom bar.
		assertNull(shadowOf(bar).getLastLoadedUrl());
		// Each marker page name is paired with the image id its initImg call must name.
		String[][] markers = { { "p10729", "img1" }, { "p10730", "img3" }, { "p12110", "img5" }, { "p12315", "img4" } };
		for (String[] marker : markers) {
			// Putting the toolbar into the outer state first proves that finishing a marker page
			// resets it to the book toolbar.
			activity.findViewById(R.id.title).setVisibility(View.GONE);
			activity.findViewById(R.id.shareIButton).setVisibility(View.VISIBLE);
			book().onPageFinished(activity.mCurrentWebView, "file:///android_asset/" + marker[0] + ".html");
			assertEquals("javascript:initImg($('#" + marker[1] + "').get(0));", shadowOf(bar).getLastLoadedUrl());
			assertEquals(View.VISIBLE, shown(R.id.title));
			assertEquals(View.GONE, shown(R.id.shareIButton));
		}
	}

	@Test
	public void theLoadingDialogClosesShortlyAfterAPageFinishes() throws InterruptedException {
		activity.progressDialog.show();
		book().onPageFinished(activity.mCurrentWebView, PAGE + "2.html");
		// The dialog closes after a delay, so the test waits in real time before draining the
		// looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void linksGoToTheDialerMailOrTheOuterViewAndTheRestToTheWebView() {
		assertTrue(tap("tel:5550100"));
		assertEquals(Intent.ACTION_DIAL, started().getAction());
		assertTrue(tap("mailto:reader@example.org?subject=Hi"));
		Intent mail = started();
		assertArrayEquals(new String[] { "reader@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		assertTrue(tap("https://example.org/a"));
		assertEquals("https://example.org/a", outerUrl());
		assertEquals(View.VISIBLE, activity.mCurrentWebView2Layout.getVisibility());
		assertEquals(View.GONE, activity.mCurrentWebView.getVisibility());
		assertEquals(View.VISIBLE, shown(R.id.previousIButton));

		// A book page is left for the WebView to load and starts no activity.
		assertFalse(tap(PAGE + "3.html"));
		assertNull(started());

		// From here, startActivity throws when nothing resolves the intent. The tap must still
		// report handled, so a device with no dialer does not crash the app.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertTrue(tap("tel:5550100"));
	}

	@Test
	public void anEmailHitMailsTheAddressWithTheBooksTexts() {
		// With an email hit, a bare address is mailed using the book's default subject and text.
		shadowOf(activity.mCurrentWebView).setHitTestResult(
				ShadowWebView.createHitTestResult(HitTestResult.EMAIL_TYPE, "reader@example.org"));
		assertTrue(tap("reader@example.org"));
		Intent mail = started();
		assertArrayEquals(new String[] { "reader@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("A page from my book", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I am reading this book.", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moveToOpensTheNamedPage() {
		// MoveTo appends its path to the asset prefix.
		assertTrue(tap("CInAppAction://MoveTo/p3.html"));
		assertEquals(PAGE + "3.html", bookUrl());
	}

	@Test
	public void tapTogglesTheToolbarWithOrWithoutATrailingSlash() {
		// Each Tap flips the top bar, and a trailing slash makes no difference.
		tap("CInAppAction://Tap");
		assertEquals(View.GONE, shown(R.id.TopBarLayout));
		tap("CInAppAction://Tap/");
		assertEquals(View.VISIBLE, shown(R.id.TopBarLayout));
	}

	@Test
	public void multiaudioPlaysOnceAndTellsThePageWhenItEnds() {
		tap("CInAppAction://multiaudio/sound.wav,0,t1");
		MediaPlayer replaced = book().mediaPool.get("sound.wav");
		// Tapping the same sound again releases the old player (state END) and puts a new playing
		// one in mediaPool.
		tap("CInAppAction://multiaudio/sound.wav,0,t1");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
		MediaPlayer player = book().mediaPool.get("sound.wav");
		assertTrue(player.isPlaying());
		// The second file starts at 500 ms under a different tag. By 1100 ms the first one-second
		// sound has ended and the page has been sent soundEnd_ plus its tag, while the second file
		// still plays until 1500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Robolectric plays any asset for a second, a picture too.
		tap("CInAppAction://multiaudio/picture.png,0,t2");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(player.isPlaying());
		assertEquals("javascript:soundEnd_t1()", bookUrl());
	}

	@Test
	public void pausableaudioPlaysThenPausesThenResumes() {
		tap("CInAppAction://pausableaudio/sound.wav");
		MediaPlayer player = book().mediaPool.get("sound.wav");
		assertTrue(player.isPlaying());
		// Each tap toggles the same player between paused and playing.
		tap("CInAppAction://pausableaudio/sound.wav");
		assertFalse(player.isPlaying());
		tap("CInAppAction://pausableaudio/sound.wav");
		assertTrue(player.isPlaying());
	}

	@Test
	public void mapgcsShowsTheCoordinatesGivenThreeFields() {
		// The fields are name, longitude and latitude. The E and N suffixes are dropped and
		// latitude goes first, so 121.5E,25.0N gives 25.0,121.5. An empty name drops the label,
		// and only two fields open nothing.
		tap("CInAppAction://mapgcs/Harbour,121.5E,25.0N");
		assertMap("geo:0,0?q=25.0,121.5(Harbour)&z=16");
		tap("CInAppAction://mapgcs/,121.5E,25.0N");
		assertMap("geo:0,0?q=25.0,121.5&z=16");
		tap("CInAppAction://mapgcs/Harbour,121.5E");
		assertNull(started());
	}

	@Test
	public void mapaddressShowsTheAddressGivenTwoFields() {
		// The fields are name, then address. %20 is decoded to a space and the label follows the
		// address after a plus. A single field opens nothing.
		tap("CInAppAction://mapaddress/Library,1%20Main%20Street");
		assertMap("geo:0,0?q=1 Main Street+(Library)&z=16");
		tap("CInAppAction://mapaddress/Library");
		assertNull(started());
	}

	@Test
	public void theFiveSilentActionsDoNothing() {
		for (String action : new String[] { "bgaudio", "pdf", "video", "multi", "audio" }) {
			// Each of these is handled yet starts nothing and loads no page, so the book stays on
			// p1.
			assertTrue(tap("CInAppAction://" + action + "/x.mp3"));
			assertNull(started());
			assertEquals(PAGE + "1.html", bookUrl());
		}
	}

	@Test
	public void pausablebgaudioLoopsItsSoundAndTheSameTagPausesIt() {
		tap("CInAppAction://pausablebgaudio/sound.wav,0,t1");
		assertTrue(book().music.isPlaying());
		assertTrue(book().music.isLooping());
		// Tapping the same tag again pauses the looping background sound rather than restarting
		// it.
		tap("CInAppAction://pausablebgaudio/sound.wav,0,t1");
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(book().music).getState());
	}

	@Test
	public void removebgaudioStopsTheBackgroundSoundWhichCanPlayAgain() {
		tap("CInAppAction://pausablebgaudio/sound.wav,0,t1");
		MediaPlayer music = book().music;
		// The player is released, yet music stays usable: it reports not playing, and the next
		// pausablebgaudio plays again.
		tap("CInAppAction://removebgaudio");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertFalse(book().music.isPlaying());
		tap("CInAppAction://pausablebgaudio/sound.wav,0,t1");
		assertTrue(book().music.isPlaying());
	}

	@Test
	public void nextAndPrevTurnPagesButNotPastEitherEnd() {
		// prev on the first page and next on the last both stay put, so two nexts from p2 stop at
		// p3.
		tap("CInAppAction://prev");
		assertEquals(PAGE + "1.html", bookUrl());
		tap("CInAppAction://next");
		assertEquals(PAGE + "2.html", bookUrl());
		tap("CInAppAction://next");
		tap("CInAppAction://next");
		assertEquals(PAGE + "3.html", bookUrl());
		tap("CInAppAction://prev");
		assertEquals(PAGE + "2.html", bookUrl());
	}

	@Test
	public void speedpagingShowsThePageBarThatOpensThePageLetGoOn() {
		tap("CInAppAction://speedpaging");
		assertEquals(View.VISIBLE, activity.jumpBar.getVisibility());
		// Progress 2 is the third toc entry, loaded when the bar is released. A second speedpaging
		// tap hides the bar again.
		activity.jumpBar.setProgress(2);
		shadowOf(activity.jumpBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.jumpBar);
		assertEquals(PAGE + "3.html", bookUrl());
		tap("CInAppAction://speedpaging");
		assertEquals(View.GONE, activity.jumpBar.getVisibility());
	}

	@Test
	public void shareOffersThePageTitleAndUrl() {
		tap("CInAppAction://share");
		Intent chooser = started();
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Here the book page's title reads as its URL, so the subject and the text are the same.
		assertEquals(PAGE + "1.html", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(PAGE + "1.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void searchOpensAWebSearchForTheWords() {
		tap("CInAppAction://search");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("sea turtles");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://www.google.com/search?q=sea+turtles", outerUrl());
	}

	@Test
	public void anUnknownActionIsLeftToTheWebView() {
		// An action with no handler returns false, leaving the URL to the WebView.
		assertFalse(tap("CInAppAction://nosuch/x"));
	}
}
