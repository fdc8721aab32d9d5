package com.pelvilia.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.Callable;

/** Starts CameraActivity as a device does and waits for the shots that run on its Timer. */
class CameraTestSupport {

	/** A camera whose takePicture hands on the JPEG that its sensor would make. */
	@Implements(Camera.class)
	public static class ShadowJpegCamera extends ShadowCamera {
		static byte[] sJpeg = new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };
		static java.util.List<Long> sPictureTimes = new java.util.ArrayList<Long>();
		@RealObject
		Camera mCamera;

		/** As on a device, the preview stops for the picture and the JPEG callback follows. */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			sPictureTimes.add(System.currentTimeMillis());
			stopPreview();
			jpeg.onPictureTaken(sJpeg, mCamera);
		}
	}

	static void savePreference(int keyId, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		String key = RuntimeEnvironment.getApplication().getString(keyId);
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/** Sets what the camera reports, before the activity opens it; null removes the key. */
	static void setCameraParameter(String key, String value) {
		Camera device = Camera.open();
		Camera.Parameters params = device.getParameters();
		if (value == null) {
			params.remove(key);
		} else {
			params.set(key, value);
		}
		device.setParameters(params);
		device.release();
	}

	/** Creates and resumes the activity, then fires the surface callbacks as the device does. */
	static ActivityController<CameraActivity> start() {
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(controller.get().mCameraSurface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGB_565, 480, 320);
		}
		idle();
		return controller;
	}

	/** Builds the options menu as the activity does and clicks the item with that title. */
	static Intent clickMenu(CameraActivity activity, int titleId) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(activity.getString(titleId))) {
				((RoboMenuItem) menu.getItem(i)).click();
			}
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, while the Timer thread runs in real time. */
	static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
