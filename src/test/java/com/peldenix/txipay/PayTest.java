/*
 * Robolectric tests of the pay flow, driven as a merchant would drive it against the fake pay
 * server and game host. The merchant is a bare activity whose main-looper handler records each
 * message as "what obj", in the order received. Before each test, the host state and
 * TxPayerCallback's static code are reset, and external storage is pointed where TxPayerService
 * keeps its APK. The tests cover the install prompt and APK download, the WAP payment and leaving
 * it, starting the pay app with a signed order, and checking a result's signature before the
 * merchant hears it.
 */
package com.peldenix.txipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import host.Game;
import host.PayServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private Activity merchant;
	private final List<String> merchantHeard = new ArrayList<String>();
	/**
	 * Bound to the main looper, so entries appear only after that looper runs, which is why the
	 * tests settle before reading the list. A record looks like "0 {orderNo=ORD-1, result=...}".
	 */
	private final Handler merchantHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			merchantHeard.add(msg.what + " " + msg.obj);
		}
	};

	@Before
	public void startMerchant() throws Exception {
		Game.reset();
		// The field is static, so without this reset a value left by one test would leak into the
		// next.
		Game.setField(TxPayerCallback.class, "code", 0);
		// Robolectric keeps TxPayerService's apkPath from the test that loaded it: the device's storage is that one
		File storage = payApk().getParentFile().getParentFile().getParentFile();
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		merchant = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds the order from key/value pairs in insertion order: twelve pairs, read at i and i+1.
	 * totalPayFee equals payNum times payPar (1 × 600). An id such as "bad order!" makes the
	 * format check fail.
	 */
	private static LinkedHashMap<String, String> order(String orderId) {
		LinkedHashMap<String, String> order = new LinkedHashMap<String, String>();
		String[] fields = {"mchID", "12345678", "mchName", "Game Shop", "appID", "10001", "orderID", orderId,
				"subject", "100 gems", "payNum", "1", "payPar", "600", "payType", "1", "totalPayFee", "600",
				"remark", "none", "notify", "http://merchant.example/notify", "sign", "0123456789abcdef0123456789abcdef"};
		for (int i = 0; i < fields.length; i += 2) {
			order.put(fields[i], fields[i + 1]);
		}
		return order;
	}

	/**
	 * Breadth-first search of the dialog's view tree from the decor view. It returns the first
	 * Button whose text equals the label exactly, and fails the test if none is found.
	 */
	private static Button button(Dialog dialog, String text) {
		List<View> views = new ArrayList<View>();
		views.add(dialog.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.remove(0);
			if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
				return (Button) view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static File payApk() {
		// Reads the service's private APK directory reflectively, so the tests follow wherever the
		// service downloads to.
		return new File((String) Game.field(TxPayerService.class, "apkPath"), "txipay.apk");
	}

	@Test
	public void installPromptDownloadsThePayAppAndInstallsIt() throws Exception {
		TxPayerService service = new TxPayerService(merchant, merchantHandler, 0, false);
		// With the pay app not installed, mode 1 returns false and shows the install prompt. The
		// WAP and pay-app tests below get true.
		assertFalse(service.initService(1));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof TxPayerAlert && prompt.isShowing());
		payApk().delete();
		// a download cancelled with back twice installs nothing, and the next one still installs
		PayServer.holdApk = true;
		button(prompt, "确定安装").performClick();
		Game.waitFor("the download's request", () -> !PayServer.requests.isEmpty());
		TxPayerLoading loading = (TxPayerLoading) ShadowDialog.getLatestDialog();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Two back presses cancel the download. The file is still written afterwards, but no
		// install intent may be started.
		loading.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		loading.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		PayServer.holdApk = false;
		Game.waitFor("the cancelled download", () -> payApk().length() > 0);
		Game.settle();
		assertTrue(Game.startedIntents().isEmpty());
		// A second attempt must still work after the cancel, this time ending in a package
		// installer intent for the downloaded file.
		service.initService(1);
		button(ShadowDialog.getLatestDialog(), "确定安装").performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof TxPayerLoading);
		Game.waitFor("the install", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = Game.startedIntents().get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getDataString().endsWith("/txipay/apk/txipay.apk"));
		assertTrue(new String(Files.readAllBytes(payApk().toPath())).startsWith("Placeholder"));
		// The first request the server saw is the APK download.
		assertTrue(PayServer.requests.get(0).startsWith("/downloads/apk/txipay.apk"));
	}

	@Test
	public void wapPayChecksTheOrderAndTellsTheMerchantWhenLeft() throws Exception {
		TxPayerService service = new TxPayerService(merchant, merchantHandler, 0, false);
		assertTrue(service.initService(2));
		assertTrue(new TxPayerAlert.Builder(merchant).setPositiveButton("好的", null).create() instanceof TxPayerAlert);
		// The rejected order id is echoed in the toast, followed by the service's message and the
		// code 2, and no WAP dialog opens.
		service.gotoPay(order("bad order!"), 0);
		assertEquals("bad order!格式有误2", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof TxPayerDialog);

		service.gotoPay(order("ORD-1"), 0);
		Dialog wap = ShadowDialog.getLatestDialog();
		assertTrue(wap instanceof TxPayerDialog && wap.isShowing());
		// Back is consumed (true) and brings up a confirmation alert instead of closing the page.
		assertTrue(wap.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof TxPayerAlert);
		// Confirming closes the WAP dialog and sends the merchant what 0 with the order number and
		// the leave result.
		button(confirm, "确定").performClick();
		Game.settle();
		assertFalse(wap.isShowing());
		assertEquals("0 {orderNo=ORD-1, result=用户放弃支付}", merchantHeard.get(0));
	}

	@Test
	public void payAppIsStartedWithTheSignedOrder() throws Exception {
		Game.install("com.peldenix.txipay");
		TxPayerService service = new TxPayerService(merchant, merchantHandler, 0, false);
		assertTrue(service.initService(1));
		service.gotoPay(order("ORD-1"), 0);
		Intent pay = Game.startedIntents().get(0);
		assertEquals("com.peldenix.txipay.TxEntrance", pay.getComponent().getClassName());
		assertEquals("ORD-1", pay.getStringExtra("orderID"));
		assertEquals("0123456789abcdef0123456789abcdef", pay.getStringExtra("mchSign"));
		// The merchant's sign is passed through unchanged, while the service adds its own
		// 32-character sign and token.
		assertEquals(32, pay.getStringExtra("sign").length());
		assertEquals(32, pay.getStringExtra("tokenID").length());
	}

	@Test
	public void downloadFetchesThePayAppWithoutInstallingIt() throws Exception {
		TxPayerService service = new TxPayerService(merchant, merchantHandler, 0, false);
		payApk().delete();
		payApk().getParentFile().delete();
		payApk().getParentFile().getParentFile().delete();
		PayServer.chunked = true;
		service.download();
		TxPayerLoading loading = (TxPayerLoading) ShadowDialog.getLatestDialog();
		assertSame(loading, loading.setProgressStyle(ProgressDialog.STYLE_SPINNER));
		Game.waitFor("the download", () -> payApk().length() > 0 && !loading.isShowing());
		Game.settle();
		assertTrue(Game.startedIntents().isEmpty());
	}

	/**
	 * Starts TxPayerCallback as the pay app would return a result. context must equal the
	 * merchant's package name, or the result is rejected as illegal.
	 */
	private ActivityController<TxPayerCallback> payResult(int code, String context) {
		Intent result = new Intent(merchant, TxPayerCallback.class).putExtra("code", code)
				.putExtra("app_id", "10001").putExtra("context", context).putExtra("message", "paid")
				.putExtra("order", "ORD-1").putExtra("sign", "feedfacefeedfacefeedfacefeedface");
		// the device is in landscape already, so it is not recreated
		RuntimeEnvironment.setQualifiers("+land");
		return Robolectric.buildActivity(TxPayerCallback.class, result).setup();
	}

	@Test
	public void resultCallbackIsCheckedWithThePayServiceBeforeTheMerchantHearsIt() throws Exception {
		Game.install("com.peldenix.txipay");
		TxPayerService service = new TxPayerService(merchant, merchantHandler, 0, false);
		service.initService(1);
		service.gotoPay(order("ORD-1"), 0);
		String merchantContext = merchant.getPackageName();

		// By default the fake server refuses the signature. The callback toasts the error, calls
		// verify_sign with app_id, order and sign, and tells the merchant nothing.
		TxPayerCallback refused = payResult(1, merchantContext).get();
		Game.waitFor("the refusal", refused::isFinishing);
		assertEquals("错误提示：签名验证失败", ShadowToast.getTextOfLatestToast());
		assertTrue(PayServer.requests.get(0).startsWith("/mch/api/index?action=verify_sign &app_id=10001&order=ORD-1&sign="));
		assertTrue(merchantHeard.isEmpty());

		PayServer.acceptSignature = true;
		// Once the signature is accepted, the merchant gets what 1 with the order number and the
		// result's message.
		TxPayerCallback accepted = payResult(1, merchantContext).get();
		Game.waitFor("the merchant's answer", accepted::isFinishing);
		Game.settle();
		assertEquals("1 {orderNo=ORD-1, result=paid}", merchantHeard.get(0));

		// Code -999 shows an upgrade alert offering the old version, and the callback stays open.
		TxPayerCallback upgrade = payResult(-999, merchantContext).get();
		Game.waitFor("the upgrade prompt", () -> ShadowDialog.getLatestDialog() instanceof TxPayerAlert);
		assertNotNull(button(ShadowDialog.getLatestDialog(), "使用旧版本"));
		assertFalse(upgrade.isFinishing());

		// A result carrying another package's context is refused with a toast.
		payResult(1, "com.example.other");
		assertEquals("非法操作！", ShadowToast.getTextOfLatestToast());
	}
}
