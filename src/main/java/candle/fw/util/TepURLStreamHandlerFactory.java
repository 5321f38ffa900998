/*
 * Supplies URL stream handlers for the embedded browser: https requests go to a JVM-specific
 * handler class loaded by reflection and given this factory, and other protocols, unknown JVMs and
 * reflection failures fall back to the superclass. The constructor builds one SSLContext whose
 * only trust manager checks server certificates with SecurityKey.acceptCertificate against the URL
 * last passed to setCurrentDomain. getSocketFactory exposes that context's socket factory. Call
 * setCurrentDomain before a connection so the trust check sees the intended domain.
 */
package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.webrenderer.swing.applet.CustomStreamHandlerFactory;

import java.net.URL;
import java.net.URLStreamHandler;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TepURLStreamHandlerFactory extends CustomStreamHandlerFactory {
	public static final String IBMCopyright =
	        "Licensed Materials-Property of Example Vendor\n"
	                + "5724-C04\n"
	                + "Copyright Example Vendor 1998,2021 All Rights Reserved\n"
	                + "US Govt Users Restricted Rights-Use,duplication or\n"
	                + "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	static Unit unit = null;

	static {
		unit = new Unit(TepURLStreamHandlerFactory.class.getSimpleName(), "candle.fw.util", "1.7");
	}

	private SSLContext ctx = null;
	/**
	 * Read by TepTrustManager during each server check; null until setCurrentDomain is first
	 * called.
	 */
	private URL currentDomain;

	public TepURLStreamHandlerFactory() {
		Function fun = null;

		fun = unit.entry(entryOf.Public, "TepURLStreamHandlerFactory()");

		try {
			TrustManager trustMgr[] = new TrustManager[1];
			trustMgr[0] = new TepTrustManager();

			// The protocol name comes from the tep.sslcontext.protocol property and defaults to
			// "SSL"; passing null key managers and a null random source makes init use the
			// defaults.
			ctx = SSLContext.getInstance(CNPGlobalAppContext.getProperty("tep.sslcontext.protocol", "SSL"));
			ctx.init(null, trustMgr, null);
		} catch (Exception ex) {
			if (fun.isTracing(classOf.Error)) {
				fun.print("Exception: Could not setup trust manager, " + ex.toString());
			}
		}

		fun.exit();
	}

	public void setCurrentDomain(URL url) {
		currentDomain = url;
	}

	public SSLSocketFactory getSocketFactory() {
		SSLSocketFactory factory = null;

		// ctx stays null when getInstance threw, so callers must handle a null factory.
		if (ctx != null) {
			factory = ctx.getSocketFactory();
		}

		return factory;
	}

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		URLStreamHandler handler = null;
		Function fun = null;
		String classPath = null;

		fun = unit.entry(entryOf.Public, "createURLStreamHandler(String)");

		if (protocol.equalsIgnoreCase("https")) {
			if (CNPGlobalAppContext.isIBMJVM()) {
				classPath = ".IBMHttpsHandler";
			} else if (CNPGlobalAppContext.isSunJVM()) {
				classPath = ".SunHttpsHandler";
			}

			if (classPath != null) {
				try {
					classPath = "candle.fw.util" + classPath;

					// The handler class needs a public constructor taking this factory; for
					// example, on an IBM JVM this loads candle.fw.util.IBMHttpsHandler.
					handler = (URLStreamHandler) Class.forName(classPath).getConstructor(new Class[] { TepURLStreamHandlerFactory.class }).newInstance(this);
				} catch (Exception e) {
					if (fun.isTracing(classOf.Error)) {
						fun.print("EXCEPTION: Unable to create https Handler : " + e.toString());
					}
				}
			}
		}

		if (handler == null) {
			handler = super.createURLStreamHandler(protocol);
		}

		if (fun.isTracing(classOf.Detail)) {
			fun.print("URL stream handler requested for protocol: " + protocol);

			if (handler != null) {
				fun.print("URL stream handler being returned is of type: " + handler.getClass().getName());
			}
		}

		if (handler == null) {
			if (fun.isTracing(classOf.Error)) {
				fun.print("Error: Unable to create URL stream handler for protocol: " + protocol);
			}
		}

		// May return null when even the superclass supplies no handler.
		return (URLStreamHandler) fun.exitFunction(handler);
	}

	class TepTrustManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// Every client certificate chain is rejected.
			throw new CertificateException();
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// Only the leaf certificate chain[0] is checked; a CertificateException from this call
			// fails the server check.
			SecurityKey.acceptCertificate(chain[0], currentDomain);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
}
