/*
 * Tracks device location through two listeners, one for GPS and one for the network provider. Each
 * listener keeps its newest fix and a validity flag that provider callbacks can clear. A caller
 * assigns mLocationManager, then calls startReceivingLocationUpdates and
 * stopReceivingLocationUpdates to register and remove both listeners. getCurrentLocation picks a
 * valid listener fix, preferring GPS. updateGPSBeforePicture copies that fix into camera
 * parameters before a shot, and updateGPSAfterPicture writes latitude and longitude into the saved
 * file's attributes afterwards.
 */
package com.pelvilia.camera;

import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.pelvilia.camera.interfaces.ExifInterface;

import java.util.HashMap;

public class GeoTag
{
    private final static String TAG = "GeoTag";

    /**
     * The caller must assign this before the start and stop methods do anything; while it is null,
     * both return without registering or removing listeners.
     */
    public LocationManager mLocationManager = null;
    /**
     * Index 0 listens to GPS and index 1 to the network provider. getCurrentLocation scans in this
     * order, so a valid GPS fix wins over a network one.
     */
    LocationListener[] mLocationListeners = { new LocationListener(LocationManager.GPS_PROVIDER),
                                                     	   new LocationListener(LocationManager.NETWORK_PROVIDER)
                                                   	};   

    /**
     * Holds the newest fix from one provider. mValid is set by each accepted fix and cleared when
     * the provider is disabled or reports being out of service or temporarily unavailable.
     */
    private class LocationListener implements android.location.LocationListener{
        boolean mValid = false;
        Location mLastLocation;
        String mProvider;

        public LocationListener(String provider)
        {
            mProvider = provider;
            mLastLocation = new Location(mProvider);
        }

        public void onLocationChanged(Location newLocation)
        {
            // A fix at exactly 0,0 is treated as invalid
            if( newLocation.getLatitude() == 0.0f && newLocation.getLongitude() == 0.0f )
            {
                return;
            }

            // The fix is copied into the one held object, so a Location already returned by
            // current() changes with each later fix.
            mLastLocation.set(newLocation);
            mValid = true;
        }

        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {
            mValid = false;
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // An AVAILABLE status, like onProviderEnabled, leaves mValid as it is, so validity
            // comes back only with a new fix.
            switch (status)
            {
                case LocationProvider.OUT_OF_SERVICE:
                case LocationProvider.TEMPORARILY_UNAVAILABLE:

                    mValid = false;

                    break;
            }
        }

        public Location current()
        {
            return mValid ? mLastLocation : null; 
        }
    }

    public void startReceivingLocationUpdates()
    {
        if( mLocationManager != null )
        {

            try
            {
                // Each provider is registered in its own try, so a denied permission or missing
                // provider for one still lets the other register. The arguments ask for updates at
                // most every 1000 ms with no minimum distance.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListeners[1]);
            }
            catch(SecurityException ex)
            {
                Log.i(TAG, "fail to request location update, ignore", ex);
            }
            catch(IllegalArgumentException ex)
            {
                Log.d(TAG, "provider does not exist " + ex.getMessage());
            }            

            try
            {
            		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListeners[0]);
            }
            catch(SecurityException ex)
            {
                Log.i(TAG, "fail to request location update, ignore", ex);
            }
            catch(IllegalArgumentException ex)
            {
                Log.d(TAG, "provider does not exist " + ex.getMessage());
            }
        }
    }

    public void stopReceivingLocationUpdates()
    {
        if( mLocationManager != null )        
        {
            int length = mLocationListeners.length;
            // Any exception is only logged, so one failed removal does not stop the other listener
            // from being removed.
            for( int i = 0; i < length; i++ )
            {
                try
                {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                }
                catch(Exception ex)
                {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }
    
    private Location getCurrentLocation()
    {
        int length = mLocationListeners.length;
        Location location = null;
        for( int i = 0; i < length; i++ )
        {
            location = mLocationListeners[i].current();
            if( location != null )
                break;
        }
        return location;
    }

    /**
     * Falls back in order: a live listener fix, then the manager's last known GPS location, then
     * its last known network location. The result can still be null.
     */
    public Location getCurrentOrLastGoodLocation()
    {
        Location loc = getCurrentLocation();
        if(loc == null){
       	 	loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	   	 	if(loc == null){	    	 
	   	 		loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	   	 	} 
        }
		return loc;
    }
    

    
    public final static String PARM_GPS_LATITUDE = "gps-latitude";
    public final static String PARM_GPS_LONGITUDE = "gps-longitude";
    public final static String PARM_GPS_ALTITUDE = "gps-altitude";
    public final static String PARM_GPS_TIMESTAMP = "gps-timestamp";

    void updateGPSBeforePicture(Camera camera)
    {
        Camera.Parameters params = camera.getParameters();

        Location loc = getCurrentLocation();

        // The four keys are cleared first so that a location set for an earlier shot is not sent
        // when there is no fix now. setParameters below runs in every case, so the removal takes
        // effect.
        params.remove(PARM_GPS_LATITUDE);
        params.remove(PARM_GPS_LONGITUDE);
        params.remove(PARM_GPS_ALTITUDE);
        params.remove(PARM_GPS_TIMESTAMP);

        if (loc != null)
        {
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();

            // A point at exactly 0,0 counts as no position and leaves the keys cleared.
            boolean hasLatLon = (latitude != 0.0 || longitude != 0.0);
            if (hasLatLon)
            {

                String gpsLatitude = String.valueOf(latitude);
                String gpsLongitude = String.valueOf(longitude);

                params.set(PARM_GPS_LATITUDE, gpsLatitude);
                params.set(PARM_GPS_LONGITUDE, gpsLongitude);

                if (loc.hasAltitude())
                {
                    double altitude = loc.getAltitude();
                    String gpsAltitude = String.valueOf(altitude);
                    params.set(PARM_GPS_ALTITUDE, gpsAltitude);
                }
                else
                {
                    // Without altitude data the altitude key is still sent, as 0.
                    params.set(PARM_GPS_ALTITUDE, "0");
                }

                long utcTimestamp = loc.getTime();
                // A zero time leaves the timestamp key absent. Otherwise integer division
                // truncates, e.g. 123456789 ms becomes 123456.
                if (utcTimestamp != 0)
                {
                    // Camera expects the timestamp in seconds
                    String timestamp = String.valueOf(utcTimestamp / 1000);
                    params.set(PARM_GPS_TIMESTAMP, timestamp);
                }
            }
        }
    
        camera.setParameters(params);
    }
    

    /**
     * Reads the file's attribute map, puts decimal-degree strings under GPSLatitude and
     * GPSLongitude, and saves the map back. Altitude and time are not written here, and with no
     * fix or a 0,0 fix saveAttributes is never called.
     */
    void updateGPSAfterPicture(String file_Path)
    {   
        ExifInterface exif = new ExifInterface(file_Path);

        Location loc = getCurrentLocation();    
                
        if (loc != null)
        {
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();

            boolean hasLatLon = (latitude != 0.0 || longitude != 0.0);
            if (hasLatLon)
            {
                String gpsLatitude = String.valueOf(latitude);
                String gpsLongitude = String.valueOf(longitude);

                HashMap<String,String> attributes = exif.getAttributes();
                
                
                attributes.put("GPSLatitude",gpsLatitude);
                attributes.put("GPSLongitude",gpsLongitude);
                
                exif.saveAttributes(attributes);
            }
        }
    }
    
}
