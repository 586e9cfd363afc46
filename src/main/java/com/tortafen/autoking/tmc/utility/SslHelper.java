/*
 * Loads an X.509 certificate from assets and decides whether an HTTPS peer is accepted. verifyAll
 * requires the platform default hostname check to pass first. After that, either a peer
 * certificate must verify against the local certificate's public key, or the host must end with
 * one of the suffixes in canVerifierUrl.
 */
package com.tortafen.autoking.tmc.utility;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

class SslHelper {

    private static String[] canVerifierUrl = new String[]{".gov.taipei", ".gov.tw"};

    /**
     * Builds a TLS socket factory whose trust store contains only the given certificate, under a
     * single alias.
     */
    SSLSocketFactory getSocketFactory(Certificate cert) throws IOException, NoSuchAlgorithmException, KeyManagementException, KeyStoreException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca-certificate", cert);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, trustManagerFactory.getTrustManagers(), null);
        return sc.getSocketFactory();
    }

    Certificate getCertificate(Context application, String fileName) throws CertificateException, IOException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        BufferedInputStream inputStream = new BufferedInputStream(application.getAssets().open(fileName));
        return certificateFactory.generateCertificate(inputStream);
    }

    private static boolean verifyCertificateExist(Certificate localCertificate, SSLSession sslSession) {
        // If the peer is unverified, the empty array stays in place and the loop below finds
        // nothing, so the result is false.
        Certificate[] certificates = new Certificate[0];
        try {
            certificates = sslSession.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
        }
        if (certificates != null) {
            for (Certificate cert : certificates) {
                try {
                    // verify succeeds only if this certificate was signed with the local
                    // certificate's key; any exception moves on to the next certificate in the
                    // chain.
                    cert.verify(localCertificate.getPublicKey());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        return false;
    }

    private static boolean verifyHostNameMatch(String url) {
        for (String suffix : canVerifierUrl) {
            if (url.endsWith(suffix)) return true;
        }
        return false;
    }

    public static boolean verifyAll(Certificate localCertificate, SSLSession sslSession, String url){
        // The hostname check always runs first and short-circuits. If it passes, a signature match
        // or a suffix match is enough on its own.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(url, sslSession)
                && (verifyCertificateExist(localCertificate, sslSession) || verifyHostNameMatch(url));
    }

}
