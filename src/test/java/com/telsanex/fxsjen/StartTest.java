/*
 * Starts the game as a user does and checks what launching sets up. This covers FirstPage's
 * orientation and finishing, the layout around the ad wrapper, and that each bridge class holds
 * the same Handler and the same activity. It also drives the exit call through either the exit ad
 * or the plain confirm dialog, and checks the key handling that ends the process.
 */
package com.telsanex.fxsjen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.app.AlertDialog;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.solbelor.bannerad.ExitAdDialog;

import com.telsanex.common.IAB;
import com.telsanex.common.analytics;
import com.telsanex.common.solbelor;
import com.telsanex.common.utility;
import com.telsanex.common.vunglepub;
import com.telsanex.fxsj.Constants;
import com.telsanex.fxsj.JNIManager;
import com.telsanex.fxsj.fxsj;

import host.AdServer;
import host.Game;
import host.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstPageStartsTheGameWithEveryBridgeSet() throws Exception {
		fxsj game = Game.start().get();

		// FirstPage asks for landscape and finishes once it has started fxsj.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Game.firstPage.get().getRequestedOrientation());
		assertTrue(Game.firstPage.get().isFinishing());
		ViewGroup adWrapper = (ViewGroup) game.findViewById(R.id.ad_wrapper);
		assertNotNull(adWrapper);
		// The first child beside the ad wrapper is the game's GL view, matched by simple class
		// name.
		assertTrue(((ViewGroup) adWrapper.getParent()).getChildAt(0).getClass().getSimpleName().equals("LuaGLSurfaceView"));
		// All the bridges share one Handler, so posts from any of them go to the same looper.
		assertSame(Constants.handler, IAB.mHandler);
		assertSame(Constants.handler, utility.handler);
		assertSame(Constants.handler, solbelor.handler);
		assertSame(Constants.handler, vunglepub.handler);
		assertSame(game, Constants.ctx);
		assertSame(game, Constants.activity);
		assertSame(game, IAB.ctx);
		assertSame(game, utility.ctx);
		assertSame(game, analytics.ctx);
		assertSame(game, solbelor.ctx);
	}

	@Test
	public void exitGameQuitsThroughTheExitDialogOrThePlainConfirm() throws Exception {
		ActivityController<fxsj> game = Game.start();
		// The exit ad is a private static field read by reflection. Its buttons are built later,
		// so the test waits for exitButton before calling exitGame.
		ExitAdDialog exitAd = (ExitAdDialog) Game.field(com.solbelor.bannerad.AdManager.class, "exitDialog");
		Game.waitFor("the exit ad's views", () -> Game.field(exitAd, ExitAdDialog.class, "exitButton") != null);
		JNIManager.exitGame();
		Game.settle();
		assertTrue(exitAd.isShowing());
		// The exit button tells the native game and finishes the activity.
		exitAd.findViewById(com.solbelor.bannerad.R.id.exitBtn).performClick();
		assertTrue(NativeGame.received("nativeExitGame()"));
		assertTrue(game.get().isFinishing());

		// reset restores the servers' data files. The banner ad answer is then replaced with no
		// ads and a percentage of 0, and with that answer exitGame shows the plain confirm dialog
		// instead.
		Game.reset();
		AdServer.answer("loadBannerads", "{\"ads\": [], \"percentage\": 0}");
		game = Game.launch(null);
		JNIManager.exitGame();
		Game.settle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit the game?", shadowOf(confirm).getTitle().toString());
		// The negative button only closes the dialog: the game keeps running, and a second
		// exitGame shows the dialog again.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.settle();
		assertFalse(confirm.isShowing());
		assertFalse(game.get().isFinishing());
		JNIManager.exitGame();
		Game.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.settle();
		assertTrue(NativeGame.received("nativeExitGame()"));
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void backKeyInTheGameViewEndsTheProcess() throws Exception {
		fxsj game = Game.start().get();
		// Volume keys pass without ending the process; the back key pair ends it.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
