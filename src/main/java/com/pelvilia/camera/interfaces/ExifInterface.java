package com.pelvilia.camera.interfaces;

import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes a JPEG file's EXIF tags through android.media.ExifInterface. A file that
 * cannot be read leaves the attributes empty and nothing is saved.
 */
public class ExifInterface {
	private final static String TAG = "ExifInterface";

	android.media.ExifInterface mExif = null;

	public ExifInterface(String filename) {
		try {
			mExif = new android.media.ExifInterface(filename);
		} catch (IOException e) {
			Log.e(TAG, "Couldn't read " + filename + " " + e.getMessage());
		}
	}

	/**
	 * Every tag that android.media.ExifInterface names in its TAG_ constants and the file holds.
	 */
	public HashMap<String, String> getAttributes() {
		HashMap<String, String> attributes = new HashMap<String, String>();
		if (mExif != null) {
			for (Field field : android.media.ExifInterface.class.getFields()) {
				if (field.getName().startsWith("TAG_") && field.getType() == String.class
						&& Modifier.isStatic(field.getModifiers())) {
					try {
						String name = (String) field.get(null);
						String value = mExif.getAttribute(name);
						if (value != null) {
							attributes.put(name, value);
						}
					} catch (IllegalAccessException e) {
						Log.e(TAG, e.toString());
					}
				}
			}
		}
		return attributes;
	}

	/**
	 * Writes every entry into the file. A GPSLatitude or GPSLongitude given in decimal degrees is
	 * stored as EXIF's degrees, minutes and seconds with its N/S or E/W reference.
	 */
	public void saveAttributes(HashMap<String, String> attributes) {
		if (mExif == null) {
			return;
		}
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			mExif.setAttribute(entry.getKey(), entry.getValue());
		}
		setCoordinate(attributes.get(android.media.ExifInterface.TAG_GPS_LATITUDE),
				android.media.ExifInterface.TAG_GPS_LATITUDE, "N", "S");
		setCoordinate(attributes.get(android.media.ExifInterface.TAG_GPS_LONGITUDE),
				android.media.ExifInterface.TAG_GPS_LONGITUDE, "E", "W");
		try {
			mExif.saveAttributes();
		} catch (IOException e) {
			Log.e(TAG, "Couldn't save " + e.getMessage());
		}
	}

	private void setCoordinate(String value, String tag, String positiveRef, String negativeRef) {
		if (value == null) {
			return;
		}
		double degrees;
		try {
			degrees = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			// Already in EXIF's own form
			return;
		}
		mExif.setAttribute(tag + "Ref", degrees < 0 ? negativeRef : positiveRef);
		degrees = Math.abs(degrees);
		int whole = (int) degrees;
		double minutes = (degrees - whole) * 60;
		int wholeMinutes = (int) minutes;
		long milliSeconds = Math.round((minutes - wholeMinutes) * 60 * 1000);
		mExif.setAttribute(tag, whole + "/1," + wholeMinutes + "/1," + milliSeconds + "/1000");
	}
}
