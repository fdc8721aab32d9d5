/*
 * Reports the platform API level. It reads the SDK string for levels 1 to 3 and reads SDK_INT
 * reflectively otherwise. It returns -1 when the reflection fails, which ZoomHelper's level-8
 * checks treat like an old platform.
 */
package com.pelvilia.camera.helper;

import android.os.Build;

import java.lang.reflect.Field;

public class VersionHelper
{
	public static int getVersion()
	{
		int version = 0;
		
		if (Build.VERSION.SDK.equals("1"))
		    version = 1;
		else if (Build.VERSION.SDK.equals("2"))
		    version = 2;
		else if (Build.VERSION.SDK.equals("3"))
		    version = 3;
		else
		{
		    // SDK_INT is read reflectively since it does not exist on the oldest platforms
		    Field field = null;
	        try {
	            field = Build.VERSION.class.getField("SDK_INT");
	        } catch (SecurityException e) {
	            e.printStackTrace();
	            return -1;
	        } catch (NoSuchFieldException e) {
	            e.printStackTrace();
	            return -1;
	        }
	        try {
	            // getInt(null) reads the static field, so no instance is needed.
	            version = field.getInt(null);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	            return -1;
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	            return -1;
	        }
		}
		
		return version;
	}
}
