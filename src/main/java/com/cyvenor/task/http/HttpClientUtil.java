/*
 * Builds one shared OkHttpClient and also opens HttpURLConnection objects for callers that bypass
 * OkHttp. init must run before getHttpClient or getConfig return anything but null, and only its
 * first call takes effect. The HttpClientConfig passed to init supplies interceptors, common
 * headers, a user agent, a cookie jar, the SSL mode and whether a custom connection pool is used.
 * openConnection picks http or https by URL prefix and, for https, installs a socket factory built
 * around IgnoreExpirationTrustManager.
 */
package com.cyvenor.task.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientUtil {

    /**
     * Null until init finishes; set only once, because init returns early when it is already set.
     */
    public static OkHttpClient httpClient;
    private static HttpClientConfig config;
    private static DnsResolver dns;

    /**
     * With a null clientConfig the client uses OkHttp defaults, and config and dns stay null. SSL
     * setup failures are only printed, so the builder keeps its default SSL settings and the
     * client is still built.
     */
    public static void init(Context context,final HttpClientConfig clientConfig){
        if(httpClient != null) {
            return;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if(clientConfig != null){

            // Caller interceptors are added before the header interceptor below, so they run first
            // and see the request without the common headers or user agent.
            if(clientConfig.getInterceptors()!=null){
                for(Interceptor interceptor : clientConfig.getInterceptors()){
                    builder.addInterceptor(interceptor);
                }
            }

            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request req=chain.request();
                    // 公共请求头
                    if (!clientConfig.getHeaders().isEmpty()) {
                        // header() replaces any existing value with the same name, so the common
                        // headers override ones already on the request; the map is read on every
                        // request, so later changes to it take effect.
                        Request.Builder headerBuilder = req.newBuilder();
                        for (java.util.Map.Entry<String, String> header : clientConfig.getHeaders().entrySet()) {
                            headerBuilder.header(header.getKey(), header.getValue());
                        }
                        req = headerBuilder.build();
                    }

                    String userAgent=clientConfig.getUserAgent();
                    if(!TextUtils.isEmpty(userAgent)){
                        // The user agent is added only when no User-Agent is present after the
                        // common headers, so one from the headers map or the caller wins over
                        // getUserAgent.
                        if (TextUtils.isEmpty(req.header("User-Agent"))){
                            Request.Builder builder=req.newBuilder();
                            builder.addHeader("User-Agent",userAgent);
                            return chain.proceed(builder.build());
                        }
                    }

                    return chain.proceed(req);
                }
            });

            if(clientConfig.getCookieJar()!=null){
                builder.cookieJar(clientConfig.getCookieJar());
            }
            // Stored only for a non-null config, so getConfig returns null after init(context,
            // null).
            config = clientConfig;

            // DNS 解析策略
            dns = DnsResolver.getInstance(context);
            // The resolver from DnsResolver.getInstance handles every host lookup of this client.
            builder.dns(dns);

            if (clientConfig.trustAllCerts) {
                try {
                    applyTrustAllSsl(builder);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    applyExpirationIgnoringSsl(builder);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            }

            if (clientConfig.connectionPoolEnabled) {
                // Keeps at most 5 idle connections, each for up to 120 minutes unused; without
                // this flag OkHttp's default pool is used.
                ConnectionPool connectionPool = new ConnectionPool(5, 120, TimeUnit.MINUTES);
                builder.connectionPool(connectionPool);
            }

        }

        httpClient = builder.build();
        Log.d("HttpClientUtil", "initClient   end");
    }

    /**
     * 忽略证书过期
     */
    private static void applyExpirationIgnoringSsl(OkHttpClient.Builder builder)
            throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates; the
        // first manager returned is cast to X509TrustManager.
        tmf.init((KeyStore) null);
        X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];

        TrustManager[] trustManagers = new TrustManager[]{new IgnoreExpirationTrustManager(trustManager)};
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, trustManagers, new SecureRandom());
        // The SSLContext uses the wrapper, while the unwrapped default manager is the one passed
        // to OkHttp as the second argument.
        builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
    }

    private static void applyTrustAllSsl(OkHttpClient.Builder builder)
            throws NoSuchAlgorithmException, KeyManagementException {
        // Neither check method throws, so every certificate chain passes, and no accepted issuers
        // are reported.
        final TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};

        // Install the all-trusting trust manager
        final SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, trustManagers, new SecureRandom());

        // Create an ssl socket factory with our all-trusting manager
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        builder.sslSocketFactory(sslSocketFactory);
        // Only non-empty host names containing one of two fixed substrings pass; every other host
        // fails verification, so its connection is rejected even though its certificate chain was
        // accepted.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if((!TextUtils.isEmpty(hostname) && (hostname.contains("mgtv") || hostname.contains("rallerel")))) {
                    return true;
                }
                return false;
            }
        });
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static HttpClientConfig getConfig() {
        return config;
    }

    /**
     * init reads the interceptors, cookie jar, SSL mode and pool flag once; only headers and user
     * agent are read again on each request.
     */
    public static class HttpClientConfig {
        private boolean trustAllCerts = false;
        private ArrayList<Interceptor> interceptors = new ArrayList<>();
        private HashMap<String, String> extraParams = new HashMap<>();
        private HashMap<String, String> headers = new HashMap<>();
        private CookieJar cookieJar;
        private boolean connectionPoolEnabled;

        public CookieJar getCookieJar() {
            return cookieJar;
        }

        public HttpClientConfig addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public ArrayList<Interceptor> getInterceptors() {
            return interceptors;
        }

        public HashMap<String, String> getHeaders() {
            return headers;
        }

        /**
         * Replaces the whole map rather than merging, so entries added earlier through getHeaders
         * are dropped.
         */
        public HttpClientConfig setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public void setConnectionPoolEnabled(boolean connectionPoolEnabled) {
            this.connectionPoolEnabled = connectionPoolEnabled;
        }

        public String getUserAgent() {
            return userAgent;
        }

        private String userAgent = "okhttp/imgotv";

    }


    @Nullable
    public static HttpURLConnection openConnection(@NonNull String url) {
        if (url.startsWith("http://")) {
            return openHttpConnection(url);
        } else if (url.startsWith("https://")) {
            return openHttpsConnection(url);
        }
        return null;
    }

    @Nullable
    private static HttpsURLConnection openHttpsConnection(@NonNull String url) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];

            TrustManager[] trustManagers = new TrustManager[]{new IgnoreExpirationTrustManager(trustManager)};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
            urlConnection.setSSLSocketFactory(ssf);
            return urlConnection;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static HttpURLConnection openHttpConnection(@NonNull String url) {
        try {
            return (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return null;
    }

}
