/*
 * Answers the page's JavaScript with device identifiers, each read fresh on every call from the
 * package manager, the telephony service, the Wi-Fi service or Build.
 */
package com.dratavik.real.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

/**
 * The page's deviceInfo object.
 */
public class DeviceInfo {
	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives the page an empty string rather than an exception.
			return "";
		}
	}

	@JavascriptInterface
	public String getDeviceId() {
		// Without phone-state permission this call throws SecurityException, and the exception
		// reaches the caller.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	@JavascriptInterface
	public String getMAC() {
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress();
	}

	@JavascriptInterface
	public String getSerialNumber() {
		return Build.SERIAL;
	}
}
