/*
 * Runs the native game under a top banner strip and gives every bridge class one main-thread
 * handler to post work to. onCreate stacks the GL view and a full-width ad wrapper, then copies
 * this activity and the handler into static fields of the bridge classes. The handler dispatches
 * on msg.what to toasts, URLs, the exit ad, IAB, video, rate-it and Facebook. The Facebook, IAB
 * and ad SDKs are started in onCreate, and lifecycle and activity results are forwarded to them. A
 * background thread waits for the remote banner ads, then attaches the slide ad on the UI thread.
 */
package com.telsanex.fxsj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solbelor.ads.AdManager;
import com.solbelor.ads.BannerAd;
import com.solbelor.ads.SelfAdsListener;
import com.solbelor.bannerad.QuitListener;
import com.solbelor.bannerad.SlideAd;
import com.solbelor.bannerad.loader.BannerAdManager;
import com.tapjoy.TapjoyNotifier;
import com.telsanex.common.FacebookManager;
import com.telsanex.common.IAB;
import com.telsanex.common.analytics;
import com.telsanex.common.solbelor;
import com.telsanex.common.utility;
import com.telsanex.common.vunglepub;
import com.telsanex.fxsjen.R;

/**
 * The game activity: the native game's view with the banner over it, and the one handler that
 * every bridge sends its work to.
 */
public class fxsj extends Activity implements SelfAdsListener, TapjoyNotifier,
		com.sponsorpay.sdk.android.publisher.a.e {

	// Placeholders: the real ids and keys are the publisher's own.
	public static final String FACEBOOK_APP_ID = "FACEBOOK_APP_ID_PLACEHOLDER";
	public static final String IAB_PUBLIC_KEY = "IAB_PUBLIC_KEY_PLACEHOLDER";
	public static final String ADMOB_BANNER_ID = "ADMOB_BANNER_ID_PLACEHOLDER";
	public static final String CHARTBOOST_APP_ID = "CHARTBOOST_APP_ID_PLACEHOLDER";
	public static final String CHARTBOOST_APP_SIGNATURE = "CHARTBOOST_APP_SIGNATURE_PLACEHOLDER";
	public static final String TAPJOY_APP_ID = "TAPJOY_APP_ID_PLACEHOLDER";
	public static final String TAPJOY_SECRET = "TAPJOY_SECRET_PLACEHOLDER";
	public static final String FLURRY_KEY = "FLURRY_KEY_PLACEHOLDER";

	static {
		// Runs once, when the class is loaded, so the library is in place before any instance
		// builds its GL view.
		System.loadLibrary("game");
	}

	private BannerAd bannerAd;

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper, and every posted message runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.SHOW_TOAST:
				Toast.makeText(fxsj.this, Constants.toastString, Toast.LENGTH_SHORT).show();
				break;
			case utility.OPEN_URL:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
				break;
			case Constants.EXIT_GAME:
				// The native exit and finish() run only if the exit ad calls quit. If the ad is
				// cancelled, the game keeps running.
				com.solbelor.bannerad.AdManager.showExitAd(fxsj.this, new QuitListener() {
					@Override
					public void quit() {
						JNIManager.nativeExitGame();
						finish();
					}
				});
				break;
			case IAB.MESSAGE_IAB_QUERYINVENTORY:
				IAB.msg_queryInventory();
				break;
			case IAB.MESSAGE_IAB_LAUNCHPURCHASEFLOW:
				IAB.msg_launchPurchaseFlow();
				break;
			case vunglepub.MESSAGE_VUNGLEPUB_DISPLAYADVERT:
				vunglepub.onHandleMessage(msg);
				break;
			case solbelor.MESSAGE_SOLBELOR_SHOWASRATEIT:
				solbelor.onHandleMessage(msg);
				break;
			default:
				// Any other code between FACEBOOK_LOGIN and FACEBOOK_GET_ALL_FRIENDS, inclusive,
				// goes to Facebook. The Facebook codes must therefore stay in one block that no
				// case above falls into. Codes outside every case are dropped.
				if (msg.what >= Constants.FACEBOOK_LOGIN && msg.what <= Constants.FACEBOOK_GET_ALL_FRIENDS) {
					FacebookManager.onHandleMessage(msg);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.addView(new LuaGLSurfaceView(this));
		RelativeLayout adWrapper = new RelativeLayout(this);
		// BannerAd finds its container through this id (see the BannerAd built below), so the id
		// must be set before that call.
		adWrapper.setId(R.id.ad_wrapper);
		// Added after the GL view, so the banner strip draws on top of the game, full width and
		// only as tall as its content.
		content.addView(adWrapper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(content);

		// The bridges reach the activity only through these static fields. Each new fxsj
		// overwrites them, and the last one created wins.
		Constants.handler = handler;
		Constants.ctx = this;
		Constants.activity = this;
		IAB.mHandler = handler;
		IAB.ctx = this;
		utility.handler = handler;
		utility.ctx = this;
		solbelor.handler = handler;
		solbelor.ctx = this;
		vunglepub.handler = handler;
		analytics.ctx = this;

		FacebookManager.initFacebook(savedInstanceState, FACEBOOK_APP_ID);
		IAB.create(this, IAB_PUBLIC_KEY);

		// The order matters: the SDK is initialised before the banner is built and registered, and
		// only then is the remote config fetched, so the fetched config can reach a banner that
		// already exists.
		AdManager.initAdsSimple(this, ADMOB_BANNER_ID, getPackageName(), false);
		bannerAd = new BannerAd(this, R.id.ad_wrapper);
		AdManager.addBannerAd(bannerAd);
		AdManager.fetchConfigAsync();
		AdManager.initAppLovin(this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE);
		AdManager.initThirdParty(this, TAPJOY_APP_ID, TAPJOY_SECRET, FLURRY_KEY);

		com.solbelor.bannerad.AdManager.enableExit(this);
		// Polling runs on its own thread so the UI thread is not blocked while the remote ads
		// load.
		new Thread() {
			@Override
			public void run() {
				// The slide ad shows the remote ads, so it waits for them
				while (!BannerAdManager.loaded) {
					try {
						// The flag is checked every 200 ms. An interrupt ends the thread without
						// attaching the slide ad.
						sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
				// The slide ad creates views, so it is built and attached on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						com.solbelor.bannerad.AdManager.attachSlideAd(new SlideAd(fxsj.this, null));
					}
				});
			}
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FacebookManager.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the banner again after a pause. The tests see the config banner stay hidden until
		// the first resume.
		bannerAd.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FacebookManager.onStop();
		AdManager.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IAB.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to both IAB and Facebook, in this order.
		IAB.onActivityResult(requestCode, resultCode, data);
		FacebookManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookManager.onSaveInstanceState(outState);
	}

	@Override
	public void showGameShowDialog() {
		// Listener callback: opens the banner SDK's game ad dialog over this activity.
		com.solbelor.bannerad.AdManager.showGameAd(this);
	}
}
