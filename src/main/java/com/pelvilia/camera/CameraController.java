/*
 * Owns the Camera instance used by the activity. initCamera opens it, records what the device
 * supports into CameraParametersHelper's static fields and then applies the saved preferences, in
 * that order. tearDownCamera stops the preview and releases the camera, and it must follow a
 * successful initCamera because it does not check for null. Between those calls, getCamera hands
 * the same instance to the surface for focus and capture, and restartPreivew starts the preview
 * again when a camera is open.
 */
package com.pelvilia.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.pelvilia.camera.helper.VersionHelper;
import com.pelvilia.camera.helper.ZoomHelper;
import com.pelvilia.camera.pref.CameraParametersHelper;
import com.pelvilia.camera.pref.PreferenceUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles the camera itself and its Camera.Parameters.
 */
public class CameraController {

    /**
     * Null before initCamera and after tearDownCamera.
     */
    Camera           mCamera     = null;
    PreferenceUtil     mStateUtil  = null;

    
    public CameraController(PreferenceUtil stateUtil) {
            mStateUtil = stateUtil;
    }
    
    public void initCamera() {
            mCamera = Camera.open();
            fillSupportedCameraParameters();
            setupCameraParameters();
    }

    public void tearDownCamera() {
            Log.e("surfaceDestroyed", "Enter");
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            Log.e("surfaceDestroyed", "Exit");
    }

    public void restartPreivew() {
            // With no camera open this does nothing, so surface callbacks that arrive after
            // teardown are ignored.
            if (mCamera != null) {
                    mCamera.startPreview();
            }
    }

    public Camera getCamera() {
            return mCamera;
    }

    /**
     * The getters are reached by reflection so this class still loads below API 5, where they do
     * not exist. On any reflection failure the method returns before the zoom step, so maxZoom
     * keeps its earlier value.
     */
    private void fillSupportedCameraParameters() {		

            Camera.Parameters params = mCamera.getParameters();
            
            if ( VersionHelper.getVersion() >= 5) {
            	    Method getSupportedWhiteBalance = null;
	
	               Method getSupportedColorEffects = null;
	
	               Method getSupportedFlashModes = null;
	               
	               Method getSupportedPictureSizes = null;
		
	                List<String>     supportedWhiteBalance = null;
		
	                List<String>     supportedColorEffects = null;
		
	                List<String>     supportedFlashModes = null;
	                
	                List<Camera.Size>     supportedPictureSizes = null;
		
				try { 
						getSupportedWhiteBalance = Camera.Parameters.class
								.getMethod("getSupportedWhiteBalance");
					getSupportedColorEffects = Camera.Parameters.class
							.getMethod("getSupportedColorEffects");
					 getSupportedFlashModes = Camera.Parameters.class
								.getMethod("getSupportedFlashModes");
					 getSupportedPictureSizes = Camera.Parameters.class
						.getMethod("getSupportedPictureSizes");
					supportedWhiteBalance = (List<String>)  getSupportedWhiteBalance.invoke(params);
					supportedColorEffects = (List<String>)  getSupportedColorEffects.invoke(params);
					supportedFlashModes = (List<String>) getSupportedFlashModes.invoke(params);
					supportedPictureSizes = (List<Camera.Size>) getSupportedPictureSizes.invoke(params);
					List<String> pictureSizes = new LinkedList<String>(); 
					for (Camera.Size size : supportedPictureSizes) {
						// Each size is stored as width x height text, for example 640x480.
						pictureSizes.add(size.width+"x"+size.height);
					}
					// The four lists are published only after every reflective call has succeeded.
					CameraParametersHelper.supportedWhiteBalance = supportedWhiteBalance;
					CameraParametersHelper.supportedColorEffects = supportedColorEffects;
					CameraParametersHelper.supportedFlashModes = supportedFlashModes;
					CameraParametersHelper.supportedPictureSizes = pictureSizes;
					
				} catch (NoSuchMethodException e) {
					return;				
				} catch (InvocationTargetException e) {
					return;	
				} catch (IllegalAccessException e) {
					return;	
				}
            }
            // Without native zoom the range falls back to 4 steps. With the 0.1 step in
            // CameraActivity, the largest preview scale is then 1/(1 - 0.8), which is five times.
            if ( ZoomHelper.isNativeZoomSupported(params) ) {
                     CameraParametersHelper.maxZoom = ZoomHelper.getMaxZoom(params);
            } else {
                     CameraParametersHelper.maxZoom = 4;
            }
    }

    private void setupCameraParameters() {
            Camera.Parameters params = mCamera.getParameters();
            // Each preference is written under its raw parameter key, so values pass through as
            // the strings PreferenceUtil returns.
            params.set(PreferenceUtil.Setting.RESOLUTION, mStateUtil.getSettingPreference().getResolution());
            params.set(PreferenceUtil.Mode.FILTER, mStateUtil.getModePreference().getFilter());
            params.set(PreferenceUtil.Mode.WHITEBALANCE, mStateUtil.getModePreference().getWhitebalance());
            params.set(PreferenceUtil.Mode.JPEG_QUALITY, mStateUtil.getSettingPreference().getJpegQuality());
            // Below API 5, flash is set through raw keys and only when enabled. From API 5 on,
            // setFlashMode is found by reflection, and any reflection failure leaves the flash
            // mode unchanged.
            if ( VersionHelper.getVersion() < 5 ) {
                if (mStateUtil.getSettingPreference().isFlashEnabled()) {
                        params.set(PreferenceUtil.Setting.FLASH_MODE, "on");
                        params.set(PreferenceUtil.Setting.FLASH_VALUE, "1");
                }
            } else {
                     try {
						Method setFlashMode = Camera.Parameters.class
								.getMethod("setFlashMode", String.class);
						 setFlashMode.invoke(params, mStateUtil.getSettingPreference().getFlashMode());
					} catch (NoSuchMethodException e) {
						 
					} catch (InvocationTargetException e) {
						 
					} catch (IllegalAccessException e) {
						 
					}
            	   
            }
            params.set("rotation", "0");
            // An exception from setParameters is caught, so initCamera still returns when the
            // device rejects a value.
            try {
                     mCamera.setParameters(params);
            } catch (Exception e) {	 
            }
    }
    
    public void setPreviewDisplay(SurfaceHolder holder) {
            try {
                     mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                     Log.e("prev. Disp.", e.getLocalizedMessage());
            }
    }

}
