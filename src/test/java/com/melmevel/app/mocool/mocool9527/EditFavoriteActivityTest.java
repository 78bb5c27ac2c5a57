/*
 * Covers saving a page as a favourite. After moving to page 2, the addBookmark link opens
 * EditFavoriteActivity filled with that page, and OK or Cancel decides whether a row lands in the
 * favorite table. A saved entry must then appear in the bookmark list and open its page when
 * picked.
 */
package com.melmevel.app.mocool.mocool9527;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;

import com.melmevel.app.mocool.ReaderHarness;
import com.melmevel.app.mocool.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditFavoriteActivityTest extends ReaderHarness {

	private static final String PAGE2 = "file:///android_asset/p2.html";

	private EditFavoriteActivity addPage2(int button) {
		// Moving to page 2 first makes the saved URL differ from the start page p1.
		tap("CInAppAction://next");
		tap("CInAppAction://addBookmark");
		EditFavoriteActivity edit = Robolectric.buildActivity(EditFavoriteActivity.class, started()).setup().get();
		// Robolectric's WebView gives the URL as the page title.
		assertEquals(PAGE2, ((EditText) edit.findViewById(R.id.EditFavoriteActivity_TitleValue)).getText().toString());
		edit.findViewById(button).performClick();
		return edit;
	}

	@Test
	public void aSavedFavouriteIsListedAndPickingItOpensIt() {
		EditFavoriteActivity edit = addPage2(R.id.EditFavoriteActivity_BtnOk);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// Going back to p1 before picking makes the jump to PAGE2 show up in bookUrl.
		tap("CInAppAction://prev");
		tap("CInAppAction://bookmark");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.my_favorite), shadowOf(list).getTitle());
		assertArrayEquals(new CharSequence[] { PAGE2 }, shadowOf(list).getItems());
		shadowOf(list).clickOnItem(0);
		assertEquals(PAGE2, bookUrl());
	}

	@Test
	public void cancelStoresNothing() {
		EditFavoriteActivity edit = addPage2(R.id.EditFavoriteActivity_BtnCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		// A fresh DBHelper on the same context reads the table the activity writes to. Zero rows
		// means Cancel stored nothing.
		assertEquals(0, DatabaseUtils.queryNumEntries(new DBHelper(activity).getReadableDatabase(), "favorite"));
	}
}
