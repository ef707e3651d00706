/*
 * Installs process-wide defaults on HttpsURLConnection: a TLS socket factory whose trust manager
 * accepts any certificate chain, and a host-name verifier that accepts any host name. Only
 * connections opened after run() use these defaults, so it has to be called before the first
 * request.
 */
package com.cyrorel.net.http;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Turns off certificate and host-name checks for every later HTTPS connection (the SDK's
 * "ignore SSL" setting).
 */
public class HttpsConfig {

    public static void run() {
        try {
            // The check methods are empty and never throw CertificateException, so every client
            // and server chain passes; getAcceptedIssuers returns an empty array.
            TrustManager[] trustAll = {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustAll, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
