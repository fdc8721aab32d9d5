package com.pelvilia.camera.pref;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.pelvilia.camera.R;

/**
 * Utility class to manage the settings of the camera
 * 3 main classes: mode, burst, and camera setting
 * @see Mode
 * @see Burst
 * @see Setting
 */
public class PreferenceUtil {

	// Scope variable
	Resources mResources = null;
	SharedPreferences mSharedPreferences = null;

	// Internal class
	Burst mBurst = null;
	Mode mMode = null;
	Setting mSetting = null;

	/**
	 * Mode, Burst and Setting share these Resources and SharedPreferences. Every getter reads the
	 * stored value again on each call, so later changes are seen without rebuilding.
	 */
	public PreferenceUtil(Resources res, SharedPreferences prefs) {
		mResources = res;
		mSharedPreferences = prefs;
		mMode = new Mode(res, prefs);
		mBurst = new Burst(res, prefs);
		mSetting = new Setting(res, prefs);
	}

	/**
	 * Get the Burst instance
	 * 
	 */
	public Burst getBurstPreference() {
		return mBurst;
	}

	public Mode getModePreference() {
		return mMode;
	}

	public Setting getSettingPreference() {
		return mSetting;
	}

	/**
	 * The burst class is where all burst settings reside. It is used to keep
	 * track of the current time setting, time between snapshots and repeat
	 * burst setting of the user.
	 * 
	 */
	public class Burst {
		Resources mResources = null;
		SharedPreferences mSharedPreferences = null;

		protected Burst(Resources res, SharedPreferences prefs) {
			mResources = res;
			mSharedPreferences = prefs;
		}

		// Timed snapshot
		public boolean isTimerEnabled() {
			return mSharedPreferences.getBoolean(mResources.getString(
					R.string.pref_timer_enabled_key), false);
		}

		/**
		 * Numbers are stored as strings, since the screens edit them as text. The resource default
		 * is used when the key is absent, and also when the value is not an integer, such as a
		 * field the user cleared.
		 */
		int getInt(int keyId, int defaultValueId) {
			String defaultValue = mResources.getString(defaultValueId);
			try {
				return Integer.parseInt(mSharedPreferences.getString(mResources.getString(keyId), defaultValue));
			} catch (NumberFormatException e) {
				return Integer.parseInt(defaultValue);
			}
		}

		public int getTimeTillSnapshot() {
			return getInt(R.string.pref_timer_edit_key, R.string.pref_timer_edit_defaultValue);
		}

		public int getTimeTillSnapshotMilli() {
			// Seconds to milliseconds, e.g. 5 gives 5000. Any value above 2147483 seconds
			// overflows int.
			return getInt(R.string.pref_timer_edit_key, R.string.pref_timer_edit_defaultValue) * 1000;
		}

		// Repeat snapshot
		public boolean isBurstEnabled() {
			return mSharedPreferences.getBoolean(mResources.getString(
					R.string.pref_burst_enabled_key), false);
		}

		public int getRepeatCount() {
			return getInt(R.string.pref_burst_repeat_key, R.string.pref_burst_repeat_defaultValue);
		}

		public int getTimeBetweenSnapshot() {
			return getInt(R.string.pref_burst_every_key, R.string.pref_burst_every_defaultValue);
		}

		public int getTimeBetweenSnapshotMilli() {
			// Same conversion as above, e.g. 3 seconds between snapshots gives 3000 ms.
			return getInt(R.string.pref_burst_every_key, R.string.pref_burst_every_defaultValue) * 1000;
		}

		// Screen showing
		public boolean isOnScreenInfoEnabled() {
			// On-screen info and both countdowns default to true when never set, while the timer
			// and burst switches default to false.
			return mSharedPreferences.getBoolean(mResources.getString(
					R.string.pref_timer_burst_info_enabled_key), true);
		}

		public boolean isTimerCountdownEnabled() {
			return mSharedPreferences.getBoolean(mResources.getString(
					R.string.pref_timer_countdown_enabled_key), true);
		}

		public boolean isBurstCountdownEnabled() {
			return mSharedPreferences.getBoolean(mResources.getString(
					R.string.pref_burst_countdown_enabled_key), true);
		}
	}

	/**
	 * Mode class for the layout of the ModePreference.java
	 * 
	 */
	public class Mode {
		Resources mResources = null;
		SharedPreferences mSharedPreferences = null;

		public final static String WHITEBALANCE = "whitebalance";
		public final static String FILTER = "effect";
		public final static String JPEG_QUALITY = "jpeg-quality";

		protected Mode(Resources res, SharedPreferences prefs) {
			mResources = res;
			mSharedPreferences = prefs;

		}

		public String getWhitebalance() {
			// Returns the raw stored string. ModePreference fills these choices from camera
			// parameter names when they are available.
			return mSharedPreferences.getString(mResources.getString(R.string.pref_whitebalance_choice_key), mResources.getString(R.string.pref_whitebalance_choice_default));
		}

		public String getFilter() {
			return mSharedPreferences.getString(mResources.getString(R.string.pref_filter_choice_key), mResources.getString(R.string.pref_filter_choice_default));
		}
		
	}

	/**
	 * Camera setting class for the layout of the SettingPreference.java
	 * 
	 */
	public class Setting {
		Resources mResources = null;
		SharedPreferences mSharedPreferences = null;

		public final static String RESOLUTION = "picture-size";
		public final static String FLASH_MODE = "flash-mode";
		public final static String FLASH_VALUE = "flash-value";

		protected Setting(Resources res, SharedPreferences prefs) {
			mResources = res;
			mSharedPreferences = prefs;

		}

		public String getResolution() {
			return mSharedPreferences.getString(mResources.getString(R.string.pref_resolution_choice_key), mResources.getString(R.string.pref_resolution_choice_default));
		}

		public String getJpegQuality() {
			return mSharedPreferences.getString(mResources.getString(R.string.pref_jpegQuality_choice_key), mResources.getString(R.string.pref_jpegQuality_choice_default));
		}

		public String getFlashMode() {
			return mSharedPreferences.getString(mResources.getString(R.string.pref_flash_choice_key), mResources.getString(R.string.pref_flash_choice_default));
		}

		public boolean isAutofocusEnabled() {
			// The default is a string resource read with Boolean.parseBoolean, so anything other
			// than "true" (any case) yields false.
			return mSharedPreferences.getBoolean(mResources.getString(R.string.pref_autofocus_enabled_key), Boolean.parseBoolean(mResources.getString(R.string.pref_autofocus_enabled_default)));
		}

		public boolean isDefaultCameraEnabled() {
			return mSharedPreferences.getBoolean(mResources.getString(R.string.pref_defaultCam_enabled_key), Boolean.parseBoolean(mResources.getString(R.string.pref_defaultCam_enabled_default)));
		}

		public boolean isFlashEnabled() {
			return mSharedPreferences.getBoolean(mResources.getString(R.string.pref_flash_enabled_key), Boolean.parseBoolean(mResources.getString(R.string.pref_flash_enabled_default)));
		}

		public boolean isGeoTagImage() {
			return false;
		}
		
		// No zoom at the 2048x1536 resolution
		public boolean canZoon() {
			return !getResolution().equals("2048x1536");
		}

	}

}
