// Stand-in for the native game (C++ and Lua, not in this project): Robolectric shadows of the
// native methods the Java side calls. Each call is recorded with its arguments, in order, and
// printed.
package host;

import com.telsanex.common.FacebookManager;
import com.telsanex.common.IAB;
import com.telsanex.common.utility;
import com.telsanex.fxsj.JNIManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeGame {
	/** What the native game received, as "name(arguments)", in order. */
	public static final List<String> calls = new ArrayList<String>();

	static synchronized void record(String name, Object... args) {
		String call = name + "(" + String.join(", ", Arrays.stream(args).map(String::valueOf).toArray(String[]::new)) + ")";
		calls.add(call);
		System.out.println("native game <- " + call);
	}

	public static synchronized boolean received(String call) {
		return calls.contains(call);
	}

	@Implements(JNIManager.class)
	public static class Jni {
		@Implementation
		protected static void nativeExitGame() {
			record("nativeExitGame");
		}

		@Implementation
		protected static void nativeFBsetUserInfo(String str) {
			record("nativeFBsetUserInfo", str);
		}

		@Implementation
		protected static void nativeFBfriendScoreString(String str) {
			record("nativeFBfriendScoreString", str);
		}

		@Implementation
		protected static void nativeFBnetworkReady(int value) {
			record("nativeFBnetworkReady", value);
		}

		@Implementation
		protected static void nativeFBpublishActionReady(int isReady) {
			record("nativeFBpublishActionReady", isReady);
		}

		@Implementation
		protected static void nativeFBsetCachePath(String str) {
			record("nativeFBsetCachePath", str);
		}

		@Implementation
		protected static void nativeFBdeleteCallBack() {
			record("nativeFBdeleteCallBack");
		}

		@Implementation
		protected static void nativeFBrequestsString(String str) {
			record("nativeFBrequestsString", str);
		}

		@Implementation
		protected static void nativeFBseverTimeAndLocalTime(long serverTime, long localTime) {
			record("nativeFBseverTimeAndLocalTime", serverTime, localTime);
		}

		@Implementation
		protected static void nativeFBsetAllFriends(String str) {
			record("nativeFBsetAllFriends", str);
		}
	}

	@Implements(FacebookManager.class)
	public static class Facebook {
		@Implementation
		protected static void nativeFBsetCachePath(String cachePath) {
			record("nativeFBsetCachePath", cachePath);
		}

		@Implementation
		protected static void nativeFBsetUserInfo(String faceBookUserId) {
			record("nativeFBsetUserInfo", faceBookUserId);
		}

		@Implementation
		protected static void nativeFBfriendScoreString(String jsonData) {
			record("nativeFBfriendScoreString", jsonData);
		}

		@Implementation
		protected static void nativeFBnetworkReady(int bReadyToSend) {
			record("nativeFBnetworkReady", bReadyToSend);
		}

		@Implementation
		protected static void nativeFBpublishActionReady(int bReadyToSend) {
			record("nativeFBpublishActionReady", bReadyToSend);
		}

		@Implementation
		protected static void nativeFBdeleteCallBack() {
			record("nativeFBdeleteCallBack");
		}

		@Implementation
		protected static void nativeFBrequestsString(String requestData) {
			record("nativeFBrequestsString", requestData);
		}

		@Implementation
		protected static void nativeFBseverTimeAndLocalTime(long lServerTime, long lLocalTime) {
			record("nativeFBseverTimeAndLocalTime", lServerTime, lLocalTime);
		}

		@Implementation
		protected static void nativeFBsetAllFriends(String friendsInfo) {
			record("nativeFBsetAllFriends", friendsInfo);
		}
	}

	@Implements(IAB.class)
	public static class Billing {
		@Implementation
		protected static void nativeIABConsumeResult(int resultCode, String sku) {
			record("nativeIABConsumeResult", resultCode, sku);
		}
	}

	@Implements(utility.class)
	public static class Utility {
		@Implementation
		protected static void nativeSetMachineCode(String strInfo) {
			record("nativeSetMachineCode", strInfo);
		}
	}
}
