package ads.client;

/**
 * Default channel settings; getBaseUrl throws, so subclasses must supply the URL before a channel
 * is built.
 */
public class RpcConfig
{
	public String getBaseUrl()
	{
		throw new UnsupportedOperationException();
	}
	public String getContentType()
	{
		return "application/gamead";
	}

	public String getCharset()
	{
		return "UTF-8";
	}
	
	public int getConnectTimeout()
	{
		return 5000;
	}
}
