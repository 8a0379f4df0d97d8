/*
 * Checks the folders the app makes on external storage, the paths it reports for them, and the
 * multi-line phone report it builds. Storage state, network state and phone-state permission are
 * set through Robolectric shadows before each call. The networks helper and the telephony shadow
 * feed the report, and ShadowEnvironment decides whether storage counts as mounted.
 */
package com.dratato.CandyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** The app's folder, phone info and storage paths. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndStorageTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's external storage root, the base that every expected path here is built on.
	 */
	private final File sd = Environment.getExternalStorageDirectory();

	/** The phone's networks, named as a phone names them. */
	private void networks(boolean wifiConnected) {
		ShadowConnectivityManager connectivity =
				shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Clears any networks already registered so that only the mobile and Wi-Fi entries below
		// are seen.
		connectivity.clearAllNetworks();
		// Mobile is always connected and only Wi-Fi follows the argument, so a false WifiAvailable
		// can't come from having no network at all.
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", wifiConnected);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				type, 0, true, connected);
		// The type name is written straight into the field so getTypeName returns the given name.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void appStartWithStorageMountedMakesGameFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Application setup is run again after the state is set, so its folder step sees mounted
		// storage.
		app.onCreate();
		assertTrue(new File(sd, "CandyHero2").isDirectory());
		assertSame(app, Utils.appContext);
	}

	@Test
	public void phoneInfoListsPhoneAppWifiAndStore() {
		telephony().setSubscriberId("310150123456789");
		networks(true);
		// StoreAvailable is false because the store controller on this classpath never reports
		// itself initialised.
		assertEquals("IMSI = 310150123456789\nPhoneType = " + Build.MODEL + "\nSystemVersion= " + Build.VERSION.RELEASE
				+ "\nAppVersion= 2.0\nWifiAvailable=true\nStoreAvailable=false", Utils.getPhoneInfo());
		// The subscriber id may appear in the report, but in no log message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg.contains("310150123456789"));
		}
	}

	@Test
	public void phoneInfoSaysNoWifiWhenWifiIsNotConnected() {
		networks(false);
		assertTrue(Utils.getPhoneInfo().contains("\nWifiAvailable=false\n"));
	}

	@Test
	public void phoneInfoWithoutPhoneStatePermissionLeavesTheRestOut() {
		telephony().setReadPhoneStatePermission(false);
		networks(true);
		String info = Utils.getPhoneInfo();
		// Without the permission, nothing from the phone type onward is reported, Wi-Fi included.
		assertFalse(info.contains("PhoneType"));
		assertFalse(info.contains("WifiAvailable"));
	}

	@Test
	public void storagePathsLieOnMountedStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(sd.toString(), FileUtils.getSDDirPath());
		FileUtils.makeDir("shots");
		assertTrue(new File(sd, "shots").isDirectory());
		assertEquals("file://" + sd + "/CandyHero2/share.jpg", FileUtils.getScreenshotURIPath());
	}

	@Test
	public void unmountedStorageHasNoPathAndMakesNoFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage yields a null path, and makeDir then creates nothing.
		assertNull(FileUtils.getSDDirPath());
		FileUtils.makeDir("shots");
		assertFalse(new File(sd, "shots").exists());
	}
}
