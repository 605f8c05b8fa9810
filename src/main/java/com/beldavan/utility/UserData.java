/*
 * Static helpers that read device, locale and package facts through the current Unity activity.
 * Six of them catch any exception and return null, so a missing activity or service gives an empty
 * result. The version lookups catch only NameNotFoundException. The advertising ID and the two
 * install checks test for a null activity first, and the install checks scan the full list of
 * installed applications.
 */
package com.beldavan.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UserData
{

	/**
	 * 広告ID
	 */
	public static String getAdvertisingId()
	{
		if(UnityPlayer.currentActivity != null)
		{
			AdvertisingIdClient.Info adInfo = null;
			try
			{
				// getAdvertisingIdInfo throws IllegalStateException when called on the main
				// thread. That exception is caught here and leaves the result null.
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
			}
			catch (IOException e)
			{
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (GooglePlayServicesNotAvailableException e)
			{
			}
			catch (GooglePlayServicesRepairableException e)
			{
				e.printStackTrace();
			}

			// Any caught exception leaves adInfo null, so null is returned.
			return adInfo != null ? adInfo.getId() : null;
		}

		return null;
	}

	/**
	 * デバイスID
	 */
	public static String getDeviceId()
	{
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, including a missing permission or a null activity, yields null.
			return telephonyManager.getDeviceId();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * MacAddress取得
	 */
	public static String getMacAddress()
	{
		String result = null;
		try
		{
			WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Any exception, such as a null activity or WifiManager, leaves the result null.
			result = wifiInfo.getMacAddress();
		}
		catch(Exception e)
		{
		}

		return result;
	}

	/**
	 * デバイスモデル
	 */
	public static String getDeviceModel()
	{
		String result = null;
		try
		{
			result = Build.MODEL;
		}
		catch(Exception e)
		{
		}

		return result;
	}

	/**
	 * Locale国コード
	 */
	public static String getCountryCode()
	{
		String result = null;
		try
		{
			// Reads the country from the configuration locale, so it follows the language settings
			// rather than the SIM.
			result = UnityPlayer.currentActivity.getResources().getConfiguration().locale.getCountry();
		}
		catch(Exception e)
		{
		}

		return result;
	}

	/**
	 * 国コード
	 */
	public static String getCountryCodeSim()
	{
		String result = null;

		if(UnityPlayer.currentActivity != null)
		{
			try
			{
				TelephonyManager tm = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
				if(tm != null)
				{
					// Gives the SIM provider's ISO country code, which can differ from the locale
					// country returned by getCountryCode.
					result = tm.getSimCountryIso();
				}
			}
			catch(Exception e)
			{
			}
		}

		return result;
	}

	/**
	 * パッケージ名
	 */
	public static String getPackageName()
	{
		String result = null;
		try
		{
			result = UnityPlayer.currentActivity.getPackageName();
		}
		catch(Exception e)
		{
		}

		return result;
	}

	/**
	 * バージョンコード
	 */
	public static int getVersionCode()
	{
		// -1 marks failure. Only NameNotFoundException is caught, so other exceptions propagate to
		// the caller.
		int result = -1;
		try
		{
			PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
			result = packageInfo.versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * バージョン名
	 */
	public static String getVersionName()
	{
		// A missing package returns null, and other exceptions propagate.
		String result = null;
		try
		{
			PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
			result = packageInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 指定されたアプリケーション名のアプリがインストールされているかを判定する
	 * 
	 * @param appName アプリケーション名
	 * @return true/false
	 */
	public static boolean isExistApplicationFromApplicationName(String appName)
	{
		boolean result = false;

		// Without an activity there is no package manager to query, so false is returned.
		if(UnityPlayer.currentActivity == null)
		{
			return result;
		}

		if(appName == null || appName.length() <= 0)
		{
			return result;
		}

		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
		if(appList == null || appList.size() <= 0)
		{
			return result;
		}

		// The name is lowercased and compared case-insensitively against each app's loaded label,
		// and the first match stops the scan. For example, "Maps" matches a label "MAPS".
		String tAppName = appName.toLowerCase(Locale.ENGLISH);
		for(int i=0, iMax=appList.size(); i<iMax; i++)
		{
			if(appList.get(i) == null)
			{
				continue;
			}
			String label = appList.get(i).loadLabel(pm).toString();
			if(label == null)
			{
				continue;
			}
			if(label.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(tAppName))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * 指定されたパッケージ名のアプリがインストールされているかを判定する
	 * 
	 * @param packageName パッケージ名
	 * @return true/false
	 */
	public static boolean isExistApplicationFromPackageName(String packageName)
	{
		boolean result = false;

		if(UnityPlayer.currentActivity == null)
		{
			return result;
		}

		if(packageName == null || packageName.length() <= 0)
		{
			return result;
		}

		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
		if(appList == null || appList.size() <= 0)
		{
			return result;
		}

		// Package names are compared case-insensitively and the first match ends the loop. A null
		// or empty name returns false before any scan.
		String tTargetPackageName = packageName.toLowerCase(Locale.ENGLISH);
		for(int i=0, iMax=appList.size(); i<iMax; i++)
		{
			if(appList.get(i) == null)
			{
				continue;
			}
			String tPackageName = appList.get(i).packageName;
			if(tPackageName == null)
			{
				continue;
			}
			if(tPackageName.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(tTargetPackageName))
			{
				result = true;
				break;
			}
		}

		return result;
	}
}
