/*
 * Robolectric tests of the ad SDKs as the game activity wires them, run against the fake ad server
 * and game host. They cover loading, filtering, reporting and selecting remote ads, the exit, game
 * and slide ads, reading the remote config with fallback to defaults, the config banner,
 * interstitial choice by weights, and third-party session start and stop. Stored ad state is read
 * from the ad preferences and from the image files under external storage.
 */
package com.solbelor.bannerad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.google.ads.AdView;
import com.solbelor.ads.AdManager;
import com.solbelor.ads.BannerAd;
import com.solbelor.bannerad.loader.AdItem;
import com.solbelor.bannerad.loader.BannerAdManager;
import com.tapjoy.TapjoyConnect;
import com.telsanex.fxsj.JNIManager;
import com.telsanex.fxsj.fxsj;

import host.AdServer;
import host.Game;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Market link of the first remote ad. Several tests expect a click to open it.
	 */
	private static final String STAR_MARKET = "market://details?id=com.example.stargame";

	/**
	 * Where a selected ad's feature image is saved: <external
	 * storage>/.gameAd/<package>_LANDSCAPE.jpg.
	 */
	private static File storedImage(String packageName) {
		return new File(Environment.getExternalStorageDirectory() + "/.gameAd/" + packageName + "_LANDSCAPE.jpg");
	}

	/**
	 * Preferences keyed by the ad's package name. Each value is JSON for the stored ad, including
	 * its show count, plus a flag set when the game ad is clicked.
	 */
	private static SharedPreferences adPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("game_ad_version_preference", Context.MODE_PRIVATE);
	}

	/**
	 * Data of the most recently started intent, or null if nothing has been started.
	 */
	private static String openedLink() {
		List<Intent> intents = Game.startedIntents();
		return intents.isEmpty() ? null : intents.get(intents.size() - 1).getDataString();
	}

	@Test
	public void remoteAdsAreLoadedFilteredSelectedAndReported() throws Exception {
		Game.reset();
		Game.install("com.example.towergame");
		Game.launch(null);

		// The text after the first space of the logged request is the JSON body. split(" ", 2)
		// leaves any later spaces inside the JSON untouched.
		JSONObject asked = new JSONObject(AdServer.requestsTo("loadBannerads").get(0).split(" ", 2)[1]);
		assertEquals("358240051111110", asked.getString("imei"));
		assertEquals("English", asked.getString("lan"));
		assertEquals("US", asked.getString("con"));
		assertEquals(35, asked.getInt("os"));
		assertEquals("com.telsanex.fxsjen", asked.getString("pname"));
		// No subscriber id has been set in this test, so imsi is sent empty.
		assertEquals("", asked.getString("imsi"));
		// The server's answer is filtered down to two ads, with com.example.third second.
		assertEquals(2, BannerAdManager.getRemoteAds().size());
		assertEquals("com.example.third", BannerAdManager.getRemoteAds().get(1).packageName);
		// A first launch reports the install once.
		assertEquals(1, AdServer.requestsTo("submitInstall").size());
		// first run: the first remote ad with a feature link, in landscape its featureHLink, is downloaded
		Game.waitFor("the feature image", () -> storedImage("com.example.stargame").exists());
		// Nothing is selected while the image is still downloading. Selection happens on the next
		// launch, once the image and the stored ad are both present.
		assertNull(BannerAdManager.getSelectedAd());
		Game.waitFor("the stored ads", () -> adPrefs().getString("com.example.stargame", "").contains("feature_a_h.png"));

		// A later launch reports an active user instead of an install.
		Game.launch(null);
		assertEquals(1, AdServer.requestsTo("submitActiveUser").size());
		assertTrue(AdServer.requestsTo("submitInstall").isEmpty());
		AdItem selected = BannerAdManager.getSelectedAd();
		assertEquals("com.example.stargame", selected.packageName);
		assertEquals(STAR_MARKET, selected.marketLink);
		assertNotNull(BannerAdManager.currentDrawable);

		// a remote ad whose image is kept but whose stored copy is gone is stored again and selected
		adPrefs().edit().clear().commit();
		Game.launch(null);
		assertEquals("com.example.stargame", BannerAdManager.getSelectedAd().packageName);

		// If loading fails, getRemoteAds() gives null, and the active-user report count is still
		// one.
		AdServer.answers.remove("loadBannerads");
		Game.launch(null);
		assertNull(BannerAdManager.getRemoteAds());
		assertEquals(1, AdServer.requestsTo("submitActiveUser").size());
	}

	@Test
	public void exitAdListsTheFirstTwoAdsAndOpensTheirLinks() throws Exception {
		ActivityController<fxsj> game = Game.start();
		// The exit dialog is read reflectively, and its views must be inflated before the exit is
		// triggered.
		ExitAdDialog dialog = (ExitAdDialog) Game.field(com.solbelor.bannerad.AdManager.class, "exitDialog");
		Game.waitFor("the exit ad's views", () -> Game.field(dialog, ExitAdDialog.class, "exitButton") != null);
		// This goes through the game handler's exit case, which shows this exit ad.
		JNIManager.exitGame();
		Game.waitFor("the exit ad's list", () -> dialog.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertTrue(dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.adlist);
		assertEquals(2, list.getAdapter().getCount());
		// a row the list recycles shows its new position's ad
		View first = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertEquals("Star Race", ((TextView) first.findViewById(R.id.gameName)).getText().toString());
		assertNotNull(((android.widget.ImageView) first.findViewById(R.id.icon)).getDrawable());

		first.findViewById(R.id.action).performClick();
		assertEquals(STAR_MARKET, openedLink());
		// without its market link, or when the market cannot open, the http link opens
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://ads.gamead.example:8080/stargame"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
		list.performItemClick(first, 0, 0);
		assertEquals("http://ads.gamead.example:8080/stargame", openedLink());
		assertFalse(dialog.isShowing());

		JNIManager.exitGame();
		Game.settle();
		// Cancelling hides the exit ad without finishing the game.
		dialog.findViewById(R.id.cancelBtn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(game.get().isFinishing());
	}

	@Test
	public void gameAdShowsTheSelectedAdAndCountsItsShows() throws Exception {
		Game.start();
		Game.waitFor("the stored ads", () -> adPrefs().getString("com.example.stargame", "").contains("feature"));
		// The ad is stored before this launch, so the launch selects it and the game ad has an
		// image to show.
		fxsj game = Game.launch(null).get();

		game.showGameShowDialog();
		Game.settle();
		GameAdShowDialog dialog = (GameAdShowDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.contentLayout).getBackground() instanceof BitmapDrawable);
		// Each showing of the game ad adds one to the stored show count: 1 now, 2 after the second
		// showing.
		assertEquals(1, new JSONObject(adPrefs().getString("com.example.stargame", "")).getInt("show_count_json_key"));
		// Back is consumed, and the dialog stays up.
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.okBtn1).performClick();
		assertFalse(dialog.isShowing());

		game.showGameShowDialog();
		Game.settle();
		assertEquals(2, new JSONObject(adPrefs().getString("com.example.stargame", "")).getInt("show_count_json_key"));
		// The second button opens the market link, sets the clicked flag and closes the dialog.
		dialog.findViewById(R.id.okBtn2).performClick();
		assertEquals(STAR_MARKET, openedLink());
		assertTrue(adPrefs().getBoolean("game_ad_isclicked", false));
		assertFalse(dialog.isShowing());
	}

	/**
	 * Reflective lookup that returns null until the game's polling thread has attached the slide
	 * ad.
	 */
	private static PopupWindow slidePopup() {
		SlideAd slide = (SlideAd) Game.field(com.solbelor.bannerad.AdManager.class, "slideAd");
		return slide == null ? null : (PopupWindow) Game.field(slide, SlideAd.class, "popup");
	}

	@Test
	public void slideAdShowsTheFirstAdsBannerOrItsDetailsAndOpensIt() throws Exception {
		Game.start();
		Game.waitFor("the slide ad", () -> slidePopup() != null && slidePopup().isShowing());
		View root = slidePopup().getContentView();
		assertTrue(root.getBackground() instanceof BitmapDrawable);
		// When the ad has a banner image, the popup shows only that image, with the name hidden. A
		// click opens the market link and hides the popup.
		assertEquals(View.GONE, root.findViewById(R.id.gameName).getVisibility());
		root.performClick();
		assertEquals(STAR_MARKET, openedLink());
		assertFalse(slidePopup().isShowing());

		Game.reset();
		// Removing the first ad's banner URL from the answer makes the slide ad show the ad's
		// name, description, icon and action button instead.
		AdServer.answer("loadBannerads", new String(AdServer.answers.get("loadBannerads")).replace("http://ads.gamead.example:8080/images/banner_a.png", ""));
		Game.launch(null);
		Game.waitFor("the slide ad", () -> slidePopup() != null && slidePopup().isShowing());
		root = slidePopup().getContentView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.gameName).getVisibility());
		assertEquals("Star Race", ((TextView) root.findViewById(R.id.gameName)).getText().toString());
		assertEquals("Race the stars", ((TextView) root.findViewById(R.id.coolDegree)).getText().toString());
		assertNotNull(((android.widget.ImageView) root.findViewById(R.id.icon)).getDrawable());
		((Button) root.findViewById(R.id.action)).performClick();
		assertEquals(STAR_MARKET, openedLink());
	}

	@Test
	public void adConfigIsReadOrTheDefaultsStay() throws Exception {
		Game.reset();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId("460011234567890");
		fxsj game = Game.launch(null).get();
		assertEquals("felad?pname=com.telsanex.fxsjen ", AdServer.requestsTo("felad").get(0));
		assertEquals(false, Game.field(AdManager.class, "isLoadConfigFailed"));
		// Values parsed from the config answer replace the defaults: ids, weights, game id,
		// upgrade flag and update link.
		assertEquals("ADMOB_CONFIG_ID_PLACEHOLDER", Game.field(AdManager.class, "admobId"));
		assertEquals(0.5f, Game.field(AdManager.class, "admobRate"));
		assertEquals(0.3f, AdManager.offerWallTapjoyWeight, 0);
		assertEquals(0.7f, Game.field(AdManager.class, "offerWallSponsorpayWeight"));
		assertEquals("com.telsanex.fxsjen", AdManager.gameId);
		assertEquals(0.2f, Game.field(AdManager.class, "selfAdsWeight"));
		assertEquals(0.3f, Game.field(AdManager.class, "chartboostWeight"));
		assertEquals(0.5f, Game.field(AdManager.class, "applovinWeight"));
		assertEquals(true, Game.field(AdManager.class, "isForceToUpgrade"));
		assertEquals("http://unicom.example/up.apk", Game.field(AdManager.class, "chinaUpdateLink"));
		ViewGroup adWrapper = (ViewGroup) game.findViewById(com.telsanex.fxsjen.R.id.ad_wrapper);
		// Index 1 holds a second AdView carrying the config's id.
		assertEquals("ADMOB_CONFIG_ID_PLACEHOLDER", ((AdView) adWrapper.getChildAt(1)).adUnitId);

		Game.reset();
		// Without a config answer the load is marked failed, admobId keeps its previous value, and
		// the wrapper holds a single banner.
		AdServer.answers.remove("felad");
		Game.setField(AdManager.class, "admobId", "BEFORE");
		game = Game.launch(null).get();
		assertEquals(true, Game.field(AdManager.class, "isLoadConfigFailed"));
		assertEquals("BEFORE", Game.field(AdManager.class, "admobId"));
		assertEquals(1, ((ViewGroup) game.findViewById(com.telsanex.fxsjen.R.id.ad_wrapper)).getChildCount());
	}

	@Test
	public void bannerLoadsTheConfigsIdShowsAndHides() throws Exception {
		ActivityController<fxsj> game = Game.start();
		ViewGroup adWrapper = (ViewGroup) game.get().findViewById(com.telsanex.fxsjen.R.id.ad_wrapper);
		AdView configBanner = (AdView) adWrapper.getChildAt(1);
		// The config banner stays hidden until the activity resumes.
		assertEquals(View.GONE, configBanner.getVisibility());
		game.pause().resume();
		assertEquals(View.VISIBLE, configBanner.getVisibility());
		assertEquals("Ad ADMOB_CONFIG_ID_PLACEHOLDER", configBanner.getText().toString());
		BannerAd banner = ((List<BannerAd>) Game.field(AdManager.class, "bannerAds")).get(0);
		// hideAds hides the whole wrapper, not just one banner.
		banner.hideAds();
		assertEquals(View.GONE, adWrapper.getVisibility());

		Game.reset();
		// When the config id equals the built-in banner id, no second AdView is added.
		AdServer.answer("felad", new String(AdServer.answers.get("felad")).replace("ADMOB_CONFIG_ID_PLACEHOLDER", fxsj.ADMOB_BANNER_ID));
		game = Game.launch(null);
		adWrapper = (ViewGroup) game.get().findViewById(com.telsanex.fxsjen.R.id.ad_wrapper);
		assertEquals(1, adWrapper.getChildCount());
		assertEquals(fxsj.ADMOB_BANNER_ID, ((AdView) adWrapper.getChildAt(0)).adUnitId);
	}

	@Test
	public void interstitialGoesByTheConfigsWeights() throws Exception {
		Game.start();
		Game.waitFor("the stored ads", () -> adPrefs().getString("com.example.stargame", "").contains("feature"));
		fxsj game = Game.launch(null).get();
		// The three weights map, in order, to self ads, Chartboost and AppLovin, as the outcomes
		// below show. Giving one network weight 1 forces it to be chosen.
		Game.refetchConfig(5, "0;0;1");
		AdManager.showInterstitial(game, game);
		Game.settle();
		assertEquals("AppLovin interstitial", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		Game.refetchConfig(5, "0;1;0");
		AdManager.showInterstitial(game, game);
		Game.settle();
		assertEquals("Chartboost interstitial", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		Game.refetchConfig(5, "1;0;0");
		AdManager.showInterstitial(game, game);
		Game.settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof GameAdShowDialog);
	}

	@Test
	public void thirdPartySdksStartWithTheGameAndStopWithIt() throws Exception {
		ActivityController<fxsj> game = Game.start();
		// Starting the game initialises AppLovin, attaches Chartboost to the activity and starts
		// its session, and connects Tapjoy.
		assertTrue(AppLovinSdk.initialized);
		Chartboost chartboost = Chartboost.sharedChartboost();
		assertSame(game.get(), chartboost.activity);
		assertTrue(chartboost.sessionStarted);
		assertNotNull(TapjoyConnect.getTapjoyConnectInstance());
		int ended = com.flurry.android.f.endedSessions;
		// Stopping the activity ends both the Chartboost session and one Flurry session.
		game.pause().stop();
		assertFalse(chartboost.sessionStarted);
		assertEquals(ended + 1, com.flurry.android.f.endedSessions);
	}
}
