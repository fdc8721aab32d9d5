/*
 * Checks how the camera screen starts and pauses under Robolectric. Four saved preferences must
 * reach the camera's parameters, and the preview must run on the surface view's holder. The zoom
 * bar must start at zero, a wake lock must be held, and both GPS and network location updates must
 * be requested. After pause, the camera, the wake lock and every location listener must be given
 * up. Each state is printed before it is asserted.
 */
package com.pelvilia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The start: also the README's way to see the app run in its host. It prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityStartTest {

	@Test
	public void startsWithSavedSettingsPreviewAndLocationThenReleasesOnPause() {
		// Saved before start so the activity finds them when it opens the camera; non-Boolean
		// values are stored as strings, so "75" goes in as text.
		CameraTestSupport.savePreference(R.string.pref_resolution_choice_key, "800x600");
		CameraTestSupport.savePreference(R.string.pref_jpegQuality_choice_key, "75");
		CameraTestSupport.savePreference(R.string.pref_whitebalance_choice_key, "daylight");
		CameraTestSupport.savePreference(R.string.pref_filter_choice_key, "sepia");

		ActivityController<CameraActivity> controller = CameraTestSupport.start();
		CameraActivity activity = controller.get();
		Camera camera = activity.mCameraController.getCamera();
		ShadowCamera shadowCamera = shadowOf(camera);
		Camera.Parameters params = camera.getParameters();
		// The most recently made wake lock; taken after start, it is the one the assertions expect
		// the activity to hold.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		ShadowLocationManager locations = shadowOf(activity.mLocationManager);

		System.out.println("CameraActivity created and resumed, full screen: " + ((activity.getWindow().getAttributes().flags
						& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
		System.out.println("camera parameters: " + params.flatten());
		System.out.println("preview started: " + shadowCamera.isPreviewing() + ", zoom bar: "
				+ activity.mFactorBar.getProgress() + ", wake lock held: " + wakeLock.isHeld());

		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("800x600", params.get("picture-size"));
		assertEquals("75", params.get("jpeg-quality"));
		assertEquals("daylight", params.get("whitebalance"));
		assertEquals("sepia", params.get("effect"));
		// The preview must use the same fake holder whose surface callbacks
		// CameraTestSupport.start fired.
		assertSame(shadowOf(activity.mCameraSurface).getFakeSurfaceHolder(), shadowCamera.getPreviewDisplay());
		assertTrue(shadowCamera.isPreviewing());
		assertEquals(0, activity.mFactorBar.getProgress());
		assertTrue(wakeLock.isHeld());
		// Exactly one listener for each provider; two would mean the activity registered twice.
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

		controller.pause();
		System.out.println("after pause: camera released: " + shadowCamera.isReleased()
				+ ", wake lock held: " + wakeLock.isHeld());
		assertTrue(shadowCamera.isReleased());
		assertFalse(wakeLock.isHeld());
		// Called without a provider, the shadow lists the listeners of all providers, so an empty
		// list means both GPS and network were removed.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		controller.stop().destroy();
	}
}
