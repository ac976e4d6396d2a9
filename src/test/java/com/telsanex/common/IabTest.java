/*
 * Checks how IAB turns purchases and restores into nativeIABConsumeResult(code, sku) calls to the
 * native game. IabHelper is steered by its test switches, and the analytics hits are read from
 * EasyTracker. Each test starts a fresh game through Game.start().
 */
package com.telsanex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.analytics.tracking.android.EasyTracker;
import com.telsanex.common.IABUtil.IabHelper;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IabTest {
	private ActivityController<fxsj> game;

	@Before
	public void startGame() throws Exception {
		game = Game.start();
	}

	@Test
	public void purchaseIsRefusedUnpaidAndConsumedWhenPaid() throws Exception {
		// Without letNextPurchaseThrough the helper refuses the purchase, and the native game gets
		// the user-cancelled code.
		IAB.launchPurchaseFlow("gold");
		Game.settle();
		assertTrue(NativeGame.received("nativeIABConsumeResult(" + IabHelper.IABHELPER_USER_CANCELLED + ", )"));

		List<Map<String, String>> hits = EasyTracker.getInstance(game.get()).hits;
		// The count taken before the purchase lets the new hits be read by position: the
		// transaction first, then its item with the sku.
		int before = hits.size();
		IabHelper.letNextPurchaseThrough();
		IAB.launchPurchaseFlow("gold");
		Game.settle();
		assertTrue(NativeGame.received("nativeIABConsumeResult(0, gold)"));
		assertEquals("transaction", hits.get(before).get("hitType"));
		assertEquals("item", hits.get(before + 1).get("hitType"));
		assertEquals("gold", hits.get(before + 1).get("sku"));
	}

	@Test
	public void purchaseIsRefusedBeforeBuying() throws Exception {
		IAB.launchPurchaseFlow("a");
		// Both launches come before the looper runs, and the second one, for b, is answered with
		// -1023.
		IAB.launchPurchaseFlow("b");
		Game.settle();
		assertTrue(NativeGame.received("nativeIABConsumeResult(-1023, b)"));

		IAB.create(game.get(), fxsj.IAB_PUBLIC_KEY);
		// After create, this call answers at once, before any settle, with code 3 and the last
		// sku, b.
		IAB.msg_launchPurchaseFlow();
		assertTrue(NativeGame.received("nativeIABConsumeResult(3, b)"));
		Game.settle();

		// With that package on the device, a purchase is refused with -1024.
		Game.install("cc.madkite.freedom");
		IAB.launchPurchaseFlow("gold");
		Game.settle();
		assertTrue(NativeGame.received("nativeIABConsumeResult(-1024, gold)"));
	}

	@Test
	public void restoreConsumesTheFirstOwnedItemUnlessFreedomIsInstalled() throws Exception {
		IabHelper.addOwnedPurchase("gem", RuntimeEnvironment.getApplication().getPackageName());
		// While the package is installed the owned item is not consumed. Once the package is
		// deleted, the next query consumes it, and a third query reports nothing.
		Game.install("cc.madkite.freedom");
		IAB.queryInventory();
		Game.settle();
		assertFalse(NativeGame.received("nativeIABConsumeResult(0, gem)"));

		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("cc.madkite.freedom");
		IAB.queryInventory();
		Game.settle();
		assertTrue(NativeGame.received("nativeIABConsumeResult(0, gem)"));
		NativeGame.calls.clear();
		IAB.queryInventory();
		Game.settle();
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	public void activityResultsGoToTheHelperUntilTheGameIsDestroyed() throws Exception {
		// A result with request code 10001 is taken while the game runs. After destroy, a purchase
		// ends with -1021.
		shadowOf(game.get()).callOnActivityResult(10001, Activity.RESULT_CANCELED, new Intent());
		game.pause().stop().destroy();
		IAB.launchPurchaseFlow("gold");
		Game.settle();
		assertTrue(NativeGame.received("nativeIABConsumeResult(-1021, gold)"));
	}
}
