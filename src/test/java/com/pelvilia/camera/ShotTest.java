/*
 * Exercises picture taking from the user's action under ShadowJpegCamera, whose takePicture
 * records the time, stops the preview and returns a fixed JPEG at once. Each test starts the
 * camera screen and maps the first media row's URI to an in-memory stream so that the saved bytes
 * can be read back. It then triggers shots by click or key and waits with
 * CameraTestSupport.waitFor while the activity's Timer thread runs in real time. A finished shot
 * means the preview is running again, the dialog is null, the shutter has no drawable and no
 * snapshot run is active.
 */
package com.pelvilia.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Single shot, self-timer, burst and cancel, each from the user's action. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTestSupport.ShadowJpegCamera.class)
public class ShotTest {
	/**
	 * The shadow resolver gives the first insert this URI; a second picture gets id 2 and needs
	 * its own stream.
	 */
	static final Uri FIRST_IMAGE = Uri.parse("content://media/external/images/media/1");

	/**
	 * A static list shared by all tests, so setUp clears it.
	 */
	List<Long> mPictures = CameraTestSupport.ShadowJpegCamera.sPictureTimes;
	ActivityController<CameraActivity> mController;
	CameraActivity mActivity;
	ByteArrayOutputStream mSaved = new ByteArrayOutputStream();
	Thread mSaveThread;

	@Before
	public void setUp() {
		mPictures.clear();
		// Autofocus is off unless a test turns it back on before start.
		CameraTestSupport.savePreference(R.string.pref_autofocus_enabled_key, false);
	}

	@After
	public void tearDown() {
		mController.pause().stop().destroy();
	}

	void start() {
		mController = CameraTestSupport.start();
		mActivity = mController.get();
		// The supplier runs on the thread that writes the picture; that thread is recorded so a
		// test can check the save runs off the test's thread.
		resolver().registerOutputStreamSupplier(FIRST_IMAGE, () -> {
			mSaveThread = Thread.currentThread();
			return mSaved;
		});
	}

	void startBurstOfThree() {
		CameraTestSupport.savePreference(R.string.pref_burst_enabled_key, true);
		CameraTestSupport.savePreference(R.string.pref_burst_repeat_key, 3);
		CameraTestSupport.savePreference(R.string.pref_burst_every_key, 1);
		start();
		// With repeat 3 and every 1, the shots are expected at least 900 ms apart.
		mActivity.mShutterButton.performClick();
	}

	void startWithOneSecondTimer() {
		CameraTestSupport.savePreference(R.string.pref_timer_enabled_key, true);
		CameraTestSupport.savePreference(R.string.pref_timer_edit_key, 1);
		start();
	}

	/** Waits past when a further shot would come, and finds none. */
	void assertNoFurtherPictures(int count, long waitMillis) throws Exception {
		// A real sleep, because shots come from a Timer thread, then an idle to run anything it
		// posted.
		Thread.sleep(waitMillis);
		CameraTestSupport.idle();
		assertEquals(count, mPictures.size());
	}

	ShadowContentResolver resolver() {
		return shadowOf(mActivity.getContentResolver());
	}

	/** Waits for that many pictures, the last one saved and the preview running again. */
	void waitForPictures(final int count, long timeoutMillis) throws Exception {
		// A picture counts as done only once the preview runs again, because the shadow's
		// takePicture stops the preview.
		CameraTestSupport.waitFor(() -> mPictures.size() >= count
				&& shadowOf(mActivity.mCameraController.getCamera()).isPreviewing(), timeoutMillis);
	}

	void assertShotFinished() {
		assertTrue(shadowOf(mActivity.mCameraController.getCamera()).isPreviewing());
		assertNull(mActivity.dialog);
		assertNull(mActivity.mShutterButton.getDrawable());
		assertFalse(mActivity.mIsTakingSnapshots);
	}

	@Test
	public void shutterClickFocusesTakesAndSavesOnePicture() throws Exception {
		CameraTestSupport.savePreference(R.string.pref_autofocus_enabled_key, true);
		start();
		mActivity.mShutterButton.performClick();
		Camera camera = mActivity.mCameraController.getCamera();
		ShadowCamera shadowCamera = shadowOf(camera);
		// With autofocus on, the click first asks for focus, and no picture is taken until the
		// focus callback is fired by hand.
		CameraTestSupport.waitFor(() -> shadowCamera.hasRequestedAutoFocus(), 2000);
		assertNotNull(mActivity.mShutterButton.getDrawable());
		assertTrue(mPictures.isEmpty());

		shadowCamera.invokeAutoFocusCallback(true, camera);
		waitForPictures(1, 2000);

		assertEquals(1, mPictures.size());
		// The JPEG must be written on a thread other than the test's.
		assertNotSame(Thread.currentThread(), mSaveThread);
		List<ShadowContentResolver.InsertStatement> inserts = resolver().getInsertStatements();
		assertEquals(1, inserts.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		ContentValues row = inserts.get(0).getContentValues();
		assertEquals("Camera Magic Image", row.getAsString(MediaStore.Images.ImageColumns.TITLE));
		String name = row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME);
		// A timestamp name in the form yyyy-MM-dd-HH.mm.ss.jpg.
		assertTrue(name, name.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
		assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + name,
				row.getAsString(MediaStore.Images.ImageColumns.DATA));
		// The saved bytes must equal the shadow's JPEG exactly.
		assertArrayEquals(CameraTestSupport.ShadowJpegCamera.sJpeg, mSaved.toByteArray());
		assertShotFinished();
	}

