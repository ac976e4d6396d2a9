// The device side of a run or a test: clears what the last run left in the process, starts the
// stand-in servers, and launches the game as a user does, FirstPage first, then the game activity
// it starts.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.Request;
import com.facebook.Session;
import com.solbelor.bannerad.loader.BannerAdManager;
import com.telsanex.fxsj.fxsj;
import com.telsanex.fxsjen.FirstPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Game {
	public static ActivityController<FirstPage> firstPage;

	/** A new device and servers with their data files' answers, then the game started on them. */
	public static ActivityController<fxsj> start() throws Exception {
		reset();
		return launch(null);
	}

	/** A new device: a phone with its id, that lets the game read it; the servers answer from their data files. */
	public static void reset() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		Request.graph.clear();
		AdServer.start();
		PayServer.start();
	}

	/**
	 * Starts the game in a new process, as a user does: FirstPage, then the game activity it starts,
	 * given the Bundle it was saved in, if any. Waits for the remote ads and the ad config to load.
	 */
	public static ActivityController<fxsj> launch(Bundle savedState) throws Exception {
		clearProcess();
		AdServer.requests.clear();
		firstPage = Robolectric.buildActivity(FirstPage.class).setup();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<fxsj> game = Robolectric.buildActivity(fxsj.class, intent);
		if (savedState == null) {
			game.setup();
		} else {
			game.setup(savedState);
		}
		waitFor("the remote ads", () -> BannerAdManager.loaded);
		waitFor("the ad config", () -> !AdServer.requestsTo("felad").isEmpty());
		settle();
		return game;
	}

	/** Changes one line of the ad config the server answers, and has the game fetch it again. */
	public static void refetchConfig(int index, String line) throws Exception {
		String[] lines = new String(AdServer.answers.get("felad")).split("\n");
		lines[index] = line;
		AdServer.answer("felad", String.join("\n", lines));
		int asked = AdServer.requestsTo("felad").size();
		com.solbelor.ads.AdManager.fetchConfigAsync();
		waitFor("the ad config", () -> AdServer.requestsTo("felad").size() > asked);
		settle();
	}

	/** Installs an app of that package on the device. */
	public static void install(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for work that other threads post to it. */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the intents started since the last call asked for. */
	public static List<Intent> startedIntents() {
		List<Intent> intents = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			intents.add(intent);
		}
		return intents;
	}

	/** A field the project keeps to itself: of owner, or static when owner is null. */
	public static Object field(Object owner, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static Object field(Class<?> type, String name) {
		return field(null, type, name);
	}

	public static void setField(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Robolectric keeps the classes of one run for the next: what a new process would not have goes. */
	private static void clearProcess() throws Exception {
		NativeGame.calls.clear();
		Session.setActiveSession(null);
		Request.sent.clear();
		setField(com.solbelor.bannerad.AdManager.class, "exitDialog", null);
		setField(com.solbelor.bannerad.AdManager.class, "slideAd", null);
		setField(com.solbelor.bannerad.AdManager.class, "gameAdDialog", null);
		((List<?>) field(com.solbelor.bannerad.AdListDialog.class, "items")).clear();
		((List<?>) field(com.solbelor.ads.AdManager.class, "bannerAds")).clear();
		setField(com.telsanex.common.FacebookManager.class, "_pd", null);
		com.applovin.sdk.AppLovinSdk.initialized = false;
		setField(com.tapjoy.TapjoyConnect.class, "instance", null);
		setField(com.telsanex.common.FacebookManager.class, "pendingPublishReauthorization", false);
	}
}
