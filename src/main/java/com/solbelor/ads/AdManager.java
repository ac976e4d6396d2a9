/*
 * Fetches a plain-text ad configuration from a server and uses it to steer banner and interstitial
 * ads. initAds stores the activity, the default banner id and the server URL. fetchConfigAsync
 * then downloads the configuration on a worker thread, loadConfig parses fixed line positions into
 * static fields, and callbackHandler receives the outcome and shows the registered BannerAd
 * instances. showInterstitial rolls a random number against the fetched AppLovin and Chartboost
 * weights. All state is static and shared with BannerAd, which reads adsDisabled, isEnableAd,
 * isLoadConfigFailed and both banner ids.
 */
package com.solbelor.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.tapjoy.TapjoyConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AdManager {

    /**
     * When true, fetchConfigAsync skips the download, and BannerAd's constructor, showAds, refresh
     * and hideAds do nothing.
     */
    protected static boolean adsDisabled = false;

    /**
     * First field of config line one (1 means true); BannerAd.refresh and hideAds act only while
     * it is true.
     */
    protected static boolean isEnableAd = true;

    /**
     * Second field of config line one, parsed the same way as isEnableAd.
     */
    private static boolean isEnableLocale = true;

    /**
     * Third field of config line one, assigned only when that field is present.
     */
    public static boolean isEnableAdmob = true;

    /**
     * Starts true, so banners take the default path until a fetch succeeds; the worker callbacks
     * set it before posting to callbackHandler.
     */
    protected static boolean isLoadConfigFailed = true;

    // Default ID for ADMOB
    protected static String defaultAdmobId = "";

    /**
     * Banner id taken from config line three; BannerAd builds a second banner only when this
     * differs from defaultAdmobId.
     */
    protected static String admobId = "";

    private static float admobRate;

    /**
     * This weight and offerWallSponsorpayWeight come from config line four, in that order.
     */
    public static float offerWallTapjoyWeight = 0f;

    private static float offerWallSponsorpayWeight = 1f;

    private static float selfAdsWeight = 1f;

    /**
     * Used as a probability by showInterstitial together with applovinWeight; both start at zero,
     * so until config line six sets them every interstitial goes to the listener.
     */
    private static float chartboostWeight = 0f;

    private static float applovinWeight = 0f;

    /**
     * Banners registered through addBannerAd; callbackHandler calls showAds on each one after a
     * successful fetch.
     */
    private static ArrayList<BannerAd> bannerAds = new ArrayList<BannerAd>();

    /**
     * Built by setupAds, so initAds must run before fetchConfigAsync for loadConfig to reach the
     * server.
     */
    private static String configUrl = "";

    /**
     * Constant
     */
    private static int DEFAULT_SHORTCUT_DELAY = 600;

    private static int DEFAULT_SHORTCUT_TYPE = 1;

    private static int SHORTCUT_TYPE_ALT = 2;

    private static int SHORTCUT_TYPE_OTHER = 3;

    /**
     * Shortcuts in China-mainland
     */
    private static int shortcutCreateTypeCN = DEFAULT_SHORTCUT_TYPE;

    private static int shortcutDelayCN = DEFAULT_SHORTCUT_DELAY;

    /**
     * Shortcuts in other countries
     */
    private static int shortcutCreateType = DEFAULT_SHORTCUT_TYPE;

    private static int shortcutDelay = DEFAULT_SHORTCUT_DELAY;

    /**
     * First field of config line seven; 1 means true.
     */
    private static boolean isForceToUpgrade = false;

    /**
     * Picked in parseUpdateLinks from the three carrier links by the IMSI prefix.
     */
    private static String chinaUpdateLink = "";

    private static String cmccLink = "";

    private static String telcomLink = "";

    private static String unicomLink = "";

    private static InitCallback callback;

    /**
     * Set by setupAds and used by showBannerAds, showAppLovin and parseUpdateLinks.
     */
    public static Activity activity;

    /**
     * Overwritten by config line five; it becomes null if the response has fewer than five lines.
     */
    public static String gameId;

    /**
     * Set true by initAds; message 0 shows the banners and calls back only while it is true.
     */
    private static boolean isAfterInit = false;

    public static Chartboost chartboost;

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * initialized AdManager's statics, not on the fetch worker; what 0 means success and 1 means
     * failure.
     */
    private static Handler callbackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AdLog.logInfo("Load Success!");
                    // initAds passes a null callback, so on that path only the banners react.
                    if (isAfterInit) {
                        AdLog.logError("afterInit!");
                        showBannerAds();
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                    break;
                // On failure the banners are left alone; they keep the default path because
                // isLoadConfigFailed stays true.
                case 1:
                    if (callback != null) {
                        AdLog.logInfo("Load Failed!");
                        callback.onFinish();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * There is no duplicate check, so adding the same BannerAd twice makes showBannerAds call
     * showAds on it twice.
     */
    public static void addBannerAd(BannerAd ad) {
        bannerAds.add(ad);
    }

    //chartboost
    private static ChartboostDelegate chartboostListener = new ChartboostDelegate() {
        // Every should* hook returns true, so the delegate never vetoes a request or a display;
        // the did* hooks only log through AdLog.
        @Override
        public boolean shouldRequestInterstitial(String location) {
            AdLog.logError("shouldRequestInterstitial");
            return true;
        }

        @Override
        public boolean shouldRequestMoreApps() {
            AdLog.logError("shouldRequestMoreApps");
            return true;
        }

        @Override
        public boolean shouldRequestInterstitialsInFirstSession() {
            AdLog.logError("shouldRequestInterstitialsInFirstSession");
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            AdLog.logError("shouldDisplayInterstitial");
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps() {
            AdLog.logError("shouldDisplayMoreApps");
            return true;
        }

        @Override
        public void didFailToLoadInterstitial(String location) {
            AdLog.logError("didFailToLoadInterstitial");

        }

        @Override
        public void didFailToLoadMoreApps() {
            AdLog.logError("didFailToLoadMoreApps");

        }

        @Override
        public void didFailToLoadUrl(String location) {
            AdLog.logError("didFailToLoadUrl");

        }

        @Override
        public void didShowInterstitial(String location) {
            AdLog.logError("didShowInterstitial");

        }

        @Override
        public void didShowMoreApps() {
            AdLog.logError("didShowMoreApps");

        }

        @Override
        public void didCacheInterstitial(String location) {
            AdLog.logError("didCacheInterstitial");
        }

        @Override
        public void didCacheMoreApps() {
            AdLog.logError("didCacheMoreApps");
        }

        @Override
        public void didClickInterstitial(String location) {
            AdLog.logError("didClickInterstitial");

        }

        @Override
        public void didClickMoreApps() {
            AdLog.logError("didClickMoreApps");

        }

        @Override
        public void didCloseInterstitial(String location) {
            AdLog.logError("didCloseInterstitial");

        }

        @Override
        public void didCloseMoreApps() {
            AdLog.logError("didCloseMoreApps");

        }

        @Override
        public void didDismissInterstitial(String location) {
            AdLog.logError("didDismissInterstitial");

        }

        @Override
        public void didDismissMoreApps() {
            AdLog.logError("didDismissMoreApps");

        }

        @Override
        public boolean shouldDisplayLoadingViewForMoreApps() {
            AdLog.logError("shouldDisplayLoadingViewForMoreApps");
            return true;
        }

    };

    /**
     * Stores the init state for later calls; amazonStore chooses between two server hosts, and gId
     * is appended as the pname query value.
     */
    private static void setupAds(Activity activity, String bId, String gId, boolean afterInit, InitCallback cb,
            boolean amazonStore) {
        callback = cb;
        isAfterInit = afterInit;
        defaultAdmobId = bId;
        AdManager.activity = activity;
        if (amazonStore) {
            configUrl = "http://amazonads.gamestudio.example:8080/ads-server/felad?pname=" + gId;
        } else {
            configUrl = "http://ads.gamestudio.example:8080/ads-server/felad?pname=" + gId;
        }
    }

    /**
     * chartboost is assigned only here, through initChartboost, so this must run before
     * showChartboost; onStop survives its absence by catching the exception.
     */
    public static void initAppLovin(Activity activity, String chartboostAppId, String chartboostAppSignature) {
        // AppLovin
        AppLovinSdk.initializeSdk(activity);
        //chartboost
        initChartboost(activity, chartboostAppId, chartboostAppSignature);
    }

    /**
     * Always passes afterInit true and a null callback, so a successful fetch shows the banners
     * but notifies no caller.
     */
    public static void initAds(Activity activity, String releaseBanId, String gId, boolean useAdmob, boolean amazonStore) {
        setupAds(activity, releaseBanId, gId, true, null, amazonStore);
    }

    public static void initAdsSimple(Activity activity, String releaseBanId, String gId, boolean amazonStore) {
        initAds(activity, releaseBanId, gId, true, amazonStore);
    }

    /**
     * Runs on callbackHandler's thread and uses the activity stored by setupAds.
     */
    private static void showBannerAds() {
        for (BannerAd ad : bannerAds) {
            ad.showAds(activity);
        }
    }

    /**
     * The request runs on a new thread; the outcome flag is set there, and the UI work is handed
     * to callbackHandler by message number.
     */
    public static void fetchConfigAsync() {
        if (!adsDisabled) {
            new Thread() {
                public void run() {
                    AdManager.loadConfig(new LoadConfigCallback() {

                        @Override
                        public void onSuccess() {
                            isLoadConfigFailed = false;
                            if (callbackHandler != null) {
                                callbackHandler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onFailure() {
                            isLoadConfigFailed = true;
                            if (callbackHandler != null) {
                                callbackHandler.sendEmptyMessage(1);
                            }
                        }
                    });
                };
            }.start();
        }
    }

    /**
     * Reads the body as seven lines in a fixed order. Each parser catches its own errors, so a
     * malformed line only leaves its own fields unchanged and success is still reported; a failure
     * comes from exceptions outside the parsers, such as requestText throwing on a non-200 status.
     */
    private static void loadConfig(LoadConfigCallback backCall) {
        try {
            String resp = requestText(configUrl);
            StringReader stringReader = new StringReader(resp);
            BufferedReader reader = new BufferedReader(stringReader);
            // isEnableAd line
            parseAdsSwitch(reader.readLine());
            // Line two is read and discarded so that the later lines stay in position.
            parseReserved(reader.readLine());
            parseAdmobConfig(reader.readLine());
            parseTapjoyWeights(reader.readLine());
            parseGameId(reader.readLine());
            parseOtherWeights(reader.readLine());
            parseUpdateLinks(reader.readLine());
            printDebugInfo();
            if (backCall != null) {
                backCall.onSuccess();
            }
        } catch (Exception e) {
            AdLog.logError("Load Config Failed!");
            e.printStackTrace();
            AdLog.logError(e.getMessage());
            if (backCall != null) {
                backCall.onFailure();
            }
        }
    }

    /**
     * Example: "1;0;1" sets isEnableAd true, isEnableLocale false and isEnableAdmob true; "1;0"
     * leaves isEnableAdmob unchanged; "1" sets isEnableAd and then throws on configs[1], so
     * isEnableLocale keeps its value.
     */
    private static void parseAdsSwitch(String line) {
        try {
            String[] configs = line.split(";");
            isEnableAd = Integer.parseInt(configs[0]) == 1;
            isEnableLocale = Integer.parseInt(configs[1]) == 1;
            if (configs != null && configs.length > 2) {
                isEnableAdmob = Integer.parseInt(configs[2]) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseReserved(String line) {
    }

    /**
     * Example: "0.5:abc;rest" takes the part before the first semicolon, giving admobRate 0.5 and
     * admobId "abc"; a missing colon part throws after admobRate is already set.
     */
    private static void parseAdmobConfig(String line) {
        try {
            String[] subLines = line.split(";");
            String[] configs = subLines[0].split(":");
            admobRate = Float.parseFloat(configs[0]);
            admobId = configs[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "0.3;0.7" sets the Tapjoy weight to 0.3 and the Sponsorpay weight to 0.7; a bad
     * second value leaves the first already assigned.
     */
    private static void parseTapjoyWeights(String line) {
        try {
            String[] configs = line.split(";");
            offerWallTapjoyWeight = Float.parseFloat(configs[0]);
            offerWallSponsorpayWeight = Float.parseFloat(configs[1]);
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.logError(e.getMessage());
        }
    }

    private static void parseGameId(String line) {
        gameId = line;
    }

    /**
     * Example: "0.5;0.2;0.1" sets the self, Chartboost and AppLovin weights in that order; a null
     * line, past the end of the response, keeps the defaults.
     */
    private static void parseOtherWeights(String line) {
        if (line != null) {
            try {
                String[] configs = line.split(";");
                selfAdsWeight = Float.parseFloat(configs[0]);
                chartboostWeight = Float.parseFloat(configs[1]);
                applovinWeight = Float.parseFloat(configs[2]);
            } catch (Exception e) {
                e.printStackTrace();
                AdLog.logError(e.getMessage());
            }
        }
    }

    /**
     * Example: "1;a;b;c" forces the upgrade and sets cmccLink a, telcomLink b and unicomLink c;
     * absent fields keep their earlier values. Any exception, including one from the telephony
     * lookup on the stored activity, is caught after the links are already stored.
     */
    private static void parseUpdateLinks(String line) {
        if (line != null) {
            try {
                String[] subLines = line.split(";");
                isForceToUpgrade = (Integer.parseInt(subLines[0]) == 1);
                if (subLines.length > 1) {
                    cmccLink = subLines[1];
                }
                if (subLines.length > 2) {
                    telcomLink = subLines[2];
                }
                if (subLines.length > 3) {
                    unicomLink = subLines[3];
                }
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = telephonyManager.getSubscriberId();
                // Pick the update link by the carrier prefix of the IMSI
                if (imsi != null) {
                    // Prefixes 46000, 46002 and 46007 pick cmccLink, 46001 picks unicomLink and
                    // 46003 picks telcomLink; any other IMSI, or none, falls back to cmccLink.
                    if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                        chinaUpdateLink = cmccLink;
                    } else if (imsi.startsWith("46001")) {
                        chinaUpdateLink = unicomLink;
                    } else if (imsi.startsWith("46003")) {
                        chinaUpdateLink = telcomLink;
                    } else {
                        chinaUpdateLink = cmccLink;
                    }
                } else {
                    chinaUpdateLink = cmccLink;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * seed is in [0,1). With applovinWeight 0.2 and chartboostWeight 0.3, a seed of 0.1 shows
     * AppLovin, 0.35 shows Chartboost because 0.2 <= 0.35 < 0.5, and 0.7 goes to the listener. The
     * activity argument is not used for the choice.
     */
    public static void showInterstitial(Activity activity, SelfAdsListener listener) {
        float seed = (float) Math.random();
        AdLog.logError("seed:" + seed);
        if (seed < applovinWeight) {
            showAppLovin();
        } else if (seed >= applovinWeight && seed < applovinWeight + chartboostWeight) {
            showChartboost();
        } else {
            AdLog.logError("show selfAds");
            if (listener != null) {
                listener.showGameShowDialog();
            }
        }
    }

    /**
     * Shows on the activity stored by setupAds, not on one passed by the caller.
     */
    public static void showAppLovin() {
        AdLog.logError("show applovin");
        AppLovinInterstitialAd.show(activity);
    }

    /**
     * onCreate registers chartboostListener before startSession begins the session.
     */
    private static void initChartboost(Activity currentActivity, String appId, String appSignature) {
        chartboost = Chartboost.sharedChartboost();
        chartboost.onCreate(currentActivity, appId, appSignature, chartboostListener);
        chartboost.startSession();
    }

    public static void showChartboost() {
        AdLog.logError("show chartboost");
        chartboost.showInterstitial();
    }

    private static boolean tapjoyEnabled;

    private static boolean flurryEnabled;

    private static String tapjoyAppId;

    private static String tapjoySecret;

    private static String flurryKey;

    /**
     * A null or empty id or key turns that service off, and the secret is passed through
     * unchecked; the Flurry flag is read later by onStop.
     */
    public static void initThirdParty(Context context, String tapjoyID, String tapjoySECRET, String flurryKEY) {
        tapjoyAppId = tapjoyID;
        tapjoySecret = tapjoySECRET;
        flurryKey = flurryKEY;
        tapjoyEnabled = true;
        flurryEnabled = true;
        if (tapjoyAppId == null || tapjoyAppId.equals("")) {
            tapjoyEnabled = false;
        }
        if (flurryKey == null || flurryKey.equals("")) {
            flurryEnabled = false;
        }
        if (tapjoyEnabled) {
            TapjoyConnect.requestTapjoyConnect(context, tapjoyAppId, tapjoySecret);
        }
    }

    /**
     * context must be an Activity. A failed cast or an uninitialized chartboost is caught and
     * printed, which also skips the Flurry call.
     */
    public static void onStop(Context context) {
        try {
            chartboost.onStop((Activity) context);
            if (flurryEnabled) {
                com.flurry.android.f.a(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET and returns the body as text, using a new client that is shut down on each call.
     * Any status other than 200 aborts the request, shuts down the client and throws an
     * IOException carrying the status line.
     */
    private static String requestText(String url) throws URISyntaxException, IOException, Exception {
        URI address = new URI(url);
        HttpGet request = new HttpGet(address);
        request.setHeader("Content-Type", "text/json");
        request.setHeader("Content-Encoding", "UTF-8");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(request);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            request.abort();
            client.getConnectionManager().shutdown();
            throw new IOException("Network Error:" + response.getStatusLine() + ",Error Code:"
                    + response.getStatusLine().getStatusCode());
        }

        String result = EntityUtils.toString(response.getEntity());
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Logs through AdLog.logError, so nothing appears unless AdLog.debug is true.
     */
    private static void printDebugInfo() {
        AdLog.logError("===================== DEBUG START ==================");
        AdLog.logError("isEnableLocale:" + isEnableLocale);
        AdLog.logError("isEnableAd:" + isEnableAd);
        AdLog.logError("admobId:" + admobId);
        AdLog.logError("defaultAdmobId:" + defaultAdmobId);
        AdLog.logError("admobRate:" + admobRate);
        AdLog.logError("configFilePath:" + configUrl);
        AdLog.logError("offerWallTapjoyWeight:" + offerWallTapjoyWeight);
        AdLog.logError("offerWallSponspayWeight:" + offerWallSponsorpayWeight);
        AdLog.logError("shotcutCreateTypeCN:" + shortcutCreateTypeCN);
        AdLog.logError("shotcutDelayCN:" + shortcutDelayCN);
        AdLog.logError("shotcutCreateType:" + shortcutCreateType);
        AdLog.logError("shotcutDelay:" + shortcutDelay);
        AdLog.logError("selfAdsWeight:" + selfAdsWeight);
        AdLog.logError("chartboostWeight:" + chartboostWeight);
        AdLog.logError("applovinWeight:" + applovinWeight);
        AdLog.logError("shotcutCreateType:" + shortcutCreateType);
        AdLog.logError("shotcutDelay:" + shortcutDelay);
        AdLog.logError("selfAdsWeight:" + selfAdsWeight);
        AdLog.logError("chartboostWeight:" + chartboostWeight);
        AdLog.logError("applovinWeight:" + applovinWeight);
        AdLog.logError("isForceToUpgrade:" + isForceToUpgrade);
        AdLog.logError("cmccLink:" + cmccLink);
        AdLog.logError("telcomLink:" + telcomLink);
        AdLog.logError("unicomLink:" + unicomLink);
        AdLog.logError("chinaUpdateLink:" + chinaUpdateLink);
        AdLog.logError("===================== DEBUG END ==================");
    }
}