	@Test
	public void cameraKeyAndDpadCentreTakeAPictureWithoutAutofocus() throws Exception {
		start();
		// With autofocus off, the camera key must shoot without asking for focus.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		waitForPictures(1, 2000);
		assertFalse(shadowOf(mActivity.mCameraController.getCamera()).hasRequestedAutoFocus());
		assertShotFinished();

		// The second insert gets id 2, so it needs its own registered stream.
		resolver().registerOutputStream(Uri.parse("content://media/external/images/media/2"), mSaved);
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		// Key down only marks the shutter pressed; the shot is awaited after key up.
		assertTrue(mActivity.mShutterButton.isPressed());
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		waitForPictures(2, 2000);
		assertShotFinished();
	}

	@Test
	public void selfTimerShootsAfterItsSeconds() throws Exception {
		startWithOneSecondTimer();
		long clicked = System.currentTimeMillis();
		mActivity.mShutterButton.performClick();
		CameraTestSupport.idle();
		// The timer end must be at least one second past the click.
		assertTrue(mActivity.mTelemtryView.mTimerEnd >= clicked + 1000);
		// Half a second in, no picture may have been taken yet.
		assertNoFurtherPictures(0, 500);

		waitForPictures(1, 3000);
		// The full second must pass between the click and the picture.
		assertTrue(mPictures.get(0) - clicked >= 1000);
		assertShotFinished();
		// The timer fires only once, so no second picture follows.
		assertNoFurtherPictures(1, 300);
	}

	@Test
	public void clearedTimerFieldFallsBackToItsDefaultSeconds() throws Exception {
		CameraTestSupport.savePreference(R.string.pref_timer_enabled_key, true);
		// An empty timer string must fall back to the 5000 ms checked below.
		CameraTestSupport.savePreference(R.string.pref_timer_edit_key, "");
		start();
		long clicked = System.currentTimeMillis();
		mActivity.mShutterButton.performClick();
		assertTrue(mActivity.mTelemtryView.mTimerEnd >= clicked + 5000);
	}

	@Test
	public void burstTakesTheSetNumberOfPicturesApart() throws Exception {
		startBurstOfThree();
		// Shots left starts at the repeat count and drops by one per picture while the run stays
		// active.
		assertEquals(3, mActivity.mTelemtryView.mShotsLeft);
		for (int shot = 1; shot <= 3; shot++) {
			waitForPictures(shot, 3000);
			if (shot < 3) {
				assertEquals(3 - shot, mActivity.mTelemtryView.mShotsLeft);
				assertTrue(mActivity.mIsTakingSnapshots);
			}
		}
		// One second apart, allowing 100 ms of timer slack.
		assertTrue(mPictures.get(1) - mPictures.get(0) >= 900);
		assertTrue(mPictures.get(2) - mPictures.get(1) >= 900);
		assertEquals(3, resolver().getInsertStatements().size());
		assertShotFinished();
		// 1.3 seconds covers more than one further interval, so a fourth shot would show up here.
		assertNoFurtherPictures(3, 1300);
	}

	@Test
	public void shutterDuringTimerCancelsTheShot() throws Exception {
		startWithOneSecondTimer();
		mActivity.mShutterButton.performClick();
		CameraTestSupport.idle();
		// A drawable on the shutter marks a pending timed shot.
		assertNotNull(mActivity.mShutterButton.getDrawable());
		// A second click during the countdown cancels the shot instead of starting another.
		mActivity.mShutterButton.performClick();
		CameraTestSupport.idle();

		assertEquals("Snapshots cancelled...", ShadowToast.getTextOfLatestToast());
		assertNull(mActivity.mShutterButton.getDrawable());
		// Waiting past the one-second timer shows the cancelled shot never fires.
		assertNoFurtherPictures(0, 1300);
	}

	@Test
	public void leavingTheScreenWhileAPictureIsSavedEndsTheBurst() throws Exception {
		final CountDownLatch resumed = new CountDownLatch(1);
		startBurstOfThree();
		// Replaces the supplier so the first picture's save blocks until the activity has been
		// paused and resumed, or for two seconds at most.
		resolver().registerOutputStreamSupplier(FIRST_IMAGE, () -> {
			try {
				resumed.await(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			return mSaved;
		});
		// The first picture is taken, but its save is still blocked.
		CameraTestSupport.waitFor(() -> mPictures.size() == 1, 2000);
		// Leaving and returning while the save is blocked must end the burst, with shots left and
		// timer end both back to zero.
		mController.pause().resume();
		// Releases the blocked save.
		resumed.countDown();
		waitForPictures(1, 2000);

		assertEquals(0, mActivity.mTelemtryView.mShotsLeft);
		assertEquals(0, mActivity.mTelemtryView.mTimerEnd);
		assertShotFinished();
		assertNoFurtherPictures(1, 1300);
	}

	@Test
	public void shutterBetweenBurstShotsStopsTheRun() throws Exception {
		startBurstOfThree();
		waitForPictures(1, 2000);
		// A click between burst shots must cancel the two remaining shots.
		mActivity.mShutterButton.performClick();
		CameraTestSupport.idle();

		assertEquals("Snapshots cancelled...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, mActivity.mTelemtryView.mShotsLeft);
		assertShotFinished();
		assertNoFurtherPictures(1, 1300);
	}
}
