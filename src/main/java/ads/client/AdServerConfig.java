/*
 * Supplies the ad server's base URL, JSON content type and UTF-8 charset; useAmazonServer swaps in
 * the alternate host, which matters only before a channel copies the URL.
 */
package ads.client;

public class AdServerConfig extends RpcConfig
{	
	protected String baseUrl = "http://ads.gamead.example:8080/ads-server/";
	public void useAmazonServer()
	{
		baseUrl = "http://amazonads.gamead.example:8080/ads-server/";
	}
	@Override
	public String getBaseUrl()
	{
		return baseUrl;
	}
	@Override
	public String getContentType()
	{
		return "text/json";
	}
	@Override
	public String getCharset()
	{
		return "UTF-8";
	}
}
