/*
 * Builds a message record from a server JSON object by reading fixed keys.
 */
package ads.client;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMessage
{
	public String title;
	public String description;
	public String httpLink;
	public String ownerPackageName;
	public int msgVersion;
	public String downloadPackageName;

	public static AdMessage parseFromJson(JSONObject json) throws JSONException
	{
		AdMessage message = new AdMessage();
		message.title = json.getString("title");
		message.description = json.getString("desc");
		message.httpLink = json.getString("httpLink");
		message.msgVersion = json.getInt("msgVersion");
		message.ownerPackageName = json.getString("ownerPackageName");
		// "dpn" is optional: any exception is swallowed and downloadPackageName stays null,
		// whereas a missing required key above throws JSONException.
		try{
			message.downloadPackageName = json.getString("dpn");
		}catch(Exception e){
		}
		return message;
	}
}
