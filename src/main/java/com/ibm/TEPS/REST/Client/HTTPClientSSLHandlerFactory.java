/*
 * Supplies the Apache Commons HttpClient connection layer with SSL sockets drawn from one
 * SSLContext, which is built once in the constructor with the inner TepTrustManager as its only
 * trust manager. Each createSocket overload takes its socket factory from that context, so every
 * socket it returns checks server certificates through TepTrustManager. The trust manager reads
 * the factory's currentDomain field at handshake time, so setCurrentDomain must be called before
 * connecting to the intended server. Any failure while building the context ends construction with
 * an HttpClientError.
 */
package com.ibm.TEPS.REST.Client;

import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SecurityKey;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClientError;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class HTTPClientSSLHandlerFactory implements SecureProtocolSocketFactory
{
	/**
	 * Created once in the static block, so the constructor and createSocket can open trace entries
	 * on it.
	 */
	static Unit unit = null;

	/**
	 * Set only in the constructor; a failed setup throws before the object exists, so every method
	 * may use it without a null check.
	 */
	private SSLContext sslcontext = null;
	/**
	 * Null until setCurrentDomain is called; read by TepTrustManager during each handshake, not
	 * when the socket is created.
	 */
	private URL currentDomain;

	static
	{
		unit = new Unit("HTTPClientSSLHandlerFactory", "com.ibm.TEPS.REST.Client", "1.3");
	}

	/**
	 * An inner (non-static) class, so it reads the enclosing factory's currentDomain at the moment
	 * a server certificate chain is checked.
	 */
	class TepTrustManager implements X509TrustManager
	{
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			// This side only connects as a client, so any request to vouch for a client chain is
			// refused outright.
			throw new CertificateException();
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			// For the default client only the leaf certificate (chain[0]) and the domain are
			// handed over; otherwise the full chain, auth type and domain go to
			// SecurityKey.checkServerTrusted, whose exception aborts the handshake.
			if (SecurityKey.isThisDefaultClient())
			{
				SecurityKey.acceptCertificate(chain[0], currentDomain);
			}
			else
			{
				SecurityKey.checkServerTrusted(chain, authType, currentDomain);
			}
		}

		public X509Certificate[] getAcceptedIssuers()
		{
			return null;
		}
	};

	public HTTPClientSSLHandlerFactory()
	{
		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "HTTPClientSSLHandlerFactory()");

		try
		{
			// With no tep.sslcontext.protocol property set, the context is requested for the
			// protocol name "SSL".
			String tepsProtocol = CNPGlobalAppContext.getProperty(
					"tep.sslcontext.protocol", "SSL");

			if (function.isTracing(classOf.Error))
			{
				function.print("Protocol selected is: " + tepsProtocol);
			}

			sslcontext = SSLContext.getInstance(tepsProtocol);
			// Null key managers and a null SecureRandom leave those choices to the installed JSSE
			// providers; only the trust decision is replaced.
			sslcontext.init(null,
					new TrustManager[] {new TepTrustManager()}, null);

			// At Detail level, lists each installed provider and each cipher suite the new context
			// supports, numbered from 1.
			if (function.isTracing(classOf.Detail))
			{
				Provider[] pros = Security.getProviders();
				function.print("Security Providers: "+pros.length);
				for (int i = 0; i < pros.length;i++)
				{
					function.print((i+1)+") Provider Name: "+pros[i].getName()+"  Version: "+pros[i].getVersion()+"\n  Provider Info: "+ pros[i].getInfo());
				}
				String[] cipherSuites = sslcontext.getSocketFactory().getSupportedCipherSuites();
				function.print("Supported Cipher Suites: "+cipherSuites.length);
				for (int i = 0; i < cipherSuites.length;i++)
				{
					function.print((i+1)+") "+cipherSuites[i]);
				}
			}
		}
		catch (Exception e)
		{
			// the SSL context could not be set up; this is unrecoverable

			if (function.isTracing(classOf.Error))
			{
				function.print(e, true);
			}
			// Wrapped in HttpClientError because a constructor with no throws clause can only pass
			// on an unchecked error.
			throw new HttpClientError(e.toString());
		}
	}

	/**
	 * Set current domain, which this factory passes on to the SSL trust manager.
	 *
	 * @param currentDomain  Domain information.
	 */
	public void setCurrentDomain(URL currentDomain)
	{
		// One field serves every socket from this factory, so a later call changes the domain used
		// by any handshake that has not yet run.
		this.currentDomain = currentDomain;
	}

	public Socket createSocket(String host, int port, InetAddress clientHost,
			int clientPort) throws IOException, UnknownHostException
	{
		return sslcontext.getSocketFactory().createSocket(host, port,
				clientHost, clientPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress,
			int localPort, HttpConnectionParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {

		String functionName = null;
		Function function = unit.entry(entryOf.Public, functionName = "createSocket()");

		// The timeout comes from params, so a null params cannot be handled and is rejected.
		if (params == null)
		{
			if (function.isTracing(classOf.Error))
				function.print("HttpConnectionParams may not be null");
			throw new IllegalArgumentException(
				"HttpConnectionParams may not be null");
		}
		int timeout = params.getConnectionTimeout();
		Socket socket = null;
		SocketFactory socketfactory = sslcontext.getSocketFactory();
		// A timeout of 0 means no limit: the factory connects in one blocking call.
		if (timeout == 0)
		{
			socket = socketfactory.createSocket(host, port, localAddress,
					localPort);
		}
		else
		{
			// Otherwise the socket is created unconnected, bound to the local address, then
			// connected with the timeout; for example 5000 gives up after 5000 ms.
			socket = socketfactory.createSocket();
			InetSocketAddress localaddr = new InetSocketAddress(localAddress,
					localPort);
			InetSocketAddress remoteaddr = new InetSocketAddress(host, port);
			socket.bind(localaddr);
			socket.connect(remoteaddr, timeout);
		}

		return socket;
	}

	public Socket createSocket(String host, int port)
			throws IOException, UnknownHostException
	{
		return sslcontext.getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException
	{
		return sslcontext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	public boolean equals(Object obj)
	{
		// Any two instances are equal, since the test is only that obj is exactly this class;
		// hashCode returns the class's hash to match.
		return ((obj != null) && obj.getClass().equals(
				HTTPClientSSLHandlerFactory.class));
	}

	public int hashCode()
	{
		return HTTPClientSSLHandlerFactory.class.hashCode();
	}

}
