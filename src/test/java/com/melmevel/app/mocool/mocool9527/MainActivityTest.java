package com.melmevel.app.mocool.mocool9527;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melmevel.app.mocool.ReaderHarness;
import com.melmevel.app.mocool.info.CommonVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ReaderHarness {

	@Test
	public void startShowsTheFirstPageAndReadsTheConfig() {
		assertEquals("file:///android_asset/p1.html", bookUrl());
		assertEquals(View.VISIBLE, activity.mCurrentWebView.getVisibility());
		assertEquals(View.GONE, activity.mCurrentWebView2Layout.getVisibility());
		assertEquals(Arrays.asList("/p1.html", "/p2.html", "/p3.html"), activity.url_list);
		assertEquals("A page from my book", CommonVar.DefaultEmailTitle);
		assertEquals(false, CommonVar.IndexButton);
	}
}
