/*
 * Runs the QR scanner against Robolectric's camera. A reader link starts CaptureActivity for a
 * result, a made-up preview frame holding a QR code must end it with the text in SCAN_RESULT, and
 * that result must open in the reader's outer view. openScanner fires the surface callbacks by
 * hand and only then reads the activity's private camera, which the test expects surfaceCreated to
 * have opened. A blank frame must leave scanning running until the surface is destroyed, which
 * releases the camera.
 */
package com.melmevel.zxing.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melmevel.app.mocool.ReaderHarness;
import com.melmevel.app.mocool.mocool9527.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest extends ReaderHarness {

	// Robolectric's camera previews at 640x480.
	private static final int W = 640, H = 480;

	private CaptureActivity scanner;
	private Camera camera;
	private FakeSurfaceHolder holder;

	private void openScanner(Intent intent) {
		scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		camera = ReflectionHelpers.getField(scanner, "mCamera");
	}

	/** An NV21 frame whose luminance plane shows text as a QR code, or no code for null. */
	private static byte[] frame(String text) throws Exception {
		// An NV21 frame is a full luminance plane of W × H bytes followed by half as many chroma
		// bytes: 640 × 480 × 3 / 2 = 460800.
		byte[] nv21 = new byte[W * H * 3 / 2];
		// The value 255 makes the whole luminance plane white, so only the code's modules are
		// dark.
		Arrays.fill(nv21, (byte) 255);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (code.get(x, y)) {
						// The 300 × 300 code is centred, at (640 − 300) / 2 = 170 across and (480
						// − 300) / 2 = 90 down. Only luminance bytes change.
						nv21[(90 + y) * W + 170 + x] = 0;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void aScannedCodeComesBackAndOpens() throws Exception {
		tap("CInAppAction://openqrscanner");
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9527, request.requestCode);
		openScanner(request.intent);

		shadowOf(camera).invokePreviewCallback(frame("https://example.org/qr"));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals("https://example.org/qr", result.getStringExtra("SCAN_RESULT"));

		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals("https://example.org/qr", outerUrl());
		assertEquals(View.VISIBLE, activity.mCurrentWebView2Layout.getVisibility());
	}

	@Test
	public void aFrameWithNoCodeKeepsScanningUntilTheSurfaceGoes() throws Exception {
		openScanner(new Intent());
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(scanner.isFinishing());
		// With no code found, the activity stays open and the preview keeps running for the next
		// frame.
		assertTrue(shadowOf(camera).isPreviewing());

		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertTrue(shadowOf(camera).isReleased());
	}
}
