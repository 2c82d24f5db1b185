/*
 * Creates TLS sockets for an Apache HttpClient scheme. It builds one SSLContext on first use and
 * reuses it for each socket it creates. connectSocket binds if asked, connects with the params'
 * connect timeout, sets the read timeout and then checks the host name. The layered createSocket
 * checks the name right after wrapping the existing socket.
 */
package com.huawei.cloudplus.pay;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpClient socket factory whose TLS sockets check server certificates through TradeTrustManager
 * and their host names through TradeServer's hostnameVerifier.
 */
class TradeSocketFactory implements LayeredSocketFactory, SocketFactory {
    final TradeServer tradeServer;
    private SSLContext sslContext;

    TradeSocketFactory(TradeServer server) {
        this.tradeServer = server;
        this.sslContext = null;
    }

    /**
     * Any failure while building the context is rethrown as an IOException that keeps only the
     * original message.
     */
    private SSLContext createTlsContext() throws IOException {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManager[] xTrustManagerArray = new TrustManager[1];
            xTrustManagerArray[0] = new TradeTrustManager(this.tradeServer);
            sc.init(null, xTrustManagerArray, null);
            return sc;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getTlsContext() throws IOException {
        if (this.sslContext == null) {
            this.sslContext = createTlsContext();
        }
        return this.sslContext;
    }

    @Override
    public Socket connectSocket(Socket sock, String remoteAddress, int remotePort, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        // A negative local port becomes 0, which lets the system pick a free port when binding.
        int port = localPort;
        if (port < 0) {
            port = 0;
        }
        int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int timeoutsoTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteSocketAddress = new InetSocketAddress(remoteAddress, remotePort);
        // A socket passed in must be an SSLSocket, otherwise this cast throws ClassCastException.
        SSLSocket sslsock = (SSLSocket) (sock != null ? sock : createSocket());
        // Binds only when a local address or a positive local port is given; otherwise the connect
        // call chooses both.
        if (localAddress != null || localPort > 0) {
            sslsock.bind(new InetSocketAddress(localAddress, port));
        }
        // Per Socket.connect, a connectionTimeout of 0 waits without limit; the read timeout is
        // applied only once connected.
        sslsock.connect(remoteSocketAddress, connectionTimeout);
        sslsock.setSoTimeout(timeoutsoTimeout);
        // The server's certificate must be issued for the host asked for.
        this.tradeServer.hostnameVerifier.verify(remoteAddress, sslsock);
        return sslsock;
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
      return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket in TLS with the shared context; autoClose controls
        // whether closing the TLS socket closes the underlying one.
        SSLSocket sslsock = (SSLSocket) getTlsContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        this.tradeServer.hostnameVerifier.verify(host, sslsock);
        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getTlsContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean equals(Object object) {
        // Equality depends only on the exact class, so any two instances are equal whatever their
        // tradeServer, and subclass instances are not.
        if (object == null || !object.getClass().equals(TradeSocketFactory.class)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: every instance returns the same class-based hash.
        return TradeSocketFactory.class.hashCode();
    }
}
