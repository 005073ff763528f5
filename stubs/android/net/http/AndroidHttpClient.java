// Stand-in for android.net.http.AndroidHttpClient, part of Android's legacy Apache HTTP library
// (org.apache.http.legacy), which no registry serves and android-all 15 lacks. It hands on to
// httpclient 4.5.14 with a pooled connection manager that the shared client can use from several threads.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(HttpParams params) {
        super(new PoolingClientConnectionManager(), params);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        // Only the user agent is set; Android also sets 60-second timeouts and turns redirects
        // off.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(params);
    }
}
