/*
 * Opens each preference screen the way the camera's menu does and checks what it lists and where
 * its choices go. open starts the camera, clicks a menu item, checks that the intent names the
 * expected screen class, and builds that screen from the intent. It then checks the layout: one
 * AdView 50 dp tall above a list with a nonzero height. Choices reach the camera when the camera
 * screen is paused and resumed, and parametersAfterReturn does that before reading the camera's
 * parameters. Camera values are preset with setCameraParameter before open, because open starts
 * the camera.
 */
package com.pelvilia.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.pelvilia.camera.pref.BurstPreference;
import com.pelvilia.camera.pref.ModePreference;
import com.pelvilia.camera.pref.SettingPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Mode, Burst/Timer and Settings screens, each opened from the camera's menu. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {

	/**
	 * Set by open, so open must run before any use; each test tears this camera screen down once.
	 */
	ActivityController<CameraActivity> mCamera;

	/** Opens the screen from the camera's menu; it shows the ad banner strip above its preferences. */
	<T extends PreferenceActivity> T open(int menuTitle, Class<T> screen) {
		mCamera = CameraTestSupport.start();
		Intent intent = CameraTestSupport.clickMenu(mCamera.get(), menuTitle);
		// The menu item must target exactly this screen class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.admob_container);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdView);
		// Runs pending layout so the heights below are measured.
		CameraTestSupport.idle();
		float density = activity.getResources().getDisplayMetrics().density;
		// 50 dp in pixels: at density 1.5 this is 75.
		assertEquals(Math.round(50 * density), container.getChildAt(0).getHeight());
		assertTrue(activity.getListView().getHeight() > 0);
		return activity;
	}

	ListPreference list(PreferenceActivity activity, int keyId) {
		return (ListPreference) activity.findPreference(activity.getString(keyId));
	}

	Camera.Parameters parametersAfterReturn(Activity screen) {
		// The screen is finished; pausing and resuming the camera then makes it reopen with the
		// saved choices, which the returned parameters show.
		screen.finish();
		mCamera.pause().resume();
		Camera.Parameters params = mCamera.get().mCameraController.getCamera().getParameters();
		// The camera screen is destroyed here, so callers must not tear it down again.
		mCamera.pause().stop().destroy();
		return params;
	}

	@Test
	public void modeListsTheCamerasValuesAndTheChoiceReachesTheCamera() {
		// Must come before open, which starts the camera that reports these lists.
		CameraTestSupport.setCameraParameter("whitebalance-values", "auto,daylight,shade");
		CameraTestSupport.setCameraParameter("effect-values", "none,mono,aqua");
		ModePreference mode = open(R.string.menu_mode, ModePreference.class);
		ListPreference whitebalance = list(mode, R.string.pref_whitebalance_choice_key);
		ListPreference effect = list(mode, R.string.pref_filter_choice_key);
		assertArrayEquals(new CharSequence[] { "auto", "daylight", "shade" }, whitebalance.getEntryValues());
		// The effect entries shown must be the camera's raw strings, with no formatting.
		assertArrayEquals(new CharSequence[] { "none", "mono", "aqua" }, effect.getEntries());

		whitebalance.setValue("shade");
		effect.setValue("aqua");
		Camera.Parameters params = parametersAfterReturn(mode);
		assertEquals("shade", params.getWhiteBalance());
		assertEquals("aqua", params.getColorEffect());
	}

	@Test
	public void modeListsItsOwnValuesForACameraThatReportsNone() {
		// With no whitebalance-values or effect-values from the camera, the screen must fall back
		// to the app's own arrays.
		ModePreference mode = open(R.string.menu_mode, ModePreference.class);
		assertArrayEquals(mode.getResources().getStringArray(R.array.whitebalanceCodeArray),
				list(mode, R.string.pref_whitebalance_choice_key).getEntryValues());
		assertArrayEquals(mode.getResources().getStringArray(R.array.filterArray),
				list(mode, R.string.pref_filter_choice_key).getEntries());
		mCamera.pause().stop().destroy();
	}

	@Test
	public void burstTimerSummariesFollowTheEdits() {
		BurstPreference burst = open(R.string.menu_burst_timer, BurstPreference.class);
		EditTextPreference timer = (EditTextPreference) burst.findPreference(burst.getString(R.string.pref_timer_edit_key));
		EditTextPreference repeat = (EditTextPreference) burst.findPreference(burst.getString(R.string.pref_burst_repeat_key));
		// With nothing saved, the timer defaults to 5 seconds.
		assertEquals("5 seconds", timer.getSummary());

		timer.setText("7");
		repeat.setText("4");
		assertEquals("7 seconds", timer.getSummary());
		assertEquals("4 times", repeat.getSummary());
		// The still-running camera screen must see the edit in milliseconds: 7 seconds gives 7000.
		assertEquals(7000, mCamera.get().mStateUtil.getBurstPreference().getTimeTillSnapshotMilli());
		mCamera.pause().stop().destroy();
	}

	@Test
	public void settingsListTheCamerasSizesAndTheChoiceReachesTheCamera() {
		// Removing flash-mode-values makes the camera report no flash, so the list shows a single
		// placeholder and the flash toggle is removed.
		CameraTestSupport.setCameraParameter("flash-mode-values", null);
		SettingPreference setting = open(R.string.menu_settings, SettingPreference.class);
		ListPreference resolution = list(setting, R.string.pref_resolution_choice_key);
		// The sizes the shadow camera reports must be listed in its order.
		assertArrayEquals(new CharSequence[] { "320x240", "640x480", "800x600" }, resolution.getEntryValues());
		// With no saved choice, the summary shows 640x480.
		assertEquals("Current capture resolution: 640x480", resolution.getSummary());
		assertEquals("Current image quality: Fine", list(setting, R.string.pref_jpegQuality_choice_key).getSummary());
		assertArrayEquals(new CharSequence[] { "No Flash Detected" }, list(setting, R.string.pref_flash_choice_key).getEntries());
		assertNull(setting.findPreference(setting.getString(R.string.pref_flash_enabled_key)));

		resolution.setValue("800x600");
		assertEquals("Current capture resolution: 800x600", resolution.getSummary());
		assertEquals("800x600", parametersAfterReturn(setting).get("picture-size"));
	}
}
