/*
 * Runs a full-screen camera screen. onResume opens the camera through CameraController, takes a
 * wake lock and starts orientation, accelerometer and location updates, and onPause undoes all of
 * these. A shutter press starts a java.util.Timer whose SnapTimerTask posts to mSnapHandler. Each
 * shot then runs on the main thread through doSnap, optional autofocus, onAutoFocus, takePicture,
 * onPictureTaken and the save, ending in onPictureSaved, which schedules the next burst shot or
 * ends the run. mRepeat and mIsTakingSnapshots are the shared state of that cycle. The seek bar
 * and volume keys set the zoom, and when CameraSurface accepts a factor the preview views are
 * enlarged and offset so they stay centred.
 */
package com.pelvilia.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelvilia.camera.helper.AdHelper;
import com.pelvilia.camera.helper.VersionHelper;
import com.pelvilia.camera.interfaces.PictureSavedCallback;
import com.pelvilia.camera.pref.BurstPreference;
import com.pelvilia.camera.pref.CameraParametersHelper;
import com.pelvilia.camera.pref.ModePreference;
import com.pelvilia.camera.pref.PreferenceUtil;
import com.pelvilia.camera.pref.SettingPreference;
import com.pelvilia.gallery.MenuHelper;

import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity implements
		ShutterButton.OnShutterButtonListener, Camera.PictureCallback,
		PictureSavedCallback, Camera.AutoFocusCallback, SeekBar.OnSeekBarChangeListener, SensorEventListener {
	
	public static final String EXTRA_FULL_SCREEN        = "android.intent.extra.fullScreen";
	public static final String EXTRA_SHOW_ACTION_ICONS  = "android.intent.extra.showActionIcons";
	
	/**
	 * Zoom step per seek bar unit; onProgressChanged uses it to scale and offset the preview.
	 */
	static final float PERCENT=.10f;
	/**
	 * Message codes for snapButtonImageHandler: 0 clears the shutter image and 1 shows the cancel
	 * line.
	 */
	static final int SET_NORMAL_SNAP_BUTTON = 0;
	static final int SET_CANCEL_SNAP_BUTTON = 1;
	CameraSurface mCameraSurface = null;
	TelemetryView mTelemtryView = null;
	ShutterButton mShutterButton = null;
	SeekBar mFactorBar = null;
	PreferenceUtil mStateUtil = null;
	/**
	 * Replaced by a fresh Timer on each shutter start and after each saved picture.
	 */
	Timer mSnapTimer = null;
	
	/**
	 * Created during construction on the main thread, so the no-argument Handler posts to the main
	 * looper. This moves each timer tick off the Timer thread, so views and the camera are touched
	 * on the UI thread.
	 */
	Handler mSnapHandler = new Handler() {
		public void handleMessage(Message msg) {
			ImageView countdownView = (ImageView) findViewById(R.id.countdown_view);
			countdownView.setVisibility(ImageView.INVISIBLE);
			doSnap();
		};
	};
	
	/**
	 * Shots still to take in the current run. The timer task decrements it before posting, so the
	 * shot in progress is already counted as taken.
	 */
	int mRepeat=1;
	
	
	class SnapTimerTask extends TimerTask {

		@Override
		public void run() {
			// When no shots remain, the task stops its timer instead of posting. Otherwise it
			// claims one shot and asks the main thread to take it; for a single shot mRepeat goes
			// from 1 to 0 on the first run.
			if (mRepeat <= 0) {
				mSnapTimer.cancel();
			} else {
				mRepeat--;
				mSnapHandler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * True from a shutter press until the last picture is saved or the run is cancelled. doSnap
	 * and onAutoFocus check it, so a tick that was already queued when the run was cancelled takes
	 * no picture.
	 */
	boolean mIsTakingSnapshots = false;
	CameraController mCameraController = null;
	
	public static final int CHOOSE_AN_IMAGE_REQUEST = 2910;
    ProgressDialog dialog = null;
    
    /**
     * Shows the blocking saving dialog on the main thread; onPictureSaved and cancelSnapshots
     * dismiss it and clear the field.
     */
    Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog = ProgressDialog.show(CameraActivity.this, "", "Saving. Please wait...", true);
        }
    };
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a successful pick is handled. The chosen image is opened full screen in whatever
        // app views image content, started as a new task.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_AN_IMAGE_REQUEST:
                    Uri chosenImageUri = data.getData();

                    Intent intent= new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("android.intent.extra.screenOrientation", 0);
                    intent.putExtra(EXTRA_FULL_SCREEN, true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(chosenImageUri, "image/*");
                    startActivity(intent);
                    break;
            }
        }
    }
	
	SensorManager sensorManager = null;
	
	
	LocationManager mLocationManager = null;
	
	/**
	 * Lowercases the path and turns its String hash into decimal text, so the same folder written
	 * with different letter case gives the same id. The gallery menu item passes it as the
	 * bucketId query parameter.
	 */
	public static String getBucketId(String path) {
		return String.valueOf(path.toLowerCase().hashCode());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Refreshes the location shared with AdHelper each time the menu is built.
		AdHelper.location = mCameraSurface.getCurrentOrLastGoodLocation();
		MenuItem menuItem1 = menu.add(0, 0, 0, R.string.menu_gallery);
		MenuItem menuItem2 = menu.add(0, 0, 1, R.string.menu_mode);
		MenuItem menuItem3 = menu.add(0, 0, 1, R.string.menu_burst_timer);
		MenuItem menuItem4 = menu.add(0, 0, 1, R.string.menu_settings);

		menuItem1.setIcon(android.R.drawable.ic_menu_gallery);
		menuItem2.setIcon(R.drawable.ic_menu_filter_settings);
		menuItem3.setIcon(R.drawable.ic_menu_duration);
		menuItem4.setIcon(android.R.drawable.ic_menu_preferences);

		menuItem1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Points the viewer at images in the configured camera folder under external
				// storage. If no activity handles that view intent, MenuHelper's camera gallery is
				// opened instead.
				String directory = Environment.getExternalStorageDirectory()
						+ getResources().getString(R.string.config_camera_dir);
				Uri target = MediaStore.Images.Media.INTERNAL_CONTENT_URI
						.buildUpon()
						.appendQueryParameter("bucketId", getBucketId(directory))
						.build();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, target);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("windowTitle", "Gallery");
					intent.putExtra("mediaTypes", "vnd.android.cursor.dir/image");
						startActivity(intent);
				} catch (ActivityNotFoundException e) {
				    MenuHelper.gotoCameraImageGallery(CameraActivity.this);					
				}
				return true;
			}
		});

		menuItem2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(CameraActivity.this,
						ModePreference.class);
				startActivity(intent);
				return true;
			}
		});

		menuItem3.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(CameraActivity.this,
						BurstPreference.class);
				startActivity(intent);
				return true;
			}
		});

		menuItem4.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(CameraActivity.this,
						SettingPreference.class);
				startActivity(intent);
				return true;
			}
		});
		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window setup is done before setContentView, as requestWindowFeature requires.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cameralayout);
		mCameraSurface = (CameraSurface) findViewById(R.id.CameraSurface);
		mShutterButton = (ShutterButton) findViewById(R.id.shutter_button);
		mFactorBar = (SeekBar) findViewById(R.id.factorBar);
		mTelemtryView = (TelemetryView) findViewById(R.id.TelemtryView);
		
		mShutterButton.setOnShutterButtonListener(this);
		mFactorBar.setOnSeekBarChangeListener(this);
		
		// A single PreferenceUtil over the default shared preferences is given to the surface, the
		// telemetry view and the controller, so all of them read the same settings.
		mStateUtil = new PreferenceUtil(getResources(),
				PreferenceManager.getDefaultSharedPreferences(this));
		
		mCameraSurface.setState(mStateUtil);
		mTelemtryView.setState(mStateUtil);
		mCameraSurface.setFocusable(false);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		mCameraController = new CameraController(mStateUtil);
		
		// The camera itself is opened in onResume, not here; the surface callback hands the holder
		// to the controller once the surface exists.
		mCameraSurface.getHolder().addCallback(mSurfaceCallback);	
	}
 
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Changes the shutter image on the main thread, whichever thread calls setSnapButtonNormal or
	 * setSnapButtonCancel.
	 */
	Handler snapButtonImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			ShutterButton btn = (ShutterButton) findViewById(R.id.shutter_button);
			switch (msg.what) {
			case SET_NORMAL_SNAP_BUTTON:
				btn.setImageDrawable(null);
				break;
			case SET_CANCEL_SNAP_BUTTON:
				btn.setImageDrawable(getResources().getDrawable(
						R.drawable.cancellation_line));
				break;
			}
		};
	};
	
	/**
	 * Resets the zoom to none. Because it is posted, the reset runs after the messages already
	 * queued on the main thread.
	 */
	Handler resetZoomHandler = new Handler() { 
		public void handleMessage(Message msg) {
			if (mFactorBar != null) {
				mFactorBar.setProgress(0);
			}
		}
	};

	protected void onResume() {
		super.onResume();
		// The camera is opened again on each resume because onPause releases it. This also
		// refreshes the supported parameters and maxZoom.
		mCameraController.initCamera();
		
		if (mFactorBar != null) {
			mFactorBar.setProgress(0);
		}
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// A new wake lock is taken on each resume and released in onPause, so the two calls must
		// stay paired.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Magic");
		wakeLock.acquire();
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		mCameraSurface.startReceivingLocationUpdates(mLocationManager);
		resetZoomHandler.sendEmptyMessage(0);
	}
	
	

	protected void onPause() {
		// A run in progress is cancelled before the camera is torn down, so no further tick tries
		// to take a picture after release.
		if (mIsTakingSnapshots) {
			cancelSnapshots();
		}
		wakeLock.release();
		sensorManager.unregisterListener(this);
		mCameraSurface.stopReceivingLocationUpdates();
		
		mCameraController.tearDownCamera();
		
		super.onPause();
	}

	/**
	 * The shutter toggles: a press during a run cancels it. Otherwise a run starts. With burst on,
	 * mRepeat takes the repeat count, and the first shot waits for the timer delay if the timer is
	 * on, or fires at once if not. With burst off, mRepeat is 1 and the telemetry shows 1 shot
	 * left with the timer or 0 without it.
	 */
	private void doShutterClicked() {
		if (mIsTakingSnapshots) {
			cancelSnapshots();
		} else {
			setSnapButtonCancel();
			mIsTakingSnapshots = true;
			mSnapTimer = new Timer();
			if (mStateUtil.getBurstPreference().isBurstEnabled()) {
				mRepeat = mStateUtil.getBurstPreference().getRepeatCount();
				mTelemtryView.setShotsLeft(mRepeat);
				if (mStateUtil.getBurstPreference().isTimerEnabled()) {
					mSnapTimer.schedule(new SnapTimerTask(), mStateUtil
							.getBurstPreference().getTimeTillSnapshotMilli());
					mTelemtryView.setTimerEnd(mStateUtil
							.getBurstPreference().getTimeTillSnapshotMilli());
				} else {
					mSnapTimer.schedule(new SnapTimerTask(), 0);
				}
			} else {
				mRepeat = 1;
				if (mStateUtil.getBurstPreference().isTimerEnabled()) {
					mTelemtryView.setShotsLeft(mRepeat);
					mSnapTimer.schedule(new SnapTimerTask(), mStateUtil
							.getBurstPreference().getTimeTillSnapshotMilli());
					mTelemtryView.setTimerEnd(mStateUtil
							.getBurstPreference().getTimeTillSnapshotMilli());
				} else {
					mTelemtryView.setShotsLeft(0);
					mSnapTimer.schedule(new SnapTimerTask(), 0);
				}
			}
		}
	}

 

	public void onShutterButtonFocus(ShutterButton button, boolean pressed) {
	}

	public void onShutterButtonClick(ShutterButton button) {
		switch (button.getId()) {
		case R.id.shutter_button:
			doShutterClicked();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_CENTER:
			consumed = true;

			// A repeat count of 0 limits each key action to the first press, so holding a key does
			// not repeat it.
			if (event.getRepeatCount() == 0) {
				// Give the shutter button focus and show it as pressed.
				if (mShutterButton.isInTouchMode()) {
					// In touch mode a plain requestFocus would not move focus, so the touch
					// variant is used.
					mShutterButton.requestFocusFromTouch();
				} else {
					mShutterButton.requestFocus();
				}
				mShutterButton.setPressed(true);
			}
			break; 
		// Volume up zooms out and volume down zooms in, one seek bar step per press. setProgress
		// clamps to 0..max, so extra presses at either end change nothing.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getRepeatCount() == 0) {
				doZoomOut();
			}
			consumed = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getRepeatCount() == 0) {
				doZoomIn();
			}
			consumed = true;
			break;
		case KeyEvent.KEYCODE_CAMERA:
			if (event.getRepeatCount() == 0) {
				doShutterClicked();
			}
			consumed = true;
			break;

		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;

		switch (keyCode) {

		// Focus key releases are consumed so they do not reach the default handling.
		case KeyEvent.KEYCODE_FOCUS:
			consumed = true;
			break;

		default:
			consumed = super.onKeyUp(keyCode, event);
			break;
		}
		return consumed;
	}

	private void doZoomIn() {
		mFactorBar.setProgress(mFactorBar.getProgress() + 1);
	}

	private void doZoomOut() {
		mFactorBar.setProgress(mFactorBar.getProgress() - 1);
	}

	/**
	 * Applies a zoom level, and telemetry shows progress + 1, so progress 0 reads as 1x. When
	 * CameraSurface.setFactor returns true, the preview is scaled in the views by 1/(1 - 0.2 *
	 * progress) and shifted left and up by half the extra size. Example: at progress 1 on a 480
	 * wide display, wConst is 1.25, newWidth is 600 and leftMargin is -60, half of the extra 120.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// the maximum zoom is known only once the camera has been opened
		if (CameraParametersHelper.maxZoom != -1) {
			if (mFactorBar.getMax() != CameraParametersHelper.maxZoom) {
				mFactorBar.setMax(CameraParametersHelper.maxZoom);
			}
		}
		// Below API 8, a setting that cannot zoom forces the level to 0 for this call only; the
		// seek bar itself stays where it is.
		if (VersionHelper.getVersion() < 8 && !mStateUtil.getSettingPreference().canZoon()) {
			Toast.makeText(getApplicationContext(),
					"Cannot zoom at this resolution", Toast.LENGTH_SHORT)
					.show();
			progress = 0;
		}
		mTelemtryView.setFactor(progress + 1);

		if (mCameraSurface.setFactor(progress, mCameraController.getCamera())) {
			Display display = getWindowManager().getDefaultDisplay();
			float displayWidth = display.getWidth();
			float displayHieght = display.getHeight();
			float fact = PERCENT * progress;
			float wConst=0f,hConst=0f,newWidth=0f,newHieght=0f;
			float fact2=2*PERCENT *progress;
			wConst = (displayWidth) / (displayWidth - (fact2 * displayWidth));
			hConst = (displayHieght) / (displayHieght - (fact2 * displayHieght));
			newWidth = displayWidth * wConst;
			newHieght = displayHieght * hConst;
			FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams (
					(int) newWidth,
							(int)newHieght);

			// The root is made as large as the scaled preview, while the inner layout stays at
			// display size.
			RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.cameralayoutroot);
			rootLayout.setLayoutParams(rootParams);

			RelativeLayout.LayoutParams innerRLParams = new RelativeLayout.LayoutParams(
					(int) displayWidth, (int) (displayHieght));
			RelativeLayout innerRL = (RelativeLayout) findViewById(R.id.innerRL);
			innerRL.setLayoutParams(innerRLParams);
			
			float marginLeft = (displayWidth * fact * wConst) * -1;
			float marginTop = (displayHieght * fact * hConst) * -1;

			RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(
					(int) newWidth, (int) newHieght);
			surfaceParams.leftMargin=(int) marginLeft;
			surfaceParams.topMargin=(int)marginTop;
			mCameraSurface.setLayoutParams(surfaceParams);

		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	
	

	/**
	 * Stops the pending tick and the telemetry countdown and dismisses the saving dialog. A
	 * picture already being taken still finishes, and onPictureSaved then ends the run because the
	 * flag is false.
	 */
	private void cancelSnapshots() {
		mSnapTimer.cancel();
		mIsTakingSnapshots = false;
		mTelemtryView.cancelTimer();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		Toast toast = Toast.makeText(getApplicationContext(),
				"Snapshots cancelled...", Toast.LENGTH_SHORT);
		toast.show();
		setSnapButtonNormal();
	}
	
	private void doSnap() {
		// With autofocus off, the focus callback is called directly, so both paths reach
		// onAutoFocus.
		if (mIsTakingSnapshots) {
				if (mStateUtil.getSettingPreference().isAutofocusEnabled()) 
					mCameraSurface.doAutoFocus(mCameraController.getCamera(),this);
				else 
					onAutoFocus(false, null);
		}
	}
	
	
	/**
	 * The picture is taken whether or not focus succeeded, and the saving dialog is shown first.
	 */
	public void onAutoFocus(boolean success, Camera camera) {
		if (mIsTakingSnapshots) {
			dialogHandler.sendEmptyMessage(0);
			mCameraSurface.doTakePicture(mCameraController.getCamera(),this);
		}
	}
	/**
	 * The JPEG bytes go to the surface to be saved, with this activity as the callback that
	 * receives onPictureSaved.
	 */
	public void onPictureTaken(byte[] data, Camera camera) {
		mCameraSurface.doSavePicture(data,camera,this);
	}

	/**
	 * The preview is restarted because it stops after takePicture. mRepeat was already decremented
	 * by the task that fired, so a burst of 3 ends after the third save. A single shot ends after
	 * its first save, and so does a run that was cancelled while the picture was being saved.
	 */
	public void onPictureSaved() {
		mCameraController.restartPreivew();
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// A fresh Timer is needed because Timer.schedule throws on a cancelled timer, and the
		// previous one may have been cancelled.
		mSnapTimer = new Timer();
		if (mIsTakingSnapshots && mStateUtil.getBurstPreference().isBurstEnabled()) {
			if (mRepeat > 0) {
				// The next shot waits the between-snapshot delay, and the telemetry shows that
				// wait and the shots left.
				mSnapTimer
						.schedule(new SnapTimerTask(), mStateUtil
								.getBurstPreference()
								.getTimeBetweenSnapshotMilli());
				
				mTelemtryView.setTimerEnd(mStateUtil.getBurstPreference()
						.getTimeBetweenSnapshotMilli());
				mTelemtryView.setShotsLeft(mRepeat);
			} else {
				mIsTakingSnapshots = false;
				setSnapButtonNormal();
			}
		} else { 
			mIsTakingSnapshots = false;
			setSnapButtonNormal();
		}
	}

	public void setSnapButtonNormal() {
	  snapButtonImageHandler.sendEmptyMessage(SET_NORMAL_SNAP_BUTTON);
	}

	 public void setSnapButtonCancel() {
         snapButtonImageHandler.sendEmptyMessage(SET_CANCEL_SNAP_BUTTON);
     }
	 
	 /**
	  * surfaceCreated relies on initCamera having opened the camera. surfaceChanged starts the
	  * preview, which restartPreivew skips when no camera is open.
	  */
	 SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

	        public void surfaceCreated(SurfaceHolder holder) {
	            mCameraController.setPreviewDisplay(holder);
	        }
	  
	        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	        	mCameraController.restartPreivew();
	        }
	  
	        public void surfaceDestroyed(SurfaceHolder holder) {
	        }
	    };

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		float orientationX = 0;

		float orientationY = 0;

		float orientationZ = 0;

		float accelerometerX = 0;

		float accelerometerY = 0;

		float accelerometerZ = 0;

		public void onSensorChanged(SensorEvent event) {
			// Orientation values are passed on to the surface; accelerometer values are only
			// stored here. Both happen under the activity's lock.
			synchronized (this) {
				if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
					orientationX = event.values[0];
					orientationY = event.values[1];
					orientationZ = event.values[2];
					mCameraSurface.setOrientation(orientationX, orientationY, orientationZ);
				}
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					accelerometerX = event.values[0];
					accelerometerY = event.values[1];
					accelerometerZ = event.values[2];
				}
			}
		}
		
}
