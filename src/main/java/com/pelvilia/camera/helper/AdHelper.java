/*
 * Creates banner ads from the static AD_UNIT_ID, starts loading each with a default AdRequest, and
 * can place one in a preference screen's admob_container layout. The static location only decides
 * which of two log lines addAdMobRequest writes.
 */
package com.pelvilia.camera.helper;

import android.app.Activity;
import android.location.Location;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pelvilia.camera.R;

public class AdHelper {
	

	public static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	public static Location location = null;
	
    public static void addAdmobToPreference(PreferenceActivity activity)
    {
        LinearLayout layout = (LinearLayout)activity.findViewById(R.id.admob_container);

        AdView adView = getAdMobViewHelper(activity);
       
        
        

        // The ad has already started loading in getAdMobViewHelper before it is attached here.
        layout.addView(adView);
    }
	
	
    public static AdView getAdMobViewHelper(Activity activity)
    {
        final AdView adView = new AdView(activity, AdSize.BANNER, AD_UNIT_ID);
        
        
        addAdMobRequest(adView);

        return adView;
    }
	
    
    public static void addAdMobRequest(AdView adview){
        AdRequest request = new AdRequest();
        
        if(location != null){
        	Log.i("Helper", "Loc");
        }else{
        	Log.i("Helper", "No Loc");
        }
        
        adview.loadAd(request);
        
    }
}
