package com.pelvilia.camera.pref;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.pelvilia.camera.R;
import com.pelvilia.camera.helper.AdHelper;

/**
 * The BurstPreference is where the timer
 * and burst preference activites are displayed
 * to the user. There are 3 options to choose from:
 * timed-snapshot, snapshot-every, repeat snapshot
 */
public class BurstPreference extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	//The keys from Resource
	String PREF_TIMER_EDIT_KEY = null;
	String PREF_BURST_EVERY_KEY = null;
	String PREF_BURST_REPEAT_KEY = null;

	// UI Components
	private EditTextPreference mTimerEdit;
	private EditTextPreference mBurstEvery;
	private EditTextPreference mBurstRepeat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be loaded before the findPreference lookups below. Otherwise they return
		// null and updateSummaries fails on resume.
		addPreferencesFromResource(R.xml.burst);
		setContentView(R.layout.preferencelayout);
		AdHelper.addAdmobToPreference(this);

		// Initialize keys from Resource
		PREF_TIMER_EDIT_KEY = getString(R.string.pref_timer_edit_key);
		PREF_BURST_EVERY_KEY = getString(R.string.pref_burst_every_key);
		PREF_BURST_REPEAT_KEY = getString(R.string.pref_burst_repeat_key);
		// Initialize components
		mTimerEdit = (EditTextPreference) getPreferenceScreen()
				.findPreference(PREF_TIMER_EDIT_KEY);
		mBurstEvery = (EditTextPreference) getPreferenceScreen()
				.findPreference(PREF_BURST_EVERY_KEY);
		mBurstRepeat = (EditTextPreference) getPreferenceScreen()
				.findPreference(PREF_BURST_REPEAT_KEY);
	}

	/**
	 * Sets up a SharedPreferenceChangeListener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = getPreferenceScreen()
				.getSharedPreferences();
		// Summaries are refreshed before the listener is registered, so values changed while the
		// screen was paused show up on return.
		updateSummaries();
		sharedPreferences.registerOnSharedPreferenceChangeListener(this); // Set up a listener whenever a key changes
	}

	/**
	 * Clears SharedPreferenceChangeListener.
	 */
	@Override
	protected void onPause() {
		// This unregistering pairs with the registration in onResume, so no change callbacks
		// arrive while the screen is paused.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
	/**
	 * When any of the BURST preference change, update all the summaries
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key change refreshes all three summaries, not only the one that changed.
		updateSummaries();
	}
	
	/**
	 * Function updates all summaries of the BURST preferences
	 */
	private void updateSummaries() {
		SharedPreferences sharedPreferences = getPreferenceScreen()
				.getSharedPreferences();
		// With no stored value the summary shows only the unit text.
		mTimerEdit.setSummary(sharedPreferences.getString(PREF_TIMER_EDIT_KEY,
				"") + " seconds");
		mBurstEvery.setSummary(sharedPreferences.getString(
				PREF_BURST_EVERY_KEY, "") + " seconds");
		mBurstRepeat.setSummary(sharedPreferences.getString(
				PREF_BURST_REPEAT_KEY, "") + " times");
	}
}
