package com.solbelor.bannerad.util;

import ads.client.NetUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solbelor.bannerad.loader.BannerAdManager;

public class AppUtil {
	// Opens url; if that fails, opens fallbackUrl instead.
	public static void openUrl(Context context, String url, String fallbackUrl) {
		// An empty url skips both links; fallbackUrl is tried only when opening url throws.
		if (BannerAdManager.isNotEmptyString(url)) {
			Uri u = Uri.parse(url);

			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, u));
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					if (BannerAdManager.isNotEmptyString(fallbackUrl)) {
						Uri fallbackUri = Uri.parse(fallbackUrl);
						context.startActivity(new Intent(Intent.ACTION_VIEW, fallbackUri));
					}
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		// An empty package name counts as installed.
		if (packageName == null || packageName.length() == 0) {
			return true;
		}
		boolean result = false;
		try {
			// The name is passed through NetUtil.parseParamValue before lookup, so stored names
			// may carry encoding.
			packageName = NetUtil.parseParamValue(packageName);
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			if (pi != null) {
				result = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception unmatchedException) {
		}

		return result;
	}
}
