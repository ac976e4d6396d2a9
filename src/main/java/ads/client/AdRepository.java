/*
 * Keeps a list of ad entries persisted in private SharedPreferences and finds each ad's downloaded
 * image by package name and orientation. The constructor loads the stored list at once; saveAds
 * writes a given list back, and getDrawable reads the image file that AdDownloader names the same
 * way.
 */
package ads.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.solbelor.bannerad.loader.AdItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRepository {
 
	private static final String AD_PACKAGE_NAME_SP_NAME = "game_ad_version_preference";

	private ArrayList<AdItem> ads;
	private SharedPreferences prefs;
	private Context context;
	private Drawable lastDrawable = null;
	private boolean portrait;

	public AdRepository(Context context , boolean portrait) {
		ads = new ArrayList<AdItem>();
		this.context = context;
		this.portrait = portrait;
		prefs = this.context.getSharedPreferences(AD_PACKAGE_NAME_SP_NAME, Context.MODE_PRIVATE);
		initialize();
	}

	private void initialize() {
		loadStoredAds();
	}

	/**
	 * With nothing stored, parsing "" throws, so this also covers the first run; any failure
	 * empties the list rather than keeping a partial load.
	 */
	private void loadStoredAds() {
		try {
			parseStoredAds();
		} catch (JSONException e) {
			ads.clear();
		}
	}

	public Drawable getDrawable(String packageName) {

		String name = Environment.getExternalStorageDirectory() + "/.gameAd" + "/" + packageName;
		if(portrait)
		{
			name = name + "_PORTRAIT.jpg";
		}
		else
		{
			name = name + "_LANDSCAPE.jpg";
		}
		// Returns null when the file is absent; the result is also kept in lastDrawable.
		lastDrawable = BitmapStore.loadDrawable(name);
		return lastDrawable;
	}

	/**
	 * The live list itself is returned, so callers' changes alter it.
	 */
	public ArrayList<AdItem> getAds() {
		return ads;
	}

	/**
	 * Writes one preference per ad holding its four fields under its package name, then an index
	 * whose "package_name_json_key" array lists the names in order; parseStoredAds reads that
	 * layout back.
	 */
	public void saveAds(ArrayList<AdItem> ads) throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray jArr = new JSONArray();
		for (int i = 0; i < ads.size(); i++) {
			AdItem ad = ads.get(i);
			jArr.put(ad.packageName );
			JSONObject sub = new JSONObject();
			sub.put("market_link_json_key", ad.marketLink);
			sub.put("http_link_json_key", ad.httpLink);
			sub.put("image_link_json_key", ad.imageUrl);
			sub.put("show_count_json_key", ad.shownCount);
			prefs.edit().putString(ad.packageName, sub.toString()).commit();
		}
		json.put("package_name_json_key", jArr);
		prefs.edit().putString("game_ad_package_name_json_arr", json.toString()).commit();
	}

	private void parseStoredAds() throws JSONException {
		String packAddressJsonArrStr = prefs.getString("game_ad_package_name_json_arr", "");
		JSONObject json = new JSONObject(packAddressJsonArrStr);
		JSONArray jArr = json.getJSONArray("package_name_json_key");
		int size = jArr.length(); 
		for (int i = 0; i < size; i++) {
			AdItem term = new AdItem(); 
			term.packageName = jArr.getString(i);
			String sub = prefs.getString(term.packageName, "");
			JSONObject sub1 = new JSONObject(sub);
			term.marketLink = sub1.getString("market_link_json_key");
			term.httpLink = sub1.getString("http_link_json_key");
			term.imageUrl = sub1.getString("image_link_json_key");
			term.shownCount = sub1.getInt("show_count_json_key");
			ads.add(term);
		}
 
	}
 
}
