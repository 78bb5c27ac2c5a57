/*
 * Checks the drawing pad: the coloring link shows the canvas, each drag becomes one stroke, a tap
 * in place makes none, and loadHandWrite clears everything. Strokes are counted by drawing the pad
 * onto a canvas that only counts drawPath calls. The canvas must also close on the back key and
 * when a new page finishes loading.
 */
package com.melmevel.app.mocool.mocool9527;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melmevel.app.mocool.ReaderHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SketchPadViewTest extends ReaderHarness {

	private void touch(int action, float x, float y) {
		// Every event has a down time and event time of 0, so timing plays no part in these tests.
		activity.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void drag() {
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 60, 80);
		touch(MotionEvent.ACTION_UP, 90, 120);
	}

	/** How many strokes the pad paints in its own drawing. */
	private int strokesDrawn() {
		// A one-element array lets the anonymous canvas below raise the count, because a captured
		// local must be effectively final.
		final int[] paths = { 0 };
		activity.drawView.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				paths[0]++;
			}
		});
		return paths[0];
	}

	@Test
	public void coloringShowsTheCanvasAndADragDrawsAStroke() {
		tap("CInAppAction://coloring");
		assertEquals(View.VISIBLE, activity.canvasLayout.getVisibility());
		drag();
		assertEquals(1, strokesDrawn());
	}

	@Test
	public void aBareTapDrawsNothingAndLoadHandWriteClears() {
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 10, 10);
		touch(MotionEvent.ACTION_UP, 10, 10);
		assertEquals(0, strokesDrawn());
		drag();
		drag();
		assertEquals(2, strokesDrawn());
		activity.drawView.loadHandWrite();
		assertEquals(0, strokesDrawn());
	}

	@Test
	public void theBackKeyAndANewPageCloseTheCanvas() {
		tap("CInAppAction://coloring");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.canvasLayout.getVisibility());
		// The back key is used up by closing the canvas, so the activity does not finish.
		assertEquals(false, activity.isFinishing());

		tap("CInAppAction://coloring");
		client(activity.mCurrentWebView).onPageFinished(activity.mCurrentWebView, "file:///android_asset/p2.html");
		assertEquals(View.GONE, activity.canvasLayout.getVisibility());
	}
}
