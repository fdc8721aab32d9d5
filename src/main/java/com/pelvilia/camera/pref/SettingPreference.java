package com.pelvilia.camera.pref;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.pelvilia.camera.R;
import com.pelvilia.camera.helper.AdHelper;
import com.pelvilia.camera.helper.VersionHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * The SettingPreference class is where all
 * camera settings is populated such as the
 * flash and resolution. If no flash is detected,
 * only an "off" flash mode is offered to the user.
 */
public class SettingPreference extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	// The keys from Resource
	String PREF_RESOLUTION_EDIT_KEY = null;
	String PREF_JPEGQUALITY_EDIT_KEY = null;
	String PREF_FLASHMODE_EDIT_KEY = null;
	String PREF_FLASHMODE_ENABLED_KEY = null;

	// UI Components
	private ListPreference mResolutionEdit;
	private ListPreference mJpegQualityEdit;
	private ListPreference mFlashModeEdit;
	private CheckBoxPreference mFlashModeEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be loaded before the findPreference lookups and casts below, which assume
		// these keys exist with these preference types.
		addPreferencesFromResource(R.xml.setting);
		setContentView(R.layout.preferencelayout);
		AdHelper.addAdmobToPreference(this);

		// Initialize keys from Resource
		PREF_RESOLUTION_EDIT_KEY = getString(R.string.pref_resolution_choice_key);
		PREF_JPEGQUALITY_EDIT_KEY = getString(R.string.pref_jpegQuality_choice_key);
		PREF_FLASHMODE_EDIT_KEY = getString(R.string.pref_flash_choice_key);
		PREF_FLASHMODE_ENABLED_KEY = getString(R.string.pref_flash_enabled_key);
		// Initialize UI Components
		mResolutionEdit = (ListPreference) getPreferenceScreen().findPreference(PREF_RESOLUTION_EDIT_KEY);
		mJpegQualityEdit = (ListPreference) getPreferenceScreen().findPreference(PREF_JPEGQUALITY_EDIT_KEY);
		mFlashModeEdit = (ListPreference) getPreferenceScreen().findPreference(PREF_FLASHMODE_EDIT_KEY);
		mFlashModeEnabled = (CheckBoxPreference) getPreferenceScreen().findPreference(PREF_FLASHMODE_ENABLED_KEY);

		// Grab list from camera parameters ONLY if 2.0 and above
		if (VersionHelper.getVersion() >= 5) {

			// All the supported resolution by camera
			if (CameraParametersHelper.supportedPictureSizes != null) {

				// Labels and values come from the same list, so the stored resolution is the size
				// string itself, e.g. "2048x1536".
				mResolutionEdit.setEntries(CameraParametersHelper.supportedPictureSizes.toArray(new CharSequence[CameraParametersHelper.supportedPictureSizes.size()]));
				mResolutionEdit.setEntryValues(CameraParametersHelper.supportedPictureSizes.toArray(new CharSequence[CameraParametersHelper.supportedPictureSizes.size()]));
			}

			/**
			 * All the supported flash mode or "No Flash Detected"
			 * Also remove the flash enabled option
			 */
			if (CameraParametersHelper.supportedFlashModes != null) {

				mFlashModeEdit.setEntries(CameraParametersHelper.supportedFlashModes.toArray(new CharSequence[CameraParametersHelper.supportedFlashModes.size()]));
				mFlashModeEdit.setEntryValues(CameraParametersHelper.supportedFlashModes.toArray(new CharSequence[CameraParametersHelper.supportedFlashModes.size()]));
			} else {

				// With no flash modes reported, the only choice is labelled "No Flash Detected"
				// and stores "off", so flash mode can only be set to off.
				List<String> noFlashEntries = new LinkedList<String>();
				List<String> noFlashEntryValues = new LinkedList<String>();

				noFlashEntries.add("No Flash Detected");
				noFlashEntryValues.add("off");
				mFlashModeEdit.setEntries(noFlashEntries.toArray(new CharSequence[noFlashEntries.size()]));
				mFlashModeEdit.setEntryValues(noFlashEntryValues.toArray(new CharSequence[noFlashEntryValues.size()]));
			}
			// This runs in both flash branches, so from version 5 the checkbox is never shown.
			getPreferenceScreen().removePreference(mFlashModeEnabled);
		} else {
			getPreferenceScreen().removePreference(mFlashModeEdit);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
		updateSummaries();
		// Summaries are refreshed first so values changed while paused show up, then the listener
		// is registered; onPause removes it again.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this); // Set up a listener whenever a key changes
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		updateSummaries();
	}

	/**
	 * Updates summary method for resolution and jpeg quality
	 */
	private void updateSummaries() {
		// Update current resolution
		CharSequence currentRes = mResolutionEdit.getEntry();

		if (currentRes != null) {
			// The no-zoom notice is shown only below version 5. It compares the displayed label,
			// which equals the stored value when the list came from camera sizes.
			if (currentRes.equals("2048x1536") && (VersionHelper.getVersion() < 5)) {
				mResolutionEdit.setSummary("Due to device limitations, no zoom available at: " + currentRes);
			} else {
				mResolutionEdit.setSummary("Current capture resolution: " + currentRes);
			}
		}

		// Update current quality
		mJpegQualityEdit.setSummary("Current image quality: " + mJpegQualityEdit.getEntry());
	}

}
