/*
 * Sends each call as an HTTP POST to the base URL plus a protocol path and returns the body as
 * text. Settings come from an RpcConfig: charset and content type are read on each call, while the
 * base URL and connect timeout are copied once when the client is built.
 */
package ads.client;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class RpcHttpChannel implements RpcChannel {
    protected RpcConfig config;
    protected String baseUrl;
    protected DefaultHttpClient httpClient;

    public RpcHttpChannel(RpcConfig config) throws URISyntaxException {
        this.config = config;
        initClient();
    }

    /**
     * Connections are not reused, so each call opens a new one; the config's getBaseUrl must not
     * throw, as RpcConfig's own does.
     */
    protected void initClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, config.getCharset());
        HttpConnectionParams.setConnectionTimeout(params, config.getConnectTimeout());
        HttpConnectionParams.setTcpNoDelay(params, true);
        baseUrl = config.getBaseUrl();
        httpClient = new DefaultHttpClient(params);

        httpClient.setReuseStrategy(new NoConnectionReuseStrategy());
        AdLog.logger.log(RpcHttpChannel.class, "create rpc http channel instance,base url:" + baseUrl);
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        // Lasts only until initClient runs again, which resets it from the config.
        this.baseUrl = baseUrl;
    }

    @Override
    public String invoke(String protocol, String parameters) throws IOException, URISyntaxException {
        // Plain concatenation: a base ending in "ads-server/" plus "getAds" gives
        // ".../ads-server/getAds", so the base must end in a slash or the protocol start with one.
        URI uri = new URI(baseUrl + protocol);
        AdLog.logger.log(RpcHttpChannel.class, "invoke json rpc call to url:" + uri.toString());
        HttpPost httpRequest = new HttpPost(uri);
        httpRequest.setEntity(new StringEntity(parameters, config.getCharset()));
        httpRequest.setHeader("Content-Type", config.getContentType());
        httpRequest.setHeader("Content-Encoding", config.getCharset());

        // Only reached if httpClient was cleared; rebuilding it also resets baseUrl from the
        // config.
        if (httpClient == null) {
            initClient();
        }
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        // Any status other than 200 aborts the request and throws IOException carrying the status
        // line.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        } else {
            httpRequest.abort();
            AdLog.logger.log(RpcHttpChannel.class, "invoke json rpc call failed:" + httpResponse.getStatusLine() + ",Error Code:" + httpResponse.getStatusLine().getStatusCode());
            throw new IOException("Network Error:" + httpResponse.getStatusLine() + ",Error Code:" + httpResponse.getStatusLine().getStatusCode());
        }
        return EntityUtils.toString(httpResponse.getEntity(), config.getCharset());
    }

}
