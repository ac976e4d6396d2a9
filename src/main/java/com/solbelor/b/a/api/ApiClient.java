/*
 * Wraps an RpcChannel built from an AdServerConfig in one shared client that sends JSON requests
 * to named remote methods. Each call builds a JSONObject, passes its text to requester.invoke and
 * rethrows URI, I/O and JSON failures as ApiException. Only loadBanners reads the reply, turning
 * it into an AdResponse. refresh can switch the config with useAmazonServer and then hand its base
 * URL to the channel.
 */
package com.solbelor.b.a.api;

import ads.client.AdMessage;
import ads.client.AdResponse;
import ads.client.AdServerConfig;
import ads.client.RpcChannel;
import ads.client.RpcHttpChannel;
import ads.client.UpgradeInfo;

import com.solbelor.b.a.data.AdInfo;
import com.solbelor.network.error.ApiException;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Left null when building the channel throws URISyntaxException, because the constructor only
     * prints that error.
     */
    protected RpcChannel requester;
    protected AdServerConfig appConfig;


    /**
     * Created when the class loads, with a fresh AdServerConfig. The constructor is protected, so
     * code outside the package and its subclasses reaches the client through this field.
     */
    public static ApiClient instance = new ApiClient(new AdServerConfig());

    protected ApiClient(AdServerConfig appConfig) {
        this.appConfig = appConfig;

        try {
            requester = new RpcHttpChannel(this.appConfig);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void refresh(boolean useAmazon) {
        if (useAmazon) {
            appConfig.useAmazonServer();
            // Must follow useAmazonServer so the channel gets the URL after the switch; with
            // useAmazon false nothing changes.
            requester.setBaseUrl(appConfig.getBaseUrl());
        }
    }


    /**
     * The reply's 'ads' and 'percentage' keys are required, and a missing one raises
     * JSONException, which is wrapped in ApiException. adMessage, adUpgrade and paymentPackage are
     * optional and stay unset when absent.
     */
    public AdResponse loadBanners(String key, String lan, String con,
                                  int version, String pakageName, String buildType, String imsi)
            throws ApiException {
        try {
            JSONObject data = new JSONObject();
            data.put("imei", key);
            data.put("lan", lan);
            data.put("con", con);
            // The int version goes out under the 'os' key as a JSON number.
            data.put("os", version);
            data.put("pname", pakageName);
            data.put("buildType", buildType);
            data.put("imsi", imsi);

            String resp = requester.invoke("loadBannerads",
                    data.toString());
            JSONObject command = new JSONObject(resp);
            JSONArray array = command.getJSONArray("ads");
            AdResponse response = new AdResponse();
            response.ads = AdInfo.fromJsonArray(array);
            response.percentage = command.getInt("percentage");
            // Any failure here is swallowed, so the ad list is still returned.
            try {
                response.message = AdMessage.parseFromJson(command.getJSONObject("adMessage"));
            } catch (Exception e) {
            }

            try {
                response.upgrade = UpgradeInfo.parseFromJson(command.getJSONObject("adUpgrade"));
                // Read only after adUpgrade parses, so without adUpgrade this value is skipped
                // even when present.
                response.paymentPackage = command.getString("paymentPackage");
            } catch (Exception e) {
            }
            return response;
        } catch (URISyntaxException e) {
            throw new ApiException(e);
        } catch (IOException e) {
            throw new ApiException(e);
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    /**
     * The reply text is ignored, so only a thrown exception signals failure.
     */
    public void submitInstall(String pname, String key, String lan, String con)
            throws ApiException {
        try {
            JSONObject data = new JSONObject();
            data.put("packageName", pname);
            data.put("imei", key);
            data.put("lan", lan);
            data.put("con", con);
            requester.invoke("submitInstall", data.toString());
        } catch (URISyntaxException e) {
            throw new ApiException(e);
        } catch (IOException e) {
            throw new ApiException(e);
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    /**
     * Same request body as submitInstall; the two differ only in the remote method name.
     */
    public void submitActiveUser(String pname, String key, String lan,
                                 String con) throws ApiException {
        try {
            JSONObject data = new JSONObject();
            data.put("packageName", pname);
            data.put("imei", key);
            data.put("lan", lan);
            data.put("con", con);
            requester.invoke("submitActiveUser", data.toString());
        } catch (URISyntaxException e) {
            throw new ApiException(e);
        } catch (IOException e) {
            throw new ApiException(e);
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }
}
