/*
 * Handles the Play Store install-referrer broadcast: reads the referrer, takes its utm_source
 * value as a number, stores it, and posts it with a device identifier to a URL read from the
 * application meta-data "referrer.url". loadType, saveType and resetType keep that number in
 * private preferences through the static CONTEXT, falling back to the Unity activity when no
 * broadcast has set it. A second preferences file holds the raw source string and a sent flag;
 * once the flag is true, later broadcasts post nothing. The post runs in an AsyncTask, off the
 * thread that calls onReceive.
 */
package com.torsaria.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.CursorJoiner.Result;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReferrerReceiver extends BroadcastReceiver {

	/**
	 * Query parameter whose value is parsed as the type number.
	 */
	private static final String SOURCE_PARAM = "utm_source";
	private static final String PREF_KEY = "ReferrerReceiver.PREF_KEY";
	private static final String TYPE_SAVE_KEY = "ReferrerReceiver.TYPE_SAVE_KEY";
	public static final String SHARED_PREF_REFERRER = "SHARED_PREF_REFERRER";
	public static final String KEY_SOURCE_TYPE_STRING = "key_source_type_string";
	public static final String KEY_SOURCE_SENT_STATUS = "key_source_sent";
	/**
	 * Filled from application meta-data on each referrer broadcast and read by NetworkOperation on
	 * its worker thread.
	 */
	static public String URL_REGISTER_REFERRER = "";
	
	// Save the Number.
	private static void saveType(int type) {
		
		// Check Context
		if (CONTEXT == null) {
			// CONTEXT comes from a received broadcast if one arrived, else from the Unity
			// activity; without either, nothing is saved.
			CONTEXT = UnityPlayer.currentActivity;
			if (CONTEXT == null) return;
		}
		
		try {
			SharedPreferences pref = CONTEXT.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putInt(TYPE_SAVE_KEY, type);
			editor.commit();
			
			if (UnityPlayer.currentActivity != null) {
				// Unity is told only while an activity is running; the stored number is written
				// either way.
				UnityPlayer.UnitySendMessage("Install Referrer", "SaveType", String.valueOf(type));
			}
		} catch (Exception e) {
		}
	}

	// Get the Number.
	static public int loadType() {
		
		// -1 means nothing saved, no context available, or a failed read.
		int result = -1;
		
		// Check Context
		if (CONTEXT == null) {
			CONTEXT = UnityPlayer.currentActivity;
			if (CONTEXT == null) return result;
		}
		
		try {
			SharedPreferences pref = CONTEXT.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
			result = pref.getInt(TYPE_SAVE_KEY, -1);
		} catch (Exception e) {
			result = -1;
		}
		
		return result;
	}
	
	// Reset the Number.
	static public void resetType() {
		
		// Check Context
		if (CONTEXT == null) {
			CONTEXT = UnityPlayer.currentActivity;
			if (CONTEXT == null) return;
		}

		try {
			SharedPreferences pref = CONTEXT.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			// Reset writes -1, the same value as the unset default, so loadType cannot tell the
			// two apart.
			editor.putInt(TYPE_SAVE_KEY, -1);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Shared by the static helpers and replaced on every broadcast.
	 */
	private static Context CONTEXT = null;
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	CONTEXT = context;
    	
        if(intent != null)
        {
        	 try
        	 {
        	 // Only the referrer action is handled; any other action does nothing.
        	 if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
        		 //try to get url to register our referer for tracking the source
        		 try
            	 {
             		  // When the URL lookup finds no "referrer.url" value, onReceive returns
             		  // before anything is stored.
             		  ApplicationInfo appliInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            		  if(appliInfo == null)
            			  return;		  
            		  URL_REGISTER_REFERRER = appliInfo.metaData.getString("referrer.url");
            		  if(URL_REGISTER_REFERRER == null || URL_REGISTER_REFERRER.length() <= 0)
            			  return;
            	 }
            	 catch(PackageManager.NameNotFoundException e)
            	 {
            	 }
            	 SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF_REFERRER, Context.MODE_PRIVATE);
            	 
            	 final TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            	 // A null or empty device id, or one that may not be read, falls back to the Wi-Fi
            	 // MAC address.
            	 String device_id = null;
            	 try
            	 {
            		 device_id = tel.getDeviceId();
            	 }
            	 catch(SecurityException e)
            	 {
            	 }
            	 
            	 if(device_id == null || device_id.length() <= 0)
            	 {
            		  final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            		  WifiInfo wInfo = wifiManager.getConnectionInfo();
            		  device_id = wInfo.getMacAddress();
            	 }
            	 
        		 String referrerStr = intent.getStringExtra("referrer");
    			 
    			 // Check ReferrerStr
        		 if(referrerStr != null && referrerStr.length() > 0) {
        		 
	    			  // From the receipt of the intent, to obtain a parameter of utm_source.
	    			 
	    			 referrerStr=URLDecoder.decode(referrerStr, "UTF-8");
	    			 
	    			 // The decoded referrer "utm_source=3&utm_medium=x" gives "3"; a missing
	    			 // parameter gives null.
	    			 String sourceStr=getQueryMap(referrerStr).get(SOURCE_PARAM);
	    			 
	    			 sharedPref.edit().putString(KEY_SOURCE_TYPE_STRING, sourceStr).commit();
	    			 
	    			 // Read before any post; a stored true skips the network request.
	    			 boolean has_sent_already=sharedPref.getBoolean(KEY_SOURCE_SENT_STATUS, false);
	    			 
	    			 // Stays 0 when utm_source is absent or not a number; saveType then is not
	    			 // called.
	    			 int source_type = 0;
	    			 try
	    			 {
	    				 source_type = Integer.parseInt(sourceStr);
	    				 saveType(source_type);
	    			 }
	    			 catch (NumberFormatException e) 
	    			 {
	    			 }
	    			 
	    			 if(has_sent_already == false)
	    			 {
		    			  // Only a positive type is posted; zero or below still sets the sent
		    			  // flag, so no later broadcast posts.
		    			  if(source_type > 0)
		    			  {
				 			 // Arguments arrive as targets[0], the type as text, and targets[1],
				 			 // the device id.
				 			 new NetworkOperation().execute(source_type+"",device_id);
				 			 //we have launched the referrer request, no need to trigger it again
				 			 sharedPref.edit().putBoolean(KEY_SOURCE_SENT_STATUS, true).commit();
		    			  }
		    			  else
		    			  {
		    				 //mark as sent so the request is not triggered again
		    				 sharedPref.edit().putBoolean(KEY_SOURCE_SENT_STATUS, true).commit();
		    			  }
	    			 }
        		}
        		else
       			{
       				 //mark as sent so the request is not triggered again
       				 sharedPref.edit().putBoolean(KEY_SOURCE_SENT_STATUS, true).commit();
       				 // An empty referrer leaves the stored type and source string unchanged.
       				 return; 	 
       			}
        			          			  
        	   }
            }
          	catch(Exception e)
            {}
           }//intent is not null
            
      }
    
    /**
     * The result type is CursorJoiner.Result from the imports; doInBackground always returns null,
     * so onPostExecute receives null.
     */
    private class NetworkOperation extends AsyncTask<String, String, Result> {   	   
    	
        protected Result doInBackground(String... targets) {
        	
        	// Reads the static URL on the worker thread; when it is empty no request is made,
        	// otherwise the referrer_type and device_id fields go to RestWebServiceClient.webPost
        	// with an empty first argument.
        	if(URL_REGISTER_REFERRER != null && URL_REGISTER_REFERRER.length() > 0)
        	{
        		RestWebServiceClient rs = new RestWebServiceClient(URL_REGISTER_REFERRER);
        		Log.i("URL_REGISTER_REFERRER:", URL_REGISTER_REFERRER + " device_id:" + targets[1]);
        		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        		nameValuePairs.add(new BasicNameValuePair("referrer_type",targets[0]+""));
        		nameValuePairs.add(new BasicNameValuePair("device_id",targets[1]+""));
        		
        		rs.webPost("", nameValuePairs);
        	}
        	
        	return null;

        }    	        

        @Override
        protected void onPostExecute(Result result) {
        	
        	super.onPostExecute(result);
        }      
    }
    
    /**
     * Splits on "&" and then "=": "a=1&b" gives {a: "1", b: ""}, a repeated key keeps its last
     * value, and "a=x=y" keeps only "x".
     */
    private Map<String, String> getQueryMap(String query){
	    String[] params = query.split("&");
	    Map<String, String> map = new HashMap<String, String>();
	    for (String param : params)
	    {
	        String[] pair = param.split("=");
	        String name = pair[0];
	        // A parameter without a value maps to an empty string
	        String value = pair.length > 1 ? pair[1] : "";
	        map.put(name, value);
	    }
	    return map;
	}
    
}
