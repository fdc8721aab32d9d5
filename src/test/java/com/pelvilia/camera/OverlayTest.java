/*
 * Checks the text that TelemetryView draws over the preview. A Canvas subclass records each
 * drawText string in order instead of drawing it, so one draw yields the list of lines. The test
 * saves timer and burst preferences, zooms once with volume-down and starts a shot. It then moves
 * the timer end and switches the info and countdown preferences, checking the list after each
 * step.
 */
package com.pelvilia.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What TelemetryView draws over the preview. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

	/**
	 * Backed by a 480x320 bitmap so the view can draw into it as usual; only drawText is
	 * intercepted.
	 */
	static class TextCanvas extends Canvas {
		List<String> mTexts = new ArrayList<String>();

		TextCanvas() {
			super(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			mTexts.add(text);
		}
	}

	static List<String> draw(TelemetryView view) {
		TextCanvas canvas = new TextCanvas();
		view.draw(canvas);
		return canvas.mTexts;
	}

	@Test
	public void drawsFactorModesShotsLeftAndCountdownPerThePreferences() {
		CameraTestSupport.savePreference(R.string.pref_timer_enabled_key, true);
		CameraTestSupport.savePreference(R.string.pref_timer_edit_key, 2);
		CameraTestSupport.savePreference(R.string.pref_burst_enabled_key, true);
		CameraTestSupport.savePreference(R.string.pref_burst_repeat_key, 3);
		ActivityController<CameraActivity> controller = CameraTestSupport.start();
		CameraActivity activity = controller.get();

		// One volume-down press is expected to bring the factor line to 2x.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.mShutterButton.performClick();
		assertEquals(Arrays.asList("2x", "Timer Mode: On", "Burst Mode: On", "Shots left: 3", "Timer: 1"),
				draw(activity.mTelemtryView));

		// With the timer end at 500, the countdown line must read "snapping" instead of a number.
		activity.mTelemtryView.setTimerEnd(500);
		assertEquals(Arrays.asList("2x", "Timer Mode: On", "Burst Mode: On", "Shots left: 3", "Timer: snapping"),
				draw(activity.mTelemtryView));

		// Written after start and picked up on the next draw, with no restart; with info and both
		// countdowns off, only the factor line remains.
		CameraTestSupport.savePreference(R.string.pref_timer_burst_info_enabled_key, false);
		CameraTestSupport.savePreference(R.string.pref_burst_countdown_enabled_key, false);
		CameraTestSupport.savePreference(R.string.pref_timer_countdown_enabled_key, false);
		activity.mTelemtryView.setTimerEnd(2000);
		assertEquals(Arrays.asList("2x"), draw(activity.mTelemtryView));

		CameraTestSupport.savePreference(R.string.pref_timer_burst_info_enabled_key, true);
		CameraTestSupport.savePreference(R.string.pref_timer_enabled_key, false);
		CameraTestSupport.savePreference(R.string.pref_burst_enabled_key, false);
		// A timer end of -1, with timer and burst off, leaves only the factor and the two mode
		// lines.
		activity.mTelemtryView.setTimerEnd(-1);
		assertEquals(Arrays.asList("2x", "Timer Mode: Off", "Burst Mode: Off"), draw(activity.mTelemtryView));
		controller.pause().stop().destroy();
	}
}
