/*
 * Receives a payment result as intent extras, copies it into static fields and checks its echoed
 * context before any further step. onCreate forces the orientation from TxPayerService.scrType and
 * reads extras only once the configuration matches. It then builds a sign string with a
 * package-specific key, shows a loading dialog and starts a signRunable thread. dataHandler
 * dismisses that dialog and then shows TxPayerService's update confirmation, notifies the
 * merchant, or shows an error toast.
 */
package com.peldenix.txipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class TxPayerCallback extends Activity {

	/**
	 * Every onCreate that reads extras overwrites these static fields, so other classes in the
	 * package see the latest result.
	 */
	protected static int code = 0;
	protected static String message = "";
	protected static String context = "";
	protected static String appID = "";
	protected static String sign = "";
	protected static String order = "";
	/**
	 * When code is TMP_UPDATE_FLAG or TMP_UPDATE_FORCE, dataHandler shows the update dialog
	 * instead of notifying the merchant.
	 */
	public static final int TMP_INSTALL_NEW = -1000;
	protected static final int TMP_UPDATE_FLAG = -999;
	protected static final int TMP_UPDATE_FORCE = -998;
	protected static final int TMP_PAY_EXIT = -997;
	String forsign = "";
	TxPayerLoading progress = null;

	/**
	 * Calls progress.kill first, so it needs verifySign to have set progress. what 1 is the result
	 * path; any other value needs a non-null obj for the toast.
	 */
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.kill();
			switch (msg.what) {
			case 1:
				// For update codes, the activity is handed to TxPayerService for the dialog and is
				// not finished here.
				if (code == TMP_UPDATE_FLAG || code == TMP_UPDATE_FORCE) {
					TxPayerService.mActivity = TxPayerCallback.this;
					TxPayerService.showConfirmDialog(code);
					break;
				}else {
					TxPayerCallback.this.setRequestedOrientation(TxPayerService.scrType);
					TxPayerService.NotifyMch(TxPayerCallback.this, code, message);
					finish();
				}
				break;
			default:
				Toast.makeText(TxPayerCallback.this, "错误提示：" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
	
	

	/**
	 * Writes each byte as two lowercase hex digits, padding values below 16 with a zero, so {0x0A,
	 * 0xFF} gives "0aff". Null input gives null.
	 */
	protected static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		int iLen = bytes.length;
		String sHex = ""; 
		for (int i = 0; i < iLen; i++) {
			if ((bytes[i] & 0xFF) < 16) {
				sHex += ("0" + Integer.toHexString(bytes[i] & 0xFF));
			}else {
				sHex += Integer.toHexString(bytes[i] & 0xFF);
			}
		}
		return sHex;
	}

	/**
	 * Tries, in order, the telephony device ID, SIM serial, subscriber ID, the hardware address of
	 * the interface holding the local IPv4 address, the Wi-Fi MAC, and the line-1 number. The
	 * first non-null value gets a two-letter prefix; any exception falls back to null.
	 */
	protected static String getDeviceId(Context ctx) {
		String macSerial = null;
		String str = "UnKnown";
		String pre = "un";
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			macSerial = tm.getDeviceId();
			if (macSerial == null || macSerial == "") {
				macSerial = tm.getSimSerialNumber();
				if (macSerial == null || macSerial == "") {
					macSerial = tm.getSubscriberId();
					if (macSerial == null || macSerial == "") {
						NetworkInterface netWork = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
						byte[] by = netWork.getHardwareAddress();
						macSerial = bytesToHex(by);
						if (macSerial == null || macSerial == "") {
							WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
							WifiInfo info = wifi.getConnectionInfo();
							macSerial = info.getMacAddress();
							if (macSerial == null || macSerial == "") {
								macSerial = tm.getLine1Number();
								if (macSerial == null || macSerial == "") {
									macSerial = str;
								}else {
									pre = "pn";
								}
							}else {
								pre = "wf";
							}
						}else {
							pre = "mc";
						}
					}else {
						pre = "is";
					}
				}else {
					pre = "sn";
				}
			}else {
				pre = "im";
			}
		} catch (Exception e) {
			e.printStackTrace();
			macSerial = str;
		}
		if (macSerial.equals("UnKnown")) {
			return null;
		}
		// Only a hash of the source value is returned: "abc" hashes to 96354, giving "im-17862"
		// when it came from getDeviceId.
		return pre+"-"+Integer.toHexString(macSerial.hashCode());
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or null if there
	 * is none or an exception occurs.
	 */
	protected static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ipaddress = inetAddress.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ipaddress)) {
							return ipaddress;
						}

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses two characters per byte, so "0aff" gives {10, -1}. An odd last character is dropped,
	 * and non-hex digits throw NumberFormatException.
	 */
	protected static byte[] hexToBytes(String hexString) {
		if (hexString == null || hexString.length()<2) {
			return null;
		}
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(
					hexString.substring(i * 2, i * 2 + 2), 16);
		}

		return result;
	}

	private void verifySign() {
		progress = new TxPayerLoading(this);
		progress = TxPayerLoading.createDialog(TxPayerCallback.this,"正在加载, 请稍候…");
		progress.setCloseable(true);
		progress.show();
		Thread signThread = new Thread(new signRunable(this));
		signThread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the screen has to turn, the activity is recreated and the extras are read on the next
		// onCreate, so they are read only once.
		if (this.getRequestedOrientation()!=TxPayerService.scrType) {
			this.setRequestedOrientation(TxPayerService.scrType);
		}
		// Extras are read only when the current configuration already matches the requested
		// orientation.
		if (getResources().getConfiguration().orientation == (TxPayerService.scrType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE)) {
			setContentView(newView.buildView(this));
			Intent it = getIntent();
			Bundle bd = it.getExtras();
			TxPayerCallback.code = bd.getInt("code");
			TxPayerCallback.appID = bd.getString("app_id");
			TxPayerCallback.context = bd.getString("context");
			TxPayerCallback.message = bd.getString("message");
			TxPayerCallback.order = bd.getString("order");
			TxPayerCallback.sign = bd.getString("sign");
			
			// TxPayerService.mode selects one of these package names for getKey, so it must be 0
			// or 1.
			String[] packageStr = new String[]{"com.example.testsdk",
			"com.peldenix.txipay"
			};
			// With app_id A, context C, code 0, message ok, order O and sign S this yields
			// "app_id=A&context=C&code=0&message=ok&order=O&retsign=S||key=" followed by the key.
			forsign = "app_id=" + TxPayerCallback.appID
			+ "&context=" + TxPayerCallback.context
			+ "&code=" + TxPayerCallback.code
			+ "&message=" + TxPayerCallback.message
			+ "&order=" + TxPayerCallback.order
			+ "&retsign=" + TxPayerCallback.sign
			+ "||key=" + TxPayerService.getKey(packageStr[TxPayerService.mode]);
			// A mismatched context only shows a toast; no verification runs and the activity stays
			// open.
			if (TxPayerCallback.context.equals(TxPayerService.context)) {
				verifySign();
			}else {
				Toast.makeText(this, TxPayerService.invalid_tips, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
