package com.pelvilia.camera.pref;

import java.util.List;

/**
 * A simple helper class for storing parameter values.
 */
public class CameraParametersHelper {
	/**
	 * These stay null until filled; the preference screens skip a list while it is null.
	 */
	public static List<String> supportedWhiteBalance = null;
	public static List<String> supportedColorEffects = null;
	public static List<String> supportedFlashModes = null;
	public static List<String> supportedPictureSizes = null;
	public static int maxZoom = -1;
}
