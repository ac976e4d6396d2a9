/*
 * Builds an upgrade notice from a server JSON object, including whether the upgrade is forced and
 * the version offered.
 */
package ads.client;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfo
{
	public String title;
	public String description;
	public String marketLink;
	public String httpLink;
	public int upVersion;
	public String ownerPackageName;
	public boolean forceUpgrade;
	public String downloadPackageName;

	public static UpgradeInfo parseFromJson(JSONObject json) throws JSONException
	{
		UpgradeInfo upgrade = new UpgradeInfo();
		upgrade.title = json.getString("title");
		upgrade.description = json.getString("desc");
		upgrade.marketLink = json.getString("marketLink");
		upgrade.httpLink = json.getString("httpLink");
		upgrade.ownerPackageName = json.getString("ownerPackageName");
		upgrade.forceUpgrade = json.getBoolean("isForceUpgrade");
		upgrade.upVersion = json.getInt("upVersion");
		// "dpn" is optional: any exception leaves downloadPackageName null, while each key read
		// above throws JSONException when missing or of the wrong type.
		try
		{
			upgrade.downloadPackageName = json.getString("dpn");
		}
		catch (Exception e)
		{
		}
		return upgrade;
	}

}
