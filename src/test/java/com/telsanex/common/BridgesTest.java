/*
 * Robolectric tests of the static bridge classes the native game calls: analytics, rate-it, device
 * info, open-URL, video ad, offer walls and install referrer. Each test starts the game first, so
 * the bridges' static handler and context fields point at a live activity. Bridges that post to
 * the handler need Game.settle before their effect can be seen.
 */
package com.telsanex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.solbelor.bannerad.util.OffersLauncher;
import com.sponsorpay.sdk.android.advertiser.InstallReferrerReceiver;
import com.sponsorpay.sdk.android.publisher.a_2;
import com.tapjoy.TapjoyConnect;
import com.telsanex.fxsj.fxsj;

import host.Game;
import host.NativeGame;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
	private fxsj game;

	@Before
	public void startGame() throws Exception {
		// Without a started game, the bridges' static handler and context would not be set.
		game = Game.start().get();
	}

	/**
	 * Last intent the app started. This fails if nothing was started.
	 */
	private static Intent opened() {
		List<Intent> intents = Game.startedIntents();
		return intents.get(intents.size() - 1);
	}

	@Test
	public void analyticsSendsOneHitACall() throws Exception {
		List<Map<String, String>> hits = EasyTracker.getInstance(game).hits;
		int before = hits.size();
		// Each call sends exactly one hit: an event carrying category, action, label and value,
		// and a timing carrying category, interval, name and label.
		analytics.EventTracking("level", "finish", "stage1", 3);
		analytics.UserTimings("load", 1200, "boot", "cold");
		assertEquals(before + 2, hits.size());
		assertEquals("event level finish stage1 3", String.join(" ", hits.get(before).get("hitType"),
				hits.get(before).get("category"), hits.get(before).get("action"), hits.get(before).get("label"),
				hits.get(before).get("value")));
		assertEquals("timing load 1200 boot cold", String.join(" ", hits.get(before + 1).get("hitType"),
				hits.get(before + 1).get("category"), hits.get(before + 1).get("interval"),
				hits.get(before + 1).get("name"), hits.get(before + 1).get("label")));
	}

	@Test
	public void rateItOpensTheGamesStorePage() throws Exception {
		// The call only posts to the handler. Settling runs it, and it opens the store page for
		// the game's own package.
		solbelor.showAsRateIt();
		Game.settle();
		Intent intent = opened();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.telsanex.fxsjen", intent.getDataString());
	}

	@Test
	public void deviceInfoGivesTheNativeGameTheMachineCode() throws Exception {
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("358240051111110");
		shadowOf(phone).setDeviceSoftwareVersion("07");
		shadowOf(phone).setNetworkCountryIso("fr");
		shadowOf(phone).setNetworkOperatorName("Orange");
		utility.DeviceGetInfo();
		// The device values reach the native side as one call with alternating key,value pairs.
		assertTrue(NativeGame.received("nativeSetMachineCode(IMEI,358240051111110,systemversion,07,iso,fr,operator,Orange)"));
	}

	@Test
	public void openUrlOpensItsUrl() throws Exception {
		utility.openURL("http://example.org/help");
		Game.settle();
		Intent intent = opened();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.org/help", intent.getDataString());
	}

	@Test
	public void videoAdIsDisplayed() throws Exception {
		vunglepub.showVungle();
		Game.settle();
		assertEquals("Vungle video ad", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offerWallsGoByTheConfigsTapjoyWeight() throws Exception {
		// With weights "1;0" the Tapjoy wall is shown. With "0;1" the SponsorPay wall is started
		// for a result with request code 1999.
		Game.refetchConfig(3, "1;0");
		OffersLauncher.showOffers(game, "user1");
		Game.settle();
		assertEquals("Tapjoy offer wall", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		Game.refetchConfig(3, "0;1");
		OffersLauncher.showOffers(game, "user1");
		ShadowActivity.IntentForResult offerWall = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(a_2.OFFER_WALL, offerWall.intent.getAction());
		assertEquals(1999, offerWall.requestCode);

		// Opening offers registers the game as the SponsorPay activity and listener and as the
		// Tapjoy notifier.
		OffersLauncher.openOffers(game, "publisher1", "user1");
		assertSame(game, a_2.activity);
		assertSame(game, a_2.listener);
		assertSame(game, TapjoyConnect.getTapjoyConnectInstance().notifier);
	}

	@Test
	public void installReferrerReachesSponsorPay() throws Exception {
		// The broadcast reaches the app's registered receiver, and calling InstallReceiver
		// directly also forwards the referrer to SponsorPay.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=fxsj"));
		Game.settle();
		assertEquals("utm_source=fxsj", InstallReferrerReceiver.referrer);

		new com.telsanex.common.InstallReceiver().onReceive(game,
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=common"));
		assertEquals("utm_source=common", InstallReferrerReceiver.referrer);
	}
}
