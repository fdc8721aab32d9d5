/*
 * Drives the Gallery menu item both ways. With activity checks off, the first click records a view
 * of the camera bucket, keyed by the bucket id of the DCIM/Camera folder. A gallery that handles
 * picks is then registered and checks are turned on, so the click instead starts a pick for
 * CHOOSE_AN_IMAGE_REQUEST. Results are then fed back for that pick: a cancel starts nothing, and
 * OK with a URI starts a full-screen image view in a new task.
 */
package com.pelvilia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** The Gallery menu item, and the image chosen in the gallery that MenuHelper opens. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void galleryShowsTheCameraBucketElsePicksAnImageToOpenFullScreen() {
		ActivityController<CameraActivity> controller = CameraTestSupport.start();
		CameraActivity activity = controller.get();
		ShadowActivity shadowActivity = shadowOf(activity);

		// clickMenu returns the next started intent, which here is the bucket view.
		Intent bucket = CameraTestSupport.clickMenu(activity, R.string.menu_gallery);
		assertEquals(Intent.ACTION_VIEW, bucket.getAction());
		assertEquals(CameraActivity.getBucketId(Environment.getExternalStorageDirectory() + "/DCIM/Camera"),
				bucket.getData().getQueryParameter("bucketId"));

		// No activity views the bucket; a gallery picks images
		ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addActivityIfNotPresent(gallery);
		IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
		pick.addCategory(Intent.CATEGORY_DEFAULT);
		pick.addDataScheme("content");
		packages.addIntentFilterForActivity(gallery, pick);
		// From here on, starting an intent that no registered activity resolves throws, as on a
		// device; only the pick filter is registered, so the bucket view cannot start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(Intent.ACTION_PICK, CameraTestSupport.clickMenu(activity, R.string.menu_gallery).getAction());
		ShadowActivity.IntentForResult picking = shadowActivity.getNextStartedActivityForResult();
		assertEquals(CameraActivity.CHOOSE_AN_IMAGE_REQUEST, picking.requestCode);
		// Turned off again so that the full-screen view started from the result below is recorded
		// even with no matching activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// A cancelled pick must start nothing.
		shadowActivity.receiveResult(picking.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowActivity.getNextStartedActivity());

		// A media URI of the form a pick returns; only its passing through unchanged is checked.
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadowActivity.receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent view = shadowActivity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(chosen, view.getData());
		assertEquals("image/*", view.getType());
		assertTrue(view.getBooleanExtra(CameraActivity.EXTRA_FULL_SCREEN, false));
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		controller.pause().stop().destroy();
	}
}
