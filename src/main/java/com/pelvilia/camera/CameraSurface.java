/*
 * Shows a camera preview on a surface by converting raw YUV frames to RGB and cropping them for
 * digital zoom, and saves captured JPEG pictures to the media store. Frames go from getYUVRaw()
 * through process(), which decodes the current crop window into mDecodedImage, and
 * copyOverBitmap(), which turns that into mBmp; draw() then stretches mBmp over the canvas with
 * status text. setFactor() and adjustFactor() set the crop window in preview coordinates, and
 * SaveToFileThread reuses the same zoom step on the saved picture. mSnapingPicture pauses the draw
 * and convert loops from doSavePicture() until finishHandler clears it. mSyncBitmap guards mBmp
 * between decoding and drawing, while the object's own monitor guards the crop fields and decode
 * buffer.
 */
package com.pelvilia.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelvilia.camera.helper.ZoomHelper;
import com.pelvilia.camera.interfaces.PictureSavedCallback;
import com.pelvilia.camera.pref.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraSurface extends SurfaceView implements Camera.PreviewCallback {

	SurfaceHolder mHolder;
	GeoTag mGeoTag = null;
	PreferenceUtil mStateUtil = null;

	/**
	 * Latest device orientation values, stored by setOrientation().
	 */
	float mOX, mOY, mOZ;

	/**
	 * Lookup tables for decodeYUVToBW(), indexed by luminance 0..255; they start as null and must
	 * be filled before that method runs.
	 */
	int[] mRed = null;
	int[] mGreen = null;
	int[] mBlue = null;
	
	boolean mEnhancedPreviewMode = true;
	
	/**
	 * Any message sent here redraws the surface on the thread whose looper this handler bound to
	 * when the view was created.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			draw();
		}
	};

	public CameraSurface(Context context) {
		super(context);

		// Push-buffer surfaces are the type older platform versions needed for a camera preview;
		// all three constructors set it.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public CameraSurface(Context context, AttributeSet attrs) {
		super(context, attrs);

		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	public CameraSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setState(PreferenceUtil state) {
		mStateUtil = state;
	}

	public void setCamera(Camera camera) {
	}

	/** Stops the draw and convert threads and drops the surface holder. */
	void cleanUp() {
		
		// Both loops are told to stop before either is joined, so they wind down together instead
		// of one waiting behind the other's join.
		if (mDrawThread != null) {
			mDrawThread.shutDown();
		}

		if (mConvertThread != null) {
			mConvertThread.shutDown();
		}

		// If a join is interrupted, the remaining join is skipped and that thread field stays set.
		try {
			Log.i("CameraSurface", "Joining");

			if (mDrawThread != null) {
				mDrawThread.join();
				mDrawThread = null;
			}

			if (mConvertThread != null) {
				mConvertThread.join();
				mConvertThread = null;
			}

			Log.i("CameraSurface", "Joined");
		} catch (InterruptedException e) {
			Log.e("CameraSurface", "Shutting down thread " + e.getMessage());
		}

		
		// Once the holder is cleared, draw() returns without locking a canvas.
		mHolder = null;
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Threads are stopped before the surface goes away, since draw() locks the holder's
		// canvas.
		cleanUp();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.e("surfaceChanged", "Enter");

		
		// A surface taller than wide is ignored and mHolder keeps its previous value, null before
		// the first landscape size, so drawing starts only once a landscape surface arrives.
		if (h > w) {
			Log.e("surfaceChanged", "Google, width height swapped");

		} else {
			mHolder = holder;

			Log.e("surfaceChanged", "Exist");
		}
	}

	Paint paint = null;
	Region r = null;
	Rect dst = null;
	Bitmap mBmp = null;

	byte[] mData = null;
	int[] mDecodedImage = null;

	/**
	 * Crop window in preview pixel coordinates, recomputed by adjustFactor(); mWidthSize by
	 * mHeightSize is also the size of mDecodedImage and mBmp.
	 */
	int mWidthMid = 0, mHeightMid = 0, mWidthStart = 0, mHeightStart = 0,
			mWidthEnd = 0, mHeightEnd = 0;

	int mWidthSize = 0, mHeightSize = 0, mImagePreviewWidth = 0,
			mImagePreviewHeight = 0;

	/**
	 * Digital zoom step, 1..5 after setFactor(); it stays 0 until then and is drawn on screen as,
	 * for example, 3x.
	 */
	int mFactor = 0;

	public void draw() {
		if (mHolder != null) {
			Canvas canvas = mHolder.lockCanvas();

			if (canvas != null) {

				// The paint is created on the first draw and reused afterwards.
				if (paint == null) {
					paint = new Paint();
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.RED);
				}

				if (mBmp == null) {
					canvas.drawText("Initializing", 10, 10, paint);
				} else {

					// The destination is sized from the first canvas drawn with a bitmap and kept
					// afterwards, so later surface size changes do not resize it.
					if (r == null) {
						int width = canvas.getWidth();
						int height = canvas.getHeight();

						r = new Region(0, 0, width, height);
						dst = new Rect(0, 0, width, height);
					}

					// Holding mSyncBitmap stops copyOverBitmap() from swapping mBmp mid-draw. A
					// null source rect stretches the whole cropped bitmap over the canvas, which
					// is what makes the crop look zoomed.
					synchronized (mSyncBitmap) {
						canvas.drawBitmap(mBmp, null, dst, null);
						canvas.drawText(mFactor + "x", 10, 10, paint);
						// Requires setState() to have been called; the status lines sit at y 20
						// and 32, under the zoom text at y 10.
						if (mStateUtil.getBurstPreference()
								.isOnScreenInfoEnabled()) {
							if (mStateUtil.getBurstPreference()
									.isTimerEnabled()) {
								canvas.drawText("Timer Mode: On", 10, 20, paint);
							} else {
								canvas.drawText("Timer Mode: Off", 10, 20,
										paint);
							}

							if (mStateUtil.getBurstPreference()
									.isBurstEnabled()) {
								canvas.drawText("Burst Mode: On", 10, 32, paint);
							} else {
								canvas.drawText("Burst Mode: Off", 10, 32,
										paint);
							}
						}

					}

				}

				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Clearing dirty stops ConvertThread from decoding the same frame again; the shared buffer
	 * itself is returned, not a copy.
	 */
	public byte[] getYUVRaw() {
		dirty = false;
		return mData;
	}

	/**
	 * Only records the preview size; the crop window is not recomputed until adjustFactor() runs,
	 * normally through setFactor().
	 */
	synchronized void initBitmaps(int width, int height) {

		mImagePreviewWidth = width;
		mImagePreviewHeight = height;

	}

	public void copyOverBitmap() {

		synchronized (mSyncBitmap) {

			if (mDecodedImage != null) {
				// The stride equals mWidthSize because the decoders pack output rows with no
				// padding.
				mBmp = Bitmap.createBitmap(mDecodedImage, 0, mWidthSize,
						mWidthSize, mHeightSize, Bitmap.Config.RGB_565);
			}

			// Wakes any thread waiting on mSyncBitmap for a new bitmap.
			mSyncBitmap.notifyAll();
		}
	}

	/**
	 * Converts columns widthStart..widthEnd-1 of rows heightStart..heightEnd-1 from a frame laid
	 * out as a full Y plane followed by interleaved chroma pairs at half resolution. Output rows
	 * are placed using the mHeightStart field, so heightStart is expected to equal it, as
	 * process() passes. Any exception in the loop is caught and logged, leaving out partly
	 * written, and the finally block logs the sizes on every call.
	 */
	public void decodeYUV(int[] out, byte[] fg, int widthStart, int heightStart,
			int widthEnd, int heightEnd) throws NullPointerException,
			IllegalArgumentException

	{
		final int sz = mWidthSize * mHeightSize;
		// realSize is the length of the Y plane, where the chroma block begins.
		final int realSize = mImagePreviewHeight * mImagePreviewWidth;

		if (out == null)
			throw new NullPointerException("buffer 'out' is\tnull");
		if (out.length < sz)
			throw new IllegalArgumentException("buffer 'out' size "
					+ out.length + " < minimum " + sz);
		if (fg == null)
			throw new NullPointerException("buffer 'fg' is null");

		if (fg.length < sz)
			throw new IllegalArgumentException("buffer 'fg' size " + fg.length
					+ " < minimum " + sz * 3 / 2);
		int i, j;

		int Y, Cr = 0, Cb = 0;
		try {
			for (j = heightStart; j < heightEnd; j++) {

				int pixPtr = j * mImagePreviewWidth;
				// One chroma row serves two luma rows, hence j halved.
				final int jDiv2 = j >> 1;

				int pixOutptr = (j - mHeightStart) * mWidthSize;

				for (i = widthStart; i < widthEnd; i++) {

					// Bytes are signed, so adding 256 brings Y back into 0..255.
					Y = fg[pixPtr + i];
					if (Y < 0)
						Y += 256;

					// chroma is read once per pixel pair
					if ((i & 0x0001) != 1) {
						// Offset of chroma pair i/2 on chroma row j/2: in a 640x480 frame, pixel
						// (10, 5) reads from 307200 + 640*2 + 5*2 = 308490.
						final int cOff = realSize + (mImagePreviewWidth * jDiv2)
								+ ((i >> 1) * 2);

						// Adding 128 to a negative byte, or subtracting 128 from a non-negative
						// one, gives the unsigned value minus 128: byte -112 (144) becomes 16. The
						// first byte of the pair is used as Cb, the second as Cr.
						Cb = fg[cOff];
						if (Cb < 0) {
							Cb += 128;
						} else {
							Cb -= 128;
						}

						Cr = fg[cOff + 1];
						if (Cr < 0) {
							Cr += 128;
						} else {
							Cr -= 128;
						}
					}

					// Coefficients are sums of shifts; R adds about 1.406 times Cr, so Y 100 with
					// Cr 16 gives 100 + 16 + 4 + 2 + 0 = 122.
					int R = Y + Cr + (Cr >> 2) + (Cr >> 3) + (Cr >> 5);

					if (R < 0) {
						R = 0;
					} else if (R > 255) {
						R = 255;
					}

					int G = Y - (Cb >> 2) + (Cb >> 4) + (Cb >> 5) - (Cr >> 1)
							+ (Cr >> 3) + (Cr >> 4) + (Cr >> 5);

					if (G < 0) {
						G = 0;
					} else if (G > 255) {
						G = 255;
					}

					// B adds about 1.766 times Cb; each channel is clamped to 0..255 before
					// packing.
					int B = Y + Cb + (Cb >> 1) + (Cb >> 2) + (Cb >> 6);

					if (B < 0) {
						B = 0;
					} else if (B > 255) {
						B = 255;
					}

					// Opaque alpha plus three 8-bit channels; subtracting widthStart puts the
					// window's first column at index 0 of each row.
					out[i - widthStart + pixOutptr] = 0xff000000 + (R << 16)
							+ (G << 8) + B;

				}
			}
		} catch (Exception ex) {
			Log.e("Crashed2", " realSize: " + realSize
					+ " mImagePreviewWidth: " + mImagePreviewWidth);
			Log.e("Crashed", "mWidthSIze: " + mWidthSize + " mHeightSize: "
					+ mHeightSize);
			Log.e("Crashed", "fg: " + fg.length);
		} finally {
			Log.e("Finally", " realSize: " + realSize
					+ " mImagePreviewWidth: " + mImagePreviewWidth);
			Log.e("Finally", "mWidthSIze: " + mWidthSize + " mHeightSize: "
					+ mHeightSize);
			Log.e("Finally", "fg: " + fg.length);
		}

	}

	/**
	 * Ignores chroma and maps each luminance byte through mRed, mGreen and mBlue. Output placement
	 * uses the mWidthStart and mHeightStart fields, so the window arguments are expected to equal
	 * them.
	 */
	public void decodeYUVToBW(int[] out, byte[] fg, int widthStart, int heightStart,
			int widthEnd, int heightEnd) throws NullPointerException,
			IllegalArgumentException

	{
		final int sz = mWidthSize * mHeightSize;

		if (out == null)
			throw new NullPointerException("buffer 'out' is\tnull");
		if (out.length < sz)
			throw new IllegalArgumentException("buffer 'out' size "
					+ out.length + " < minimum " + sz);
		if (fg == null)
			throw new NullPointerException("buffer 'fg' is null");

		if (fg.length < sz)
			throw new IllegalArgumentException("buffer 'fg' size " + fg.length
					+ " < minimum " + sz * 3 / 2);
		int i, j;

		for (j = heightStart; j < heightEnd; j++) {
			int pixPtr = j * mImagePreviewWidth;

			int pixOutptr = (j - mHeightStart) * mWidthSize;

			for (i = widthStart; i < widthEnd; i++) {

				int Y = fg[pixPtr + i];
				if (Y < 0)
					Y += 256;

				int R = mRed[Y];
				int G = mGreen[Y];
				int B = mBlue[Y];

				out[i - mWidthStart + pixOutptr] = 0xff000000 + (R << 16)
						+ (G << 8) + B;
			}
		}

	}

	/**
	 * Crops 10% of each dimension per zoom step from every side. For a 640-wide preview, mFactor 2
	 * gives start 64, end 576 and size 512; mFactor 5 gives 256..384 and size 128. Only mFactor
	 * 1..5 leaves a non-empty window, and mFactor 1 keeps the full frame.
	 */
	public void adjustFactor() {
		// Doubling the half width drops the last column of an odd width: 481 gives end 480 at
		// mFactor 1.
		mWidthMid = mImagePreviewWidth / 2;
		mHeightMid = mImagePreviewHeight / 2;

		// Width and height each lose their own tenth per step, which keeps the aspect ratio; a
		// 480-tall preview at mFactor 2 keeps rows 48..432.
		int tenPercentWidth = (mImagePreviewWidth / 10) * (mFactor - 1);

		int tenPercentHeight = (mImagePreviewHeight / 10) * (mFactor - 1);

		mWidthStart = tenPercentWidth;
		mWidthEnd = (mWidthMid * 2) - tenPercentWidth;

		mHeightStart = tenPercentHeight;
		mHeightEnd = (mHeightMid * 2) - tenPercentHeight;

		mWidthSize = mWidthEnd - mWidthStart;
		mHeightSize = mHeightEnd - mHeightStart;
	}

	public static final float PERCENT = .1f;

	public static final int PERCENT_ZOOM = 10;

	/**
	 * With native zoom the camera zooms smoothly and mFactor is left untouched; the method then
	 * returns false. Otherwise factor 0..4, the bar's steps, maps to mFactor 1..5, and values out
	 * of range are ignored, but true is still returned.
	 */
	public synchronized boolean setFactor(int factor, Camera camera) {
		boolean result = true;
		int maxZoom = 5;
		
		//If zoom available use it.
		if (camera != null) {
			// The parameters are fetched on every zoom change to check whether the device zooms
			// natively.
			Camera.Parameters parameters = camera.getParameters();

			if (ZoomHelper.isNativeZoomSupported(parameters)) {
				ZoomHelper.startSmoothZoom(camera, factor);
				return false;
			}
		}
		
		// Equivalent to 0 <= factor <= 4. adjustFactor() runs under this object's lock, as
		// process() does, so a decode never sees a half-updated window.
		if (((factor + 1) >= 1) && ((factor + 1) <= maxZoom)) {

			mFactor = factor + 1;
			adjustFactor();
			result = true;
		}

		return result;
	}

	/**
	 * Copies into the existing mCopy buffer, which must already hold at least original.length
	 * bytes, and returns that shared buffer. A null argument clears mCopy and returns null.
	 */
	public synchronized byte[] copyArray(byte[] original) {
		if (original != null) {
			System.arraycopy(original, 0, mCopy, 0, original.length);
		} else {
			mCopy = null;
		}

		return mCopy;
	}

	Camera.Size size = null;

	byte[] mYUV420 = null;

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
	}

	/**
	 * True marks a frame waiting for ConvertThread; getYUVRaw() clears it.
	 */
	boolean dirty = false;

	byte[] mCopy = null;

	private ConvertThread mConvertThread = null;
	private DrawThread mDrawThread = null;
	Camera mCamera = null;

	class DrawThread extends Thread {
		/**
		 * Volatile so that shutDown() called from another thread is seen by the loop.
		 */
		volatile boolean mShutDown = false;

		public void shutDown() {
			mShutDown = true;
		}

		@Override
		public void run() {
			super.run();

			// Redraws continuously while no picture is being saved, and sleeps 250 ms at a time
			// while one is.
			while (!mShutDown) {
				if (!mSnapingPicture) {
					draw();
				} else {
					if (mSnapingPicture) {
						try {
							sleep(250);
						} catch (InterruptedException ex) {
							Log.e("Convert", "Counldn't sleep " + ex.getMessage());

						}
					}
				}
			}

		}
	}

	class ConvertThread extends Thread {

		volatile boolean mShutDown = false;

		public void shutDown() {
			mShutDown = true;
		}

		@Override
		public void run() {
			super.run();

			while (!mShutDown) {
				// Conversion pauses during a save, like drawing.
				if (dirty && !mSnapingPicture) {
					process();
				} else {
					if (mSnapingPicture) {
						try {
							sleep(250);
						} catch (InterruptedException ex) {
							Log.e("Convert", "Counldn't sleep " + ex.getMessage());

						}
					}
				}

			}

		}
	}

	/**
	 * Synchronized on this object so setFactor() cannot change the crop window between allocating
	 * the buffer and decoding into it.
	 */
	synchronized void process() {
		mYUV420 = getYUVRaw();

		// Reallocated when a zoom change alters the window size, or after a save sets it to null;
		// at mFactor 2 on 640x480 it holds 512*384 = 196608 ints.
		if (mDecodedImage == null
				|| mDecodedImage.length != (mWidthSize * mHeightSize)) {
			mDecodedImage = new int[mWidthSize * mHeightSize];
		}

		decodeYUV(mDecodedImage, mYUV420, mWidthStart, mHeightStart, mWidthEnd,
				mHeightEnd);
		copyOverBitmap();
	}

	/**
	 * Calls the saver's callback if one was given, then clears mSnapingPicture so the draw and
	 * convert loops resume.
	 */
	Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof PictureSavedCallback) {
				((PictureSavedCallback) msg.obj).onPictureSaved();
			}

			mSnapingPicture = false;
		}
	};

	boolean mSnapingPicture = false;

	public void doAutoFocus(Camera camera,
			Camera.AutoFocusCallback autoFocusCallback) {
		camera.autoFocus(autoFocusCallback);
	}

	public void doTakePicture(Camera camera,
			Camera.PictureCallback pictureCallback) {

		// mGeoTag exists only after startReceivingLocationUpdates(), so geotagging needs that call
		// first. Only the JPEG callback is passed; the shutter and raw callbacks are null.
		if (mStateUtil.getSettingPreference().isGeoTagImage()) {
			mGeoTag.updateGPSBeforePicture(camera);
		}
		camera.takePicture(null, null, pictureCallback);
	}

	public void doSavePicture(byte[] data, Camera camera,
			PictureSavedCallback pictureSavedCallback) {
		// Set first so both loops pause for the whole save; finishHandler clears it.
		mSnapingPicture = true;
		final Camera.Size size = camera.getParameters().getPictureSize();
		Log.e("onPictureTaken", "X: " + size.width + " Y:" + size.height);
		
		
		SaveToFileThread thread = new SaveToFileThread(data,
				pictureSavedCallback, size.width, size.height);

		// The save runs on its own thread, so the picture callback does not hold up the UI.
		thread.mParameters = camera.getParameters();
		// mParameters is assigned before start(), so the new thread sees it.
		thread.start();
	}

	/**
	 * Writes the JPEG to a new media store entry. Under digital zoom it reads the entry back,
	 * crops the zoom window, scales it to the full picture size and rewrites it, then notifies
	 * through finishHandler. mFactor is read from the view when the thread runs, not when it is
	 * created.
	 */
	public class SaveToFileThread extends Thread {

		byte[] jpeg = null;

		int mWidth = 0;

		int mHeight = 0;

		PictureSavedCallback mPictureSavedCallback = null;

		Camera.Parameters mParameters = null;

		SaveToFileThread(byte[] jpeg, PictureSavedCallback pictureSavedCallback, int width,
				int height) {
			this.setPriority(MIN_PRIORITY);

			this.jpeg = jpeg;

			mWidth = width;
			mHeight = height;

			mPictureSavedCallback = pictureSavedCallback;

		}

		private String createName(long dateTaken) {
			// Names have second precision, so two pictures taken in the same second get the same
			// file name.
			return DateFormat.format("yyyy-MM-dd-kk.mm.ss", dateTaken)
					.toString();
		}

		@Override
		public void run() {
			run(mParameters);
		}

		public void run(Camera.Parameters parameters) {

			// An unset zoom step counts as 1, so the picture is saved uncropped; this also changes
			// the view's own mFactor.
			if (mFactor == 0) {
				mFactor = 1;
			}

			long dateTaken = System.currentTimeMillis();
			String ext = getResources().getString(R.string.config_image_ext);
			String fileName = createName(dateTaken) + ext;

			String directory = Environment.getExternalStorageDirectory()
					+ getResources().getString(R.string.config_camera_dir);

			File sddir = new File(directory);
			if (!sddir.exists()) {
				sddir.mkdirs();
			}

			ContentResolver cr = getContext().getContentResolver();
			// The media store row is inserted first and the bytes are then written through its
			// Uri, so the file's path comes from the DATA column.
			Uri imageURI = addImage(cr, "Camera Magic Image", dateTaken, null, 0,
					directory, fileName);

			try {
				OutputStream fos = cr.openOutputStream(imageURI);
				fos.write(jpeg);
				fos.close();
			} catch (IOException ex) {
				Log.e("SaveToFileThread", "Couldnt write or close");
			} finally {
				// Dropping the decode buffer makes process() allocate a fresh one after the save.
				jpeg = null;

				mDecodedImage = null;
				System.gc();
			}

			// With native zoom the camera has already framed the picture, so it is kept as
			// written.
			if (ZoomHelper.isNativeZoomSupported(parameters)) {
				Message message = finishHandler.obtainMessage(1,
						mPictureSavedCallback);
				finishHandler.sendMessage(message);
			} else {

				if (mFactor > 1) {
					Bitmap jpgBmp = null;

					try {
						InputStream fis = cr.openInputStream(imageURI);
						jpgBmp = BitmapFactory.decodeStream(fis);
						fis.close();

					} catch (IOException ex) {
						Log.e("SaveToFileThread", "Error read or close file"
								+ ex.getMessage());
					}

					// A picture that cannot be read back is kept as written, uncropped.
					if (jpgBmp == null) {
						finishHandler.sendMessage(finishHandler.obtainMessage(1,
								mPictureSavedCallback));
						return;
					}

					int widthMid = mWidth / 2;
					int heightMid = mHeight / 2;

					// Same crop as adjustFactor(), applied to the picture size: 2048x1536 at
					// mFactor 3 keeps 408..1640 by 306..1230, which is 1232x924 pixels.
					int tenPercentWidth = (mWidth / 10) * (mFactor - 1);

					int tenPercentHeight = (mHeight / 10) * (mFactor - 1);

					int widthStart = tenPercentWidth;
					int widthEnd = (widthMid * 2) - tenPercentWidth;

					int heightStart = tenPercentHeight;
					int heightEnd = (heightMid * 2) - tenPercentHeight;

					int widthSize = widthEnd - widthStart;
					int heightSize = heightEnd - heightStart;

					// Picture size over crop size scales the crop back to about full resolution:
					// 2048/1232 and 1536/924 are both about 1.662.
					float scaleWidth = ((float) mWidth) / widthSize;
					float scaleHeight = ((float) mHeight) / heightSize;

					Matrix m = new Matrix();
					m.postScale(scaleWidth, scaleHeight);

					Bitmap resizedBmp = Bitmap.createBitmap(jpgBmp, widthStart,
							heightStart, widthSize, heightSize, m, true);

					try {
						OutputStream fos2 = cr.openOutputStream(imageURI);

						// Quality 100 overwrites the same entry, and geotagging follows it, so the
						// re-encoded file is the one that gets tagged.
						resizedBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos2);

						fos2.close();

						if (mStateUtil.getSettingPreference().isGeoTagImage()) {
							mGeoTag.updateGPSAfterPicture(directory + "/" + fileName);
						}
					} catch (IOException e) {
						Log.e("PictureDemo", "Exception in photoCallback", e);
					}

					// Both bitmaps are recycled here to free their pixel memory before the next
					// capture.
					resizedBmp.recycle();
					jpgBmp.recycle();

					System.gc();
				}

				// Sent whether or not the picture was cropped.
				Message message = finishHandler.obtainMessage(1,
						mPictureSavedCallback);
				finishHandler.sendMessage(message);
			}

		}

		/**
		 * A given location adds latitude and longitude, and the DATA path is set only when both
		 * directory and file name are present. Returns the Uri of the new row.
		 */
		public Uri addImage(ContentResolver cr, String title, long dateTaken,
				Location location, int orientation, String directory,
				String filename) {
			// Insert into MediaStore.
			ContentValues values = new ContentValues(7);
			values.put(ImageColumns.TITLE, title);
			values.put(ImageColumns.DISPLAY_NAME, filename);
			values.put(ImageColumns.DATE_TAKEN, dateTaken);
			values.put(ImageColumns.MIME_TYPE, "image/jpeg");
			values.put(ImageColumns.ORIENTATION, orientation);
			if (location != null) {
				values.put(ImageColumns.LATITUDE, location.getLatitude());
				values.put(ImageColumns.LONGITUDE, location.getLongitude());
			}
			if (directory != null && filename != null) {
				String filePath = directory + "/" + filename;
				values.put(ImageColumns.DATA, filePath);
			}
			return cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	public void setOrientation(float oX, float oY, float oZ) {
		mOX = oX;
		mOY = oY;
		mOZ = oZ;
	}

	/**
	 * Lock shared by copyOverBitmap() and draw() around mBmp; like every field initializer, it
	 * runs before any constructor body.
	 */
	private Object mSyncBitmap = new Object();

	public void startReceivingLocationUpdates(LocationManager mLocationManager) {
		// GeoTag is created once and reused; its location manager is set before updates start.
		if (mGeoTag == null) {
			mGeoTag = new GeoTag();
		}

		mGeoTag.mLocationManager = mLocationManager;
		mGeoTag.startReceivingLocationUpdates();
	}

	public void stopReceivingLocationUpdates() {
		// This call and getCurrentOrLastGoodLocation() need startReceivingLocationUpdates() to
		// have run first, since mGeoTag starts as null.
		mGeoTag.stopReceivingLocationUpdates();
	}

	public Location getCurrentOrLastGoodLocation() {
		return mGeoTag.getCurrentOrLastGoodLocation();
	}
}
