package com.pelvilia.camera.interfaces;

/**
 * The PictureSavedCallback interface is used to inform
 * when the picture has finish saving to the storage.
 */
public interface PictureSavedCallback {
	/**
	 * Function that will be called when picture is saved
	 */
	public void onPictureSaved();
}
