/*
 * Builds a device identifier that falls back step by step: the telephony device ID first, then the
 * ro.serialno system property, then DeviceIdentity.getIdentity. Each later step runs only while
 * the result is still empty. The subscriber ID is read separately. Both telephony reads yield ""
 * when the value is null or the call throws.
 */
package com.solbelor.bannerad.util;

import ads.client.DeviceIdentity;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solbelor.bannerad.loader.BannerAdManager;

import java.lang.reflect.Method;

public class DeviceInfo {
	
	private static String readDeviceId(Context context) {
		String result = "";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = manager.getDeviceId();
			if (result == null) {
				result = "";
			}
		} catch (Exception ex) {
		}

		return result;
	}

	public final static String getDeviceSerial(Context context) {
		String deviceID = readDeviceId(context);
		if (BannerAdManager.isEmptyString(deviceID)) {
			try {
				// SystemProperties is reached through reflection. Because get is static, the Class
				// object passed to invoke as receiver is ignored.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				deviceID = (String) (get.invoke(c, "ro.serialno", ""));

				if (deviceID == null) {
					deviceID = "";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Also reached when reflection threw or returned "", so the result depends on
		// DeviceIdentity only in those cases.
		if (BannerAdManager.isEmptyString(deviceID)) {
			deviceID = DeviceIdentity.getIdentity(context);
		}
		return deviceID;
	}

	public static final String getSubscriberId(Context context) {
		String result = "";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = manager.getSubscriberId();
			if (result == null) {
				result = "";
			}
		} catch (Exception ex) {
		}

		return result;
	}
}
