package com.pelvilia.camera.pref;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.pelvilia.camera.R;
import com.pelvilia.camera.helper.AdHelper;
import com.pelvilia.camera.helper.VersionHelper;

/**
 * The ModePreference class is where all
 * camera mode is populated. At the moment
 * it only have filter and white balance
 */
public class ModePreference extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.mode);
		setContentView(R.layout.preferencelayout);
		AdHelper.addAdmobToPreference(this);

		// Populates the filter and white balance settings to the user
		// provided by camera parameter
		ListPreference whitebalanceSetting = null;
		ListPreference filterSetting = null;

		// Grab list from camera parameters
		if (VersionHelper.getVersion() >= 5) {

			// All the supported whitebalance by camera
			if (CameraParametersHelper.supportedWhiteBalance != null) {

				// The key must name a ListPreference in R.xml.mode, or the cast or the calls below
				// fail.
				whitebalanceSetting = (ListPreference) getPreferenceScreen()
						.findPreference(getString(R.string.pref_whitebalance_choice_key));
				whitebalanceSetting.setEntries(CameraParametersHelper.supportedWhiteBalance
							.toArray(new CharSequence[CameraParametersHelper.supportedWhiteBalance.size()]));
				whitebalanceSetting.setEntryValues(CameraParametersHelper.supportedWhiteBalance
							.toArray(new CharSequence[CameraParametersHelper.supportedWhiteBalance.size()]));
			}

			// All the supported effects by camera
			if (CameraParametersHelper.supportedColorEffects != null) {

				filterSetting = (ListPreference) getPreferenceScreen()
						.findPreference(getString(R.string.pref_filter_choice_key));
				filterSetting.setEntries(CameraParametersHelper.supportedColorEffects
							.toArray(new CharSequence[CameraParametersHelper.supportedColorEffects.size()]));
				filterSetting.setEntryValues(CameraParametersHelper.supportedColorEffects
							.toArray(new CharSequence[CameraParametersHelper.supportedColorEffects.size()]));
			}
		}
	}

}
