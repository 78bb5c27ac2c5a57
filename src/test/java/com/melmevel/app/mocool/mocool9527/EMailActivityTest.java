/*
 * Drives the email-share form from end to end. A tapped emailshare link must start EMailActivity
 * with the picture's name, the filled-in form must hand a send intent to a chooser, and a bad
 * recipient must be stopped with a toast. The send helper builds the form from the very intent the
 * reader started, so the res_id extra takes the same path it takes in the app. The address rule is
 * checked through the static isEmail alone.
 */
package com.melmevel.app.mocool.mocool9527;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.melmevel.app.mocool.ReaderHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class EMailActivityTest extends ReaderHarness {

	/** Opens the form that emailshare/picture.png opens, fills it in and presses send. */
	private EMailActivity send(String to) {
		tap("CInAppAction://emailshare/picture.png");
		Intent intent = started();
		assertEquals(EMailActivity.class.getName(), intent.getComponent().getClassName());
		// The part of the link after emailshare/ arrives as the res_id extra.
		assertEquals("picture.png", intent.getStringExtra("res_id"));

		EMailActivity form = Robolectric.buildActivity(EMailActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.myEditText1)).setText(to);
		((EditText) form.findViewById(R.id.myEditText2)).setText("cc@example.org");
		((EditText) form.findViewById(R.id.myEditText3)).setText("Subject");
		((EditText) form.findViewById(R.id.myEditText4)).setText("Body");
		// myEditText1 to 4 are the to, cc, subject and body fields, as the extra checks in the
		// tests show.
		form.findViewById(R.id.myButton1).performClick();
		return form;
	}

	@Test
	public void aGoodRecipientSendsThePictureAndTheChooserClosesTheForm() throws Exception {
		EMailActivity form = send("reader@example.org");
		IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "reader@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "cc@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream picture = form.getAssets().open("picture.png")) {
			// The stream Uri must name a file holding exactly the bytes of the asset, so the
			// picture reaches the mail as a real file rather than as an asset name.
			assertArrayEquals(picture.readAllBytes(), Files.readAllBytes(Paths.get(stream.getPath())));
		}

		// The form must answer a RESULT_OK from the chooser by finishing.
		shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
	}

	@Test
	public void aBadRecipientIsRefused() {
		EMailActivity form = send("not an address");
		// The toast repeats the rejected text followed by " invalid!", and no intent is started.
		assertEquals("not an address invalid!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void anAddressStartsWithALetterAndEndsInADomainOfTwoLettersOrMore() {
		assertTrue(EMailActivity.isEmail("a.b-c@mail.example.org"));
		// A leading digit fails, a domain without a dot fails, and a final domain part of one
		// letter fails.
		assertFalse(EMailActivity.isEmail("1reader@example.org"));
		assertFalse(EMailActivity.isEmail("reader@example"));
		assertFalse(EMailActivity.isEmail("reader@example.o"));
	}
}
