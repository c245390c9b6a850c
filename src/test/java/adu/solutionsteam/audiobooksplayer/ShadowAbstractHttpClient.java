package adu.solutionsteam.audiobooksplayer;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.ProxySelector;

/**
 * The host's part of Android's DefaultHttpClient, which follows the JVM's proxy settings (the
 * httpclient jar's does not): routes go through ProxySelector, and so reach the stub web API.
 */
@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {
    @RealObject
    private AbstractHttpClient realClient;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(realClient.getConnectionManager().getSchemeRegistry(),
                ProxySelector.getDefault());
    }
}
