// Stand-in for the Chartboost SDK: what it asks and tells the app.
package com.chartboost.sdk;

public interface ChartboostDelegate {
	boolean shouldRequestInterstitial(String location);

	boolean shouldRequestMoreApps();

	boolean shouldRequestInterstitialsInFirstSession();

	boolean shouldDisplayInterstitial(String location);

	boolean shouldDisplayMoreApps();

	void didFailToLoadInterstitial(String location);

	void didFailToLoadMoreApps();

	void didFailToLoadUrl(String location);

	void didShowInterstitial(String location);

	void didShowMoreApps();

	void didCacheInterstitial(String location);

	void didCacheMoreApps();

	void didClickInterstitial(String location);

	void didClickMoreApps();

	void didCloseInterstitial(String location);

	void didCloseMoreApps();

	void didDismissInterstitial(String location);

	void didDismissMoreApps();

	boolean shouldDisplayLoadingViewForMoreApps();
}
