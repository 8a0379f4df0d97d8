/*
 * Static helpers that read the app version, Wi-Fi state and device details through appContext,
 * which CandyHero2Application sets at start. getVersionName and isWiFiActive throw
 * NullPointerException if called before that, while getPhoneInfo catches and logs it.
 */
package com.dratato.CandyHero;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.soomla.store.StoreController;

public class Utils {

	/**
	 * Set once by CandyHero2Application.onCreate.
	 */
	public static Context appContext = null;
	private static String TAG = "Utils";
	
	public static String getVersionName() {
	    // Get version name
		PackageManager packageManager = appContext.getPackageManager();
	    PackageInfo packInfo = null;
	    try {
	    	packInfo = packageManager.getPackageInfo(appContext.getPackageName(),0);
	    } catch (Exception e) {
	        Log.e(TAG,e.toString());
	    }
	    // "1.0" is returned when the package lookup fails.
	    String version = "1.0";
	    if (packInfo != null) {
	    	version = packInfo.versionName;
	    }
	    return version;
	}
	
	public static boolean isWiFiActive() {
        ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Matches by the type name "WIFI", so any connected Wi-Fi network makes this
                    // true.
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
	public static String getPhoneInfo() {
		StringBuilder sb = new StringBuilder();
		try {
		    TelephonyManager tm=(TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
			// If a step here throws, for example the subscriber lookup, the remaining lines are
			// skipped, but the partial text is still logged and returned.
			sb.append("IMSI = ").append(tm.getSubscriberId() != null ? tm.getSubscriberId() : "unknown");
			sb.append("\nPhoneType = ").append(Build.MODEL);
			sb.append("\nSystemVersion= ").append(Build.VERSION.RELEASE);
			// The inner try keeps a version failure from dropping the Wi-Fi and store lines after
			// it.
			try{
			sb.append("\nAppVersion= ").append(getVersionName());
			} catch(Exception e) {
				Log.e(TAG,e.toString());
			}
			sb.append("\nWifiAvailable=").append(isWiFiActive());
			// Reports whether the store controller of the in-app purchase library has been
			// initialised.
			sb.append("\nStoreAvailable=").append(StoreController.getInstance().isInitialized());	
			
		} catch(Exception e) {
			Log.e(TAG,e.toString());
		}
		// The assembled info is logged at error level without its first line, the subscriber id.
		Log.e(TAG,sb.substring(sb.indexOf("\n") + 1));
		// When the text has no newline, indexOf gives -1, so the log call above prints the whole
		// string from index 0.
		return sb.toString();
	}
	
	/**
	 * Asks the store controller singleton whether it has been initialised.
	 */
	public static boolean isStoreInitialized(){
		return StoreController.getInstance().isInitialized();
	}
}
