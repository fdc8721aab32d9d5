/*
 * Checks how the camera screen picks a location from the GPS and network providers and what it
 * passes on. Fixes are fed through the shadow location manager, and then clicking the Mode item
 * builds the menu, which must hand the chosen fix to AdHelper.location, where the tests read it.
 * The cases are live fixes, a last-known fix used until a live one arrives, a 0,0 fix being
 * ignored, and a disabled GPS falling back to network. A last case writes a live fix as GPS tags
 * into a real JPEG's EXIF.
 */
package com.pelvilia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.pelvilia.camera.helper.AdHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** GPS and network fixes tracked by GeoTag, handed to the ads when the menu is built. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	ActivityController<CameraActivity> mController;
	CameraActivity mActivity;
	ShadowLocationManager mLocations;

	@Before
	public void setUp() {
		// A fresh activity for each test, so its location listeners exist before any fix is
		// delivered.
		mController = CameraTestSupport.start();
		mActivity = mController.get();
		mLocations = shadowOf(mActivity.mLocationManager);
	}

	@After
	public void tearDown() {
		mController.pause().stop().destroy();
	}

	/**
	 * Stamped with wall-clock time only; deliver adds the elapsed-realtime stamp at the moment of
	 * delivery.
	 */
	static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The provider's fix, a second after the last one as requested, delivered on the main looper. */
	void deliver(Location location) {
		// Moves the main looper's clock on by a second before each fix, so consecutive fixes are
		// spaced as the request asks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Taken after the clock moves, so each fix carries the newest elapsed-realtime stamp.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		mLocations.simulateLocation(location);
		// Runs the listener callbacks posted to the main looper.
		CameraTestSupport.idle();
	}

	double menuLatitude() {
		// The intent started by the click is ignored; building the menu is what sets
		// AdHelper.location.
		CameraTestSupport.clickMenu(mActivity, R.string.menu_mode);
		return AdHelper.location.getLatitude();
	}

	@Test
	public void liveFixesReachTheAdsWhenTheMenuIsBuilt() {
		deliver(fix(LocationManager.NETWORK_PROVIDER, 10, 20));
		assertEquals(10, menuLatitude(), 0);
		deliver(fix(LocationManager.GPS_PROVIDER, 30, 40));
		assertEquals(30, menuLatitude(), 0);
		assertEquals(40, AdHelper.location.getLongitude(), 0);
	}

	@Test
	public void lastKnownFixServesUntilALiveOneZeroFixesAndDisabledProvidersAreDropped() {
		mLocations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 50, 60));
		assertEquals(50, menuLatitude(), 0);

		deliver(fix(LocationManager.NETWORK_PROVIDER, 10, 20));
		// A GPS fix at 0,0 must not replace the network fix, so the next read still gives latitude
		// 10.
		deliver(fix(LocationManager.GPS_PROVIDER, 0, 0));
		assertEquals(10, menuLatitude(), 0);

		deliver(fix(LocationManager.GPS_PROVIDER, 30, 40));
		assertEquals(30, menuLatitude(), 0);
		// Disabling GPS must drop its fix and leave the last network fix, latitude 10; the idle
		// runs the provider-change callback.
		mLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		CameraTestSupport.idle();
		assertEquals(10, menuLatitude(), 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void geoTagWritesTheLiveFixIntoThePicturesExif() throws Exception {
		// A real 64x48 JPEG is needed for EXIF to be read and rewritten, which is why the test
		// uses the native graphics mode.
		File picture = new File(mActivity.getCacheDir(), "picture.jpg");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(0xff336699);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Decimal degrees; the EXIF read back must match within 1e-4 degrees, which is 0.36
		// seconds of arc.
		deliver(fix(LocationManager.GPS_PROVIDER, -33.8688, 151.2093));

		// Called directly with the file's path, without taking a shot.
		mActivity.mCameraSurface.mGeoTag.updateGPSAfterPicture(picture.getPath());

		float[] latLong = new float[2];
		android.media.ExifInterface exif = new android.media.ExifInterface(picture.getPath());
		assertNotNull(exif.getAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE));
		exif.getLatLong(latLong);
		assertEquals(-33.8688, latLong[0], 1e-4);
		assertEquals(151.2093, latLong[1], 1e-4);
	}
}
