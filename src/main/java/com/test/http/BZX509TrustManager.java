/*
 * Builds a TLS socket factory whose trust decisions all go to the platform's default X509 trust
 * manager. getSSFactory creates one SSLContext around this wrapper on first use and caches its
 * factory in a static field. Because the method is synchronized, concurrent first calls cannot
 * build two.
 */
package com.test.http;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates against the platform's default trust store.
 */
public class BZX509TrustManager implements X509TrustManager {
    X509TrustManager trustManager;

    public BZX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trust store.
        factory.init((KeyStore) null);
        // Takes the first trust manager the factory returns and casts it to the X509 type.
        trustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    static SSLSocketFactory ssFactory;

    /**
     * Made once: App asks for it on every request.
     */
    public static synchronized SSLSocketFactory getSSFactory() throws NoSuchAlgorithmException, KeyManagementException {
        if (ssFactory == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            try {
                // Null key managers mean no client certificate is offered.
                context.init(null, new TrustManager[]{new BZX509TrustManager()}, new SecureRandom());
            } catch (KeyStoreException e) {
                // The KeyStoreException is wrapped so callers only see the two exceptions the
                // method declares.
                throw new KeyManagementException(e);
            }
            ssFactory = context.getSocketFactory();
        }
        return ssFactory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
