/*
 * Checks how CommonVar turns the raw appConfig map into its static text and flag fields, and how
 * hasToolBar combines those flags. Both tests write the shared static fields directly and set
 * every value they later read.
 */
package com.melmevel.app.mocool.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CommonVarTest {

	@Test
	public void initTakesOnlyTheExactStringTrueAndLeavesMissingTextsNull() {
		CommonVar.appConfig = new HashMap<String, Object>();
		CommonVar.appConfig.put("DefaultEmailTitle", "Title");
		CommonVar.appConfig.put("PagesButton", "true");
		CommonVar.appConfig.put("ShareButton", "TRUE");
		CommonVar.appConfig.put("IndexButton", "1");
		CommonVar.init();
		assertEquals("Title", CommonVar.DefaultEmailTitle);
		// No DefaultEmailContent key was put, so the text stays null rather than becoming an empty
		// string.
		assertNull(CommonVar.DefaultEmailContent);
		assertTrue(CommonVar.PagesButton);
		// "TRUE" and "1" both give false. Only the exact, case-sensitive "true" turns a flag on,
		// and a missing key leaves the flag off.
		assertFalse(CommonVar.ShareButton);
		assertFalse(CommonVar.IndexButton);
		assertFalse(CommonVar.MyFavoriteButton);
	}

	@Test
	public void hasToolBarWhenAnyOfItsFiveButtonsIsOn() {
		CommonVar.ArrowEnable = CommonVar.PaintButton = CommonVar.RecorderButton = CommonVar.SearchEnable = true;
		// These five flags are the ones hasToolBar looks at. The four set true above do not give a
		// toolbar on their own.
		CommonVar.PageBack = CommonVar.IndexButton = CommonVar.ShareButton = CommonVar.MyFavoriteButton = CommonVar.PagesButton = false;
		assertFalse(CommonVar.hasToolBar());
		CommonVar.PagesButton = true;
		assertTrue(CommonVar.hasToolBar());
		CommonVar.PagesButton = false;
		CommonVar.PageBack = true;
		assertTrue(CommonVar.hasToolBar());
	}
}
