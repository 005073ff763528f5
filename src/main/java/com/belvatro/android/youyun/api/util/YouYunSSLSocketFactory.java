/*
 * Creates TLS sockets from an SSLContext built on the platform's default trust anchors, while
 * keeping the Apache SSLSocketFactory hostname check for layered connections.
 */
package com.belvatro.android.youyun.api.util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class YouYunSSLSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext = SSLContext.getInstance("TLS");
    public YouYunSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system default trust store. The truststore
        // argument reaches only the superclass, and with no key managers no client certificate is
        // offered.
        tmf.init((KeyStore) null);
        TrustManager[] tms = tmf.getTrustManagers();
        sslContext.init(null, tms, new SecureRandom());
    }
    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException, UnknownHostException {
        // Writes the host name into the socket's InetAddress by reflection before the TLS layer
        // wraps the socket; any failure is ignored and the socket is used as it is.
        setInetAddressHostName(socket, host);
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // Throws an IOException when the peer certificate does not match host, so a mismatched
        // socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
    private void setInetAddressHostName(Socket socket, String host) {
        try {
            Field field = InetAddress.class.getDeclaredField("hostName");
            field.setAccessible(true);
            field.set(socket.getInetAddress(), host);
        } catch (Exception e) {
        }
    }
}
