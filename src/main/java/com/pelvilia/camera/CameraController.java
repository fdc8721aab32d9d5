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

    Camera           mCamera     = null;
    PreferenceUtil     mStateUtil  = null;

    
    public CameraController(PreferenceUtil stateUtil) {
            mStateUtil = stateUtil;
    }
    
    /**
     * Supported values are read into CameraParametersHelper before the preferences are applied to
     * the camera.
     */
    public void initCamera() {
            mCamera = Camera.open();
            fillSupportedCameraParameters();
            setupCameraParameters();
    }

    /**
     * The preview is stopped before release. The field is nulled so restartPreivew does nothing
     * afterwards.
     */
    public void tearDownCamera() {
            Log.e("surfaceDestroyed", "Enter");
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            Log.e("surfaceDestroyed", "Exit");
    }

    public void restartPreivew() {
            if (mCamera != null) {
                    mCamera.startPreview();
            }
    }

    public Camera getCamera() {
            return mCamera;
    }

    /**
     * The getters are reached by reflection so this class still loads below API 5, where they do
     * not exist. On any reflection failure the method returns before the zoom step, so getMaxZoom
     * keeps its earlier value.
     */
    private void fillSupportedCameraParameters() {		

            Camera.Parameters params = mCamera.getParameters();
            
            if ( VersionHelper.getVersion() >= 5) {
            	    Method mSupportedWhiteBalance = null;
	
	               Method mSupportedColorEffects = null;
	
	               Method mSupportedFlashModes = null;
	               
	               Method mSupportedPictureSizes = null;
		
	                List<String>     mSupportedWhiteBalance_2 = null;
		
	                List<String>     mSupportedColorEffects_2 = null;
		
	                List<String>     mSupportedFlashModes_2 = null;
	                
	                List<Camera.Size>     mSupportedPictureSizes_2 = null;
		
				try { 
						mSupportedWhiteBalance = Camera.Parameters.class
								.getMethod("getSupportedWhiteBalance");
					mSupportedColorEffects = Camera.Parameters.class
							.getMethod("getSupportedColorEffects");
					 mSupportedFlashModes = Camera.Parameters.class
								.getMethod("getSupportedFlashModes");
					 mSupportedPictureSizes = Camera.Parameters.class
						.getMethod("getSupportedPictureSizes");
					mSupportedWhiteBalance_2 = (List<String>)  mSupportedWhiteBalance.invoke(params);
					mSupportedColorEffects_2 = (List<String>)  mSupportedColorEffects.invoke(params);
					mSupportedFlashModes_2 = (List<String>) mSupportedFlashModes.invoke(params);
					mSupportedPictureSizes_2 = (List<Camera.Size>) mSupportedPictureSizes.invoke(params);
					// Sizes are stored as "WIDTHxHEIGHT" text, for example 640x480.
					List<String> pictureSizes = new LinkedList<String>(); 
					for (Camera.Size size : mSupportedPictureSizes_2) {
						pictureSizes.add(size.width+"x"+size.height);
					}
					CameraParametersHelper.supportedWhiteBalance = mSupportedWhiteBalance_2;
					CameraParametersHelper.supportedColorEffects = mSupportedColorEffects_2;
					CameraParametersHelper.supportedFlashModes = mSupportedFlashModes_2;
					CameraParametersHelper.supportedPictureSizes = pictureSizes;
					
				} catch (NoSuchMethodException e) {
					return;				
				} catch (InvocationTargetException e) {
					return;	
				} catch (IllegalAccessException e) {
					return;	
				}
            }
            if ( ZoomHelper.isNativeZoomSupported(params) ) {
                     CameraParametersHelper.getMaxZoom = ZoomHelper.getMaxZoom(params);
            } else {
                     // When native zoom is not supported, 4 is used as the maximum zoom step.
                     CameraParametersHelper.getMaxZoom = 4;
            }
    }

    private void setupCameraParameters() {
            Camera.Parameters params = mCamera.getParameters();
            params.set("picture-size", mStateUtil.getSettingPreference().getResolution());
            params.set("effect", mStateUtil.getModePreference().getFilter());
            params.set("whitebalance", mStateUtil.getModePreference().getWhitebalance());
            params.set("jpeg-quality", mStateUtil.getSettingPreference().getJpegQuality());
            // Below API 5 flash is set through raw keys, and only when it is enabled. Otherwise
            // setFlashMode is called by reflection, and any failure leaves flash as it was.
            if ( VersionHelper.getVersion() < 5 ) {
                if (mStateUtil.getSettingPreference().isFlashEnabled()) {
                        params.set("flash-mode", "on");
                        params.set("flash-value", "1");
                }
            } else {
                     try {
						Method mFlashMode = Camera.Parameters.class
								.getMethod("setFlashMode", String.class);
						 mFlashMode.invoke(params, mStateUtil.getSettingPreference().getFlashMode());
					} catch (NoSuchMethodException e) {
						 
					} catch (InvocationTargetException e) {
						 
					} catch (IllegalAccessException e) {
						 
					}
            	   
            }
            params.set("rotation", "0");
            // Any exception from setParameters is swallowed, so a rejected value does not stop the
            // camera from opening.
            try {
                     mCamera.setParameters(params);
            } catch (Exception e) {	 
            }
    }
    
    /**
     * This is called from surfaceCreated. A failure is only logged, and the preview is left
     * without a display.
     */
    public void setPreviewDisplay(SurfaceHolder holder) {
            try {
                     mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                     Log.e("prev. Disp.", e.getLocalizedMessage());
            }
    }

}
