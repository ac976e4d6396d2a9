/*
 * Sends a protocol call with parameters relative to a base URL and returns the reply.
 */
package ads.client;

import java.io.IOException;
import java.net.URISyntaxException;

public interface RpcChannel
{
	public abstract void setBaseUrl(String baseUrl);
	public abstract String invoke(String protocol,String parameters) throws URISyntaxException, IOException ;
}
