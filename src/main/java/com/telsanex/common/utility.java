/*
 * Gathers telephony details into one comma-separated key,value string for native code, and
 * forwards URL-open requests as handler messages. ctx and handler must be assigned before these
 * are called.
 */
package com.telsanex.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

public class utility {

    public static Context ctx;
    public static Handler handler = null;
	public static final int OPEN_URL = 17;

	public static void DeviceGetInfo()
    {
		TelephonyManager tm=(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	    String strInfo = "";
		String szImei = tm.getDeviceId();
	    strInfo += "IMEI,"+szImei;
	    strInfo += ",systemversion,"+tm.getDeviceSoftwareVersion();
	    String strIso = tm.getNetworkCountryIso();
	    // Country and operator pairs are left out when null, but a null device id or software
	    // version is still appended as the text null, e.g. "IMEI,null,systemversion,null".
	    if (null != strIso) strInfo += ",iso,"+strIso;
	    String strOperator = tm.getNetworkOperatorName();
	    if (null != strOperator) strInfo += ",operator,"+strOperator;
	    nativeSetMachineCode(strInfo);
    }
    public static void openURL(String strUrl)
    {
        // The URL travels as msg.obj with arg1 and arg2 both 1; the handler that receives OPEN_URL
        // decides what to do with it.
        Message msg = handler.obtainMessage(OPEN_URL,1, 1,strUrl);
        handler.sendMessage(msg);
    }
    private static native void nativeSetMachineCode(String strInfo);
}
