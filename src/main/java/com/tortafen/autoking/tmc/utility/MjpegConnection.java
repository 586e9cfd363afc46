/*
 * Opens one HTTP or HTTPS stream for a URL and exposes it as a DataInputStream. For HTTPS, the
 * host check is handed to SslHelper.verifyAll together with a root certificate loaded from assets.
 * After disconnect the stream is null again, and MJPGDecoder uses that null to decide that connect
 * is needed.
 */
package com.tortafen.autoking.tmc.utility;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class MjpegConnection {

    private boolean isHttps;
    private String url;
    private Context application;
    private int CONNECT_TIME_OUT_MS = 20000;

    private HttpsURLConnection httpsConnection = null;
    private HttpURLConnection httpConnection = null;

    private DataInputStream dataInputStream = null;
    private static WeakReference<Certificate> certificateWeakReference;

    MjpegConnection(Context application, String url) {
        // Scheme is decided once by prefix; the URL is not parsed here.
        this.isHttps = url.startsWith("https");
        this.url = url;
        this.application = application;
    }

    void connect() throws IOException {
        if (isHttps) httpsConnect();
        else httpConnect();
    }

    DataInputStream getDataInputStream() {
        return dataInputStream;
    }

    private void httpConnect() throws IOException {
        URL url = new URL(this.url);
        httpConnection = (HttpURLConnection) url.openConnection();
        // Only a read timeout is set, so a stalled stream fails after 20 seconds of no data with
        // an IOException.
        httpConnection.setReadTimeout(CONNECT_TIME_OUT_MS);
        httpConnection.connect();
        dataInputStream = new DataInputStream(httpConnection.getInputStream());
    }

    private void httpsConnect() throws IOException {
        // The certificate is looked up before each HTTPS connect, and the verifier below holds a
        // strong reference to it for this connection.
        final Certificate localCertificate = getGovernmentRootCertificate("government_root.cer");
        URL url = new URL(this.url);
        httpsConnection = (HttpsURLConnection) url.openConnection();
        httpsConnection.setReadTimeout(CONNECT_TIME_OUT_MS);
        httpsConnection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return SslHelper.verifyAll(localCertificate, sslSession, s);
            }
        });
        httpsConnection.connect();
        dataInputStream = new DataInputStream(httpsConnection.getInputStream());
    }

    private Certificate getGovernmentRootCertificate(String certificateName) {
        // The WeakReference lets the certificate be collected between connections. It is reloaded
        // from the asset whenever the reference is empty or cleared.
        if (certificateWeakReference == null || certificateWeakReference.get() == null) {
            try {
                Certificate localCertificate = new SslHelper().getCertificate(application, certificateName);
                certificateWeakReference = new WeakReference<>(localCertificate);
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return certificateWeakReference.get();
    }

    void disconnect() throws IOException {
        // For HTTPS only httpsConnection is checked, and for HTTP only httpConnection. Nulling
        // both the stream and the connection lets the next startConnecting call connect again.
        if (isHttps && httpsConnection != null) {
            dataInputStream.close();
            httpsConnection.disconnect();
            dataInputStream = null;
            httpsConnection = null;
        }
        else if(httpConnection!= null){
            dataInputStream.close();
            httpConnection.disconnect();
            dataInputStream = null;
            httpConnection = null;
        }
    }

}
