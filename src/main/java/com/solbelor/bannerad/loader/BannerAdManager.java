/*
 * Chooses one banner ad to show and keeps that choice in static state. init stores the
 * orientation, opens an AdRepository and loads its stored ads into ads, creates an AdDownloader,
 * and then starts a background thread. That thread fetches banners from ApiClient and drops those
 * whose package is installed. It then picks selectedAd and currentDrawable through selectAd and
 * tryLoadAd, reports an install or a session, and sets loaded. Finally it hands fallbackAd to the
 * downloader and saves ads. loaded is set at the end of that thread whether or not the fetch
 * succeeded.
 */
package com.solbelor.bannerad.loader;

import ads.client.AdDownloader;
import ads.client.AdRepository;
import ads.client.AdResponse;
import ads.client.BitmapStore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.solbelor.b.a.api.ApiClient;
import com.solbelor.b.a.data.AdInfo;
import com.solbelor.bannerad.util.AppUtil;
import com.solbelor.bannerad.util.DeviceInfo;
import com.solbelor.bannerad.util.PrefsUtil;
import com.solbelor.network.error.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class BannerAdManager {
	/**
	 * Banners from the latest server response, with installed packages removed; null before a
	 * response arrives.
	 */
	private static List<AdInfo> remoteAds;
	/**
	 * Ad chosen for display, whose image is in currentDrawable; null when no candidate has a
	 * cached drawable.
	 */
	private static AdItem selectedAd;
	/**
	 * First candidate that has no cached drawable; after the fetch it is passed to
	 * downloader.addAd together with ads.
	 */
	private static AdItem fallbackAd;
	/**
	 * Set by tryLoadAd when a stored entry for the package is rejected because the package is
	 * installed or it was shown 5 or more times. selectAd then does not build an ad from that
	 * remote entry.
	 */
	private static boolean skipped = false;
	private static AdDownloader downloader = null;
	/**
	 * Copied from result.percentage of the server response.
	 */
	public static int adCount = 0;
	public static boolean loaded = false;
	public static boolean active = false;
	private static boolean portrait = false;
	private static AdRepository adStorage;
	public static ArrayList<AdItem> ads;
	public static Drawable currentDrawable;
	public static boolean enabled = false;

	public static void init(Context context, boolean portrait) {
		initialize(context, portrait);
	}

	public static List<AdInfo> getRemoteAds() {
		return remoteAds;
	}

	public static AdItem getSelectedAd() {
		return selectedAd;
	}

	public static void saveAds(ArrayList<AdItem> ads) {
		try {
			adStorage.saveAds(ads);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Storage must exist before the fetch starts, because the thread reads ads and adStorage.
	 */
	private static void initialize(final Context context, boolean portrait) {
		BannerAdManager.portrait = portrait;
		createStorage(context, portrait);
		downloader = new AdDownloader(context, portrait);
		loaded = false;
		remoteAds = null;
		fetchRemoteAds(context);

	}

	private static void createStorage(Context context, boolean portrait) {
		adStorage = new AdRepository(context, portrait);
		ads = adStorage.getAds();
	}

	/**
	 * All network work runs on a new thread. Failures are only printed, and reporting, downloading
	 * and saving still run afterwards.
	 */
	private static void fetchRemoteAds(final Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					String deviceId = DeviceInfo.getDeviceSerial(context);
					String subscriberId = DeviceInfo.getSubscriberId(context);
					String language = Locale.getDefault().getDisplayLanguage();
					String region = Locale.getDefault().getCountry();
					int osclass = Build.VERSION.SDK_INT;
					String host_pkgname = context.getPackageName();
					String default_param = "DEFAULT";
					ApiClient.instance.refresh(false);
					AdResponse result = ApiClient.instance.loadBanners(
							deviceId, language, region, osclass, host_pkgname,
							default_param, subscriberId);

					remoteAds = result.ads;
					adCount = result.percentage;
					// A response without ads skips the installed-package filter.
					if (remoteAds != null)
					{
						removeInstalledAds(context);
					}
					// This runs even when remoteAds is null, in which case selectAd uses only the
					// stored list.
					BannerAdManager.selectAd(context);
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The preference defaults to true, so the install is reported on every init until
				// a report succeeds.
				if (PrefsUtil.getBooleanPref(context, "banner_ad_first_run",
						true)) {
					reportFirstRun(context);
				} else {
					reportSession(context);
				}
				loaded = true;
				// fallbackAd may be null here when selection found no candidate or the fetch
				// failed.
				if (downloader != null) {
					downloader.addAd(fallbackAd, ads);
				}

				// Saving after selection also keeps any remote ad that selectAd appended to ads.
				try {
					adStorage.saveAds(ads);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private static void reportSession(Context context) {
		try {
			String language = Locale.getDefault().getDisplayLanguage();
			String region = Locale.getDefault().getCountry();
			ApiClient.instance.submitActiveUser(context.getPackageName(),
					DeviceInfo.getDeviceSerial(context), language, region);
		} catch (ApiException e) {
			e.printStackTrace();
		}

	}

	private static void reportFirstRun(Context context) {
		try {
			String language = Locale.getDefault().getDisplayLanguage();
			String region = Locale.getDefault().getCountry();
			ApiClient.instance.submitInstall(context.getPackageName(),
					DeviceInfo.getDeviceSerial(context), language, region);
			// The flag is cleared only when submitInstall returns without an ApiException, so a
			// failed report is retried on the next init.
			PrefsUtil.setBooleanPref(context, "banner_ad_first_run", false);

		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loop walks backwards so each remove does not shift entries not yet visited. For example,
	 * with 3 ads where indexes 2 and 0 are installed, it removes 2 and then 0 and keeps the one at
	 * 1. A package that is not installed throws NameNotFoundException and stays in the list.
	 */
	private static void removeInstalledAds(Context context) {
		for (int i = remoteAds.size() - 1; i >= 0; i--) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(remoteAds.get(i).packageName,0);
				if (pi==null)
				{
					continue;
				}
				remoteAds.remove(i);
			} catch (PackageManager.NameNotFoundException e) {
				// did not find it
			} catch (Exception unmatchedException) {
				// other problem
			}
		}
	}

	private static void selectAd(Context context) {
		selectedAd = null;
		fallbackAd = null;
		skipped = false;
		// Without remote ads, the stored list is walked in order, skipping null entries, installed
		// packages and ads shown 5 or more times. The first entry with a cached drawable wins, and
		// the first one without a drawable becomes fallbackAd. Example: for [A installed, B no
		// drawable, C drawable], fallbackAd is B and selectedAd is C.
		if (remoteAds == null || remoteAds.size() <= 0) {
			int count = ads.size();

			for (int j = 0; j < count; j++) {
				selectedAd = ads.get(j);
				if (selectedAd == null)
					continue;

				if (AppUtil.isPackageInstalled(context, selectedAd.packageName)
						|| selectedAd.shownCount >= 5) {
					selectedAd = null;
					continue;
				}

				currentDrawable = adStorage
						.getDrawable(selectedAd.packageName);
				if (currentDrawable != null) {
					break;
				} else {
					if (fallbackAd == null) {
						fallbackAd = selectedAd;
					}
					selectedAd = null;
				}
			}
			return;
		}

		// Server order sets priority: each remote ad first tries a matching stored entry, then its
		// orientation-specific feature image.
		for (int i = 0; i < remoteAds.size(); i++) {
			AdInfo remoteAd = remoteAds.get(i);
			if (tryLoadAd(context, remoteAd.packageName)) {
				break;
			}

			String featureUrl = null;
			// Portrait uses featureLowLink and landscape uses featureHighLink.
			if (portrait) {
				featureUrl = remoteAd.featureLowLink;
			} else {
				featureUrl = remoteAd.featureHighLink;
			}

			// Once fallbackAd is set, later remote ads are only tried against stored entries.
			if (isNotEmptyString(featureUrl) && fallbackAd == null && skipped==false) {
				currentDrawable = adStorage.getDrawable(remoteAd.packageName);
				// Without a cached image the ad becomes the fallback for download. With a cached
				// image it is shown at once and appended to ads so it is saved, with shownCount
				// starting at 0.
				if (currentDrawable == null) {
					fallbackAd = new AdItem();
					fallbackAd.imageUrl = featureUrl;
					fallbackAd.packageName = remoteAd.packageName;
					fallbackAd.marketLink = remoteAd.marketLink;
					fallbackAd.httpLink = remoteAd.httpLink;
					fallbackAd.shownCount = 0;
				} else {
					selectedAd = new AdItem();
					selectedAd.imageUrl = featureUrl;
					selectedAd.packageName = remoteAd.packageName;
					selectedAd.marketLink = remoteAd.marketLink;
					selectedAd.httpLink = remoteAd.httpLink;
					selectedAd.shownCount = 0;
					ads.add(selectedAd);
					break;
				}
			}
		}

	}

	/**
	 * Scans ads for entries whose packageName equals id. It returns true, with selectedAd and
	 * currentDrawable set, for the first entry that is not installed, was shown fewer than 5 times
	 * and has a cached drawable. skipped is reset on entry, so it describes only this package.
	 */
	private static boolean tryLoadAd(Context context, String id) {
		boolean success = false;
		int count = ads.size();
		skipped = false;
		for (int i = 0; i < count; i++) {
			selectedAd = ads.get(i);
			if (selectedAd == null || !selectedAd.packageName.equals(id))
				continue;

			if (AppUtil.isPackageInstalled(context, selectedAd.packageName)
					|| selectedAd.shownCount >= 5) {
				selectedAd = null;
				skipped = true;
				continue;
			}
			currentDrawable = adStorage.getDrawable(selectedAd.packageName);
			if (currentDrawable == null) {
				// With no drawable, scanning goes on to any later entry for the same package.
				continue;
			}
			success = true;
			break;
		}
		// This stops a failed scan from leaving selectedAd pointing at the last entry it examined.
		if (!success) {
			selectedAd = null;
		}
		return success;
	}

	/**
	 * The cache key is the text after the last '/', so ".../img/banner.png" becomes "banner.png".
	 * A url without '/' gives index -1 + 1 = 0, so the whole url is the key. On a cache miss the
	 * image is downloaded and saved under that key, even when the download returned null. An empty
	 * or null url returns null.
	 */
	public static Bitmap loadImage(String url) {
		Bitmap result = null;
		if (BannerAdManager.isEmptyString(url)) {
			result = null;
		} else {
			String filename = url.substring(url.lastIndexOf("/") + 1);
			result = BitmapStore.loadBitmap(filename);
			if (result == null) {
				result = downloadBitmap(url);
				BitmapStore.saveBitmap(filename, result);
			}

		}
		return result;
	}

	public static boolean isEmptyString(String str) {
		return (str == null || str.length() == 0);
	}

	public static boolean isNotEmptyString(String str) {
		return (str != null && str.length() > 0);
	}

	/**
	 * Returns null on any failure. It also requests garbage collection after IO errors and
	 * OutOfMemoryError.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) imageUrl
					.openConnection();
			connection.setDoInput(true);

			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
