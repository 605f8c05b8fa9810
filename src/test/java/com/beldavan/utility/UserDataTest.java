/*
 * Checks UserData's static getters against values set up through Robolectric's shadows for the
 * activity in UnityPlayer.currentActivity: device identifiers, country codes, this app's package
 * and version, and lookups of installed apps. Each shadow is set before the getter runs, so each
 * expected value is known in advance.
 */
package com.beldavan.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	@Test
	public void identifiersAreWhatTheDeviceReports() {
		// The permission is granted so that the device id may be read.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSimCountryIso("jp");

		String adId = UserData.getAdvertisingId();
		assertNotNull(adId);
		// The advertising id is random for each process, so the test checks only that it is
		// present and stays the same across calls.
		assertEquals(adId, UserData.getAdvertisingId());
		assertEquals("356938035643809", UserData.getDeviceId());
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// The expected MAC address is whatever Robolectric's WifiManager reports, not a fixed
		// string.
		assertEquals(wifi.getConnectionInfo().getMacAddress(), UserData.getMacAddress());
		assertEquals(Build.MODEL, UserData.getDeviceModel());
		assertEquals(activity.getResources().getConfiguration().locale.getCountry(), UserData.getCountryCode());
		assertEquals("jp", UserData.getCountryCodeSim());

		// With no activity these three getters are expected to give null; the others are not
		// checked here.
		UnityPlayer.currentActivity = null;
		assertNull(UserData.getAdvertisingId());
		assertNull(UserData.getDeviceId());
		assertNull(UserData.getCountryCodeSim());
	}

	@Test
	public void appVersionIsThisAppsOwn() {
		PackageInfo own = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		// The shadow's package info is changed in place, so the getters read these numbers.
		own.versionCode = 25;
		own.versionName = "2.5";
		// "com.beldavan" is the package of the app that Robolectric runs here.
		assertEquals("com.beldavan", UserData.getPackageName());
		assertEquals(25, UserData.getVersionCode());
		assertEquals("2.5", UserData.getVersionName());
	}

	@Test
	public void installedAppIsFoundByPackageOrLabel() {
		PackageInfo puzzle = new PackageInfo();
		puzzle.packageName = "com.example.puzzle";
		puzzle.applicationInfo = new ApplicationInfo();
		puzzle.applicationInfo.packageName = puzzle.packageName;
		puzzle.applicationInfo.nonLocalizedLabel = "Puzzle Land";
		shadowOf(activity.getPackageManager()).installPackage(puzzle);

		// Both lookups ignore case: the package is found from upper case and the label from lower
		// case. An empty name matches nothing.
		assertTrue(UserData.isExistApplicationFromPackageName("COM.EXAMPLE.PUZZLE"));
		assertTrue(UserData.isExistApplicationFromApplicationName("puzzle land"));
		assertFalse(UserData.isExistApplicationFromPackageName("com.example.missing"));
		assertFalse(UserData.isExistApplicationFromApplicationName("Missing Land"));
		assertFalse(UserData.isExistApplicationFromPackageName(""));
	}
}
