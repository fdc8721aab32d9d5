/*
 * Robolectric tests that drive CameraActivity through CameraTestSupport's shadow camera. They
 * check that the volume keys step the camera's own zoom, that a preview frame is turned into the
 * drawn bitmap, and that the factor bar's last step both enlarges the preview and crops the saved
 * picture. Each test sets its camera parameters or JPEG before starting the activity, and the
 * tests that start one end with pause, stop and destroy.
 */
package com.pelvilia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The factor bar and the volume keys, with the camera's own zoom and without it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTestSupport.ShadowJpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomTest {

	/**
	 * Sends only an ACTION_DOWN event with no matching ACTION_UP; a repeat of 0 is a fresh press
	 * and 1 is a key being held.
	 */
	static void pressVolume(CameraActivity activity, int keyCode, int repeat) {
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, repeat));
	}

	@Test
	public void volumeKeysStepTheCamerasNativeZoom() {
		CameraTestSupport.setCameraParameter("zoom-supported", "true");
		CameraTestSupport.setCameraParameter("max-zoom", "10");

		ActivityController<CameraActivity> controller = CameraTestSupport.start();
		CameraActivity activity = controller.get();
		Camera camera = activity.mCameraController.getCamera();

		// With max-zoom 10 the bar's max follows the camera, and a fresh down press raises the
		// zoom from 0 to 1, while the repeated event must leave it at 1.
		pressVolume(activity, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
		assertEquals(10, activity.mFactorBar.getMax());
		assertEquals(1, camera.getParameters().getZoom());
		pressVolume(activity, KeyEvent.KEYCODE_VOLUME_DOWN, 1);
		assertEquals(1, camera.getParameters().getZoom());
		// Once the bar is at its top, a down press keeps the zoom clamped at 10 and an up press
		// lowers it to 9.
		activity.mFactorBar.setProgress(10);
		pressVolume(activity, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
		assertEquals(10, camera.getParameters().getZoom());
		pressVolume(activity, KeyEvent.KEYCODE_VOLUME_UP, 0);
		assertEquals(9, camera.getParameters().getZoom());
		controller.pause().stop().destroy();
	}

	@Test
	public void previewFrameIsConvertedToTheBitmapThatIsDrawn() {
		CameraSurface surface = new CameraSurface(RuntimeEnvironment.getApplication());
		surface.initBitmaps(4, 2);
		surface.setFactor(0, null);
		// a 4x2 NV21 frame of one red: luma 100, then Cb 128 and Cr 224 for each 2x2 block
		byte[] frame = new byte[12];
		// Twelve bytes hold 4x2 = 8 luma bytes, then four chroma bytes forming one pair for each
		// of the two 2x2 blocks.
		java.util.Arrays.fill(frame, 0, 8, (byte) 100);
		for (int i = 8; i < 12; i += 2) {
			frame[i] = (byte) 128;
			frame[i + 1] = (byte) 224;
		}
		surface.mData = frame;
		surface.process();

		int pixel = surface.mBmp.getPixel(1, 1);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 120);
	}

	@Test
	public void lastStepOfTheBarEnlargesThePreviewAndCropsThePictureAlike() throws Exception {
		// 640x480, the default resolution: blue, with red over the centre fifth and a little more
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// The 168x128 rectangle covers the centre fifth (x 256 to 384, y 192 to 288) with 20 and
		// 16 pixels to spare on each side.
		canvas.drawRect(236, 176, 404, 304, red);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		CameraTestSupport.ShadowJpegCamera.sJpeg = jpeg.toByteArray();

		ActivityController<CameraActivity> controller = CameraTestSupport.start();
		CameraActivity activity = controller.get();
		final List<ByteArrayOutputStream> writes = new ArrayList<ByteArrayOutputStream>();
		Uri image = Uri.parse("content://media/external/images/media/1");
		// Each opened output stream appends a new buffer, and every read returns the first write;
		// the test decodes the second write as the saved picture.
		shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(image, () -> {
			writes.add(new ByteArrayOutputStream());
			return writes.get(writes.size() - 1);
		});
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(image,
				() -> new ByteArrayInputStream(writes.get(0).toByteArray()));

		// In this test the bar's last step is 4, and a down press must not move it past that.
		activity.mFactorBar.setProgress(4);
		pressVolume(activity, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
		assertEquals(4, activity.mFactorBar.getProgress());
		Display display = activity.getWindowManager().getDefaultDisplay();
		RelativeLayout.LayoutParams surface = (RelativeLayout.LayoutParams) activity.mCameraSurface.getLayoutParams();
		// A surface five displays wide, shifted left by two display widths, shows only its middle
		// fifth; for a 480-wide display that is 2400 wide at -960, so pixels 960 to 1440 are
		// visible. The delta of 2 allows for rounding.
		assertEquals(display.getWidth() * 5, surface.width, 2);
		assertEquals(-display.getWidth() * 2, surface.leftMargin, 2);
		assertEquals(-display.getHeight() * 2, surface.topMargin, 2);

		CameraTestSupport.savePreference(R.string.pref_autofocus_enabled_key, false);
		activity.mShutterButton.performClick();
		CameraTestSupport.waitFor(() -> writes.size() == 2 && !activity.mIsTakingSnapshots, 3000);

		Bitmap saved = BitmapFactory.decodeByteArray(writes.get(1).toByteArray(), 0, writes.get(1).size());
		assertEquals(640, saved.getWidth());
		assertEquals(480, saved.getHeight());
		// Saved corner (2, 2) maps to about (256.4, 192.4) in the original, inside the red, so red
		// corners prove the centre-fifth crop was scaled back to 640x480.
		for (int[] corner : new int[][] { { 2, 2 }, { 637, 2 }, { 2, 477 }, { 637, 477 } }) {
			int pixel = saved.getPixel(corner[0], corner[1]);
			assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
		}
		controller.pause().stop().destroy();
	}
}
