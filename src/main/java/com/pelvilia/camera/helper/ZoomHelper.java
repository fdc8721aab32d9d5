/*
 * Wraps camera zoom calls made through reflection, each gated on an API level of at least 8 from
 * VersionHelper. The support checks unbox the Boolean results of isZoomSupported and
 * isSmoothZoomSupported. getMaxZoom and setNativeZoom first require native zoom support.
 * startSmoothZoom prefers smooth zoom, falls back to setNativeZoom, and otherwise only logs. Each
 * reflection failure is logged and gives the default result: false, -1 or no change.
 */
package com.pelvilia.camera.helper;

import android.hardware.Camera;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZoomHelper
{

    public static boolean isNativeZoomSupported(Camera.Parameters params)
    {
        // Below level 8, or at -1 from a failed version lookup, zoom is reported as unsupported
        // without any reflection.
        if (VersionHelper.getVersion() < 8)
            return false;

        Method method = null;
        boolean result = false;
        try {
            method = Camera.Parameters.class.getMethod("isZoomSupported");
            // invoke returns the boxed result, which is cast and unboxed. A failing call lands in
            // a catch and leaves result false.
            Boolean ret = (Boolean) method.invoke(params);
            result = ret.booleanValue();            
        }
        catch (SecurityException e) {
            Log.e("isNativeZoomSupported", e.toString());
        }
        catch (NoSuchMethodException e) {
            Log.e("isNativeZoomSupported", e.toString());
        }
        catch (IllegalArgumentException e) {
            Log.e("isNativeZoomSupported", e.toString());
        } catch (IllegalAccessException e) {
            Log.e("isNativeZoomSupported", e.toString());
        } catch (InvocationTargetException e) {
            Log.e("isNativeZoomSupported", e.toString());
        }

        return result;
    }

    public static boolean isSmoothZoomSupported(Camera callingCamera)
    {
        if (VersionHelper.getVersion() < 8)
        {
            return false;
        }
        
        boolean result = false;
        Method method = null;
        try {
            method = Camera.Parameters.class.getMethod("isSmoothZoomSupported");
            // Asks the question on a fresh copy of the camera's parameters.
            Boolean ret = (Boolean) method.invoke(callingCamera.getParameters());
            result = ret.booleanValue();            
        }
        catch (SecurityException e) {
            Log.e("isSmoothZoomSupported", e.toString());
        }
        catch (NoSuchMethodException e) {
            Log.e("isSmoothZoomSupported", e.toString());
        }
        catch (IllegalArgumentException e) {
            Log.e("isSmoothZoomSupported", e.toString());
        } catch (IllegalAccessException e) {
            Log.e("isSmoothZoomSupported", e.toString());
        } catch (InvocationTargetException e) {
            Log.e("isSmoothZoomSupported", e.toString());
        }

        return result;
    }

    public static int getMaxZoom(Camera.Parameters params)
    {
        if (VersionHelper.getVersion() < 8)
            return -1;

        // -1 is returned alike for an old platform, a camera without zoom and a failed reflective
        // call.
        if( !isNativeZoomSupported(params) )
            return -1;

        Method method = null;
        int result = -1;
        try {
            method = Camera.Parameters.class.getMethod("getMaxZoom");
            Integer ret = (Integer) method.invoke(params);
            result = ret.intValue();            
        }
        catch (SecurityException e) {
            Log.e("getMaxZoom", e.toString());
        }
        catch (NoSuchMethodException e) {
            Log.e("getMaxZoom", e.toString());
        }
        catch (IllegalArgumentException e) {
            Log.e("getMaxZoom", e.toString());
        } catch (IllegalAccessException e) {
            Log.e("getMaxZoom", e.toString());
        } catch (InvocationTargetException e) {
            Log.e("getMaxZoom", e.toString());
        }

        return result;
    }

    /**
     * The zoom reaches the camera only through setParameters, so the parameters are fetched,
     * changed and written back in that order.
     */
    static void setNativeZoom(Camera cameraObj, int zoomvalue)
    {
        if (VersionHelper.getVersion() < 8)
            return ;

        if( !isNativeZoomSupported(cameraObj.getParameters()) )
        {
            return ;
        }

        Method method = null;
        
        try {
            method = Camera.Parameters.class.getMethod("setZoom", int.class);
            // A second getParameters call, made after the support check, gives the object that is
            // changed and written back.
            Camera.Parameters params = cameraObj.getParameters();
            method.invoke(params, zoomvalue);
            cameraObj.setParameters(params);
        }
        catch (SecurityException e) {
            Log.e("setZoom", e.toString());
        }
        catch (NoSuchMethodException e) {
            Log.e("setZoom", e.toString());
        }
        catch (IllegalArgumentException e) {
            Log.e("setZoom", e.toString());
        } catch (IllegalAccessException e) {
            Log.e("setZoom", e.toString());
        } catch (InvocationTargetException e) {
            Log.e("setZoom", e.toString());
        } catch (Exception e) {
            Log.e("setZoom" + zoomvalue, e.toString());
        }
    }

    /**
     * With smooth zoom, Camera.startSmoothZoom moves toward zoomvalue. Without it, setNativeZoom
     * sets the value in one step, and a camera with neither only gets a log line.
     */
    public static void startSmoothZoom(Camera cameraObj, int zoomvalue)
    {
        if (VersionHelper.getVersion() < 8) {
            return;
        }
        
        if( isSmoothZoomSupported(cameraObj) ) {
            Method method = null;
            try {
                method = Camera.class.getMethod("startSmoothZoom", int.class);
                method.invoke(cameraObj, zoomvalue);
            }
            catch (SecurityException e) {
                Log.e("startSmoothZoom", e.toString());
            }
            catch (NoSuchMethodException e) {
                Log.e("startSmoothZoom", e.toString());
            }
            catch (IllegalArgumentException e) {
                Log.e("startSmoothZoom", e.toString());
            } catch (IllegalAccessException e) {
                Log.e("startSmoothZoom", e.toString());
            } catch (InvocationTargetException e) {
                Log.e("startSmoothZoom", e.toString());
            }
        }
        else if( isNativeZoomSupported(cameraObj.getParameters()) ){
        	Log.i("setSmoothZoom", "No smooth zoom, falling back to native");
            setNativeZoom(cameraObj, zoomvalue);
        }else{
        		Log.i("setSmoothZoom", "Advanced phone yet no zoom?!");
        }
    }

}
