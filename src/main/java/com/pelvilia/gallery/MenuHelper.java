package com.pelvilia.gallery;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.pelvilia.camera.CameraActivity;

public class MenuHelper {

	/**
	 * Opens the device's image gallery to choose an image. The choice comes back to the activity's
	 * onActivityResult under CHOOSE_AN_IMAGE_REQUEST.
	 */
	public static void gotoCameraImageGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, CameraActivity.CHOOSE_AN_IMAGE_REQUEST);
	}
}
