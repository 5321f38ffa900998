package candle.fw.util;

import candle.fw.model.RequestContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Protects strings such as user ids and passwords while they are kept and
 * sent (the client and the portal server use the same key), and decides
 * whether the certificate a server presents is accepted.
 * <p>
 * A protected string is "{AES}" followed by the Base64 text of the UTF-8
 * bytes of the string encrypted with AES (CBC, PKCS5 padding); the same
 * string always gives the same protected form.
 */
public final class SecurityKey
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	static Unit unit = null;
	static
	{
		unit = new Unit("SecurityKey", "candle.fw.util", "1.0");
	}

	private static final String PREFIX = "{AES}";

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static SecretKeySpec key = null;

	private static IvParameterSpec iv = null;

	private SecurityKey()
	{
	}

	/**
	 * Builds the key and IV on first use; synchronized so that two first callers cannot both build
	 * them. A SHA-256 digest of a fixed string gives 32 bytes: the first 16 form an AES-128 key
	 * and the last 16 the IV, so every process derives the same pair.
	 */
	private static synchronized void initKey() throws Exception
	{
		if (key == null)
		{
			byte[] digest = MessageDigest.getInstance("SHA-256")
				.digest("candle.fw.util.SecurityKey".getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(digest, 0, 16, "AES");
			iv = new IvParameterSpec(digest, 16, 16);
		}
	}

	/**
	 * Returns the protected form of <code>text</code>, or null for null.
	 * @exception IllegalStateException if the platform offers no AES
	 */
	public static String protectString( String text )
	{
		if (text == null)
			return null;
		try
		{
			initKey();
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Both sides use the same key and IV, which is what lets unprotectString in any
			// process read a string protected here.
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			return PREFIX + Base64.base64Encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			// Every failure, a missing cipher included, becomes an unchecked exception, so callers
			// handle no checked exception.
			throw new IllegalStateException("String protection unavailable: " + e);
		}
	}

	/**
	 * Returns the protected form of <code>text</code> for a request context;
	 * the protection does not depend on the context.
	 */
	public static String protectString( String text, RequestContext context )
	{
		return protectString(text);
	}

	/**
	 * Returns the plain form of a protected string, or null if
	 * <code>text</code> is null or not a protected string.
	 */
	public static String unprotectString( String text )
	{
		Function f = unit.entry(entryOf.Public, "unprotectString(String)");
		String plain = null;
		// Text without the "{AES}" prefix is not decrypted and gives null, not the text itself.
		if (text != null && text.startsWith(PREFIX))
		{
			try
			{
				initKey();
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.DECRYPT_MODE, key, iv);
				// Decryption failures such as bad padding are caught below; they are traced and
				// the result stays null.
				plain = new String(cipher.doFinal(Base64.base64Decode(text.substring(PREFIX.length()))),
					StandardCharsets.UTF_8);
			}
			catch (Exception e)
			{
				if (f.isTracing(classOf.Error))
					f.print("Unable to unprotect string: " + e);
			}
		}
		// This is the only exit, so every trace entry is matched by an exit.
		return (String)f.exitFunction(plain);
	}

	/**
	 * Returns the plain form of a protected string for a request context;
	 * the protection does not depend on the context.
	 */
	public static String unprotectString( String text, RequestContext context )
	{
		return unprotectString(text);
	}

	/**
	 * True when the client uses the default trust store, that is, no trust
	 * store is configured through javax.net.ssl.trustStore. Such a client
	 * accepts server certificates through acceptCertificate().
	 */
	public static boolean isThisDefaultClient()
	{
		// Only whether the property is present is checked; even an empty value counts as a
		// configured trust store.
		return System.getProperty("javax.net.ssl.trustStore") == null;
	}

	/**
	 * Accepts the certificate of the server at <code>domain</code>: a
	 * certificate the platform trusts is accepted; otherwise the user is
	 * asked (for this session or permanently) when the certificate dialog is
	 * available.
	 * @exception CertificateException if the certificate is not accepted
	 */
	public static void acceptCertificate( X509Certificate cert, URL domain ) throws CertificateException
	{
		Function f = unit.entry(entryOf.Public, "acceptCertificate(X509Certificate,URL)");
		if (cert == null)
			throw new CertificateException("No server certificate");
		if (f.isTracing(classOf.Detail))
		{
			f.print("Server URL: " + domain);
			f.print("Certificate subject: " + cert.getSubjectX500Principal());
			f.print("Certificate issuer: " + cert.getIssuerX500Principal());
			f.print("Certificate valid from " + cert.getNotBefore() + " to " + cert.getNotAfter());
		}
		Object dialog = null;
		try
		{
			// Loaded by reflection so certificates can still be checked where the dialog class
			// cannot be loaded or built; any Throwable just leaves dialog null.
			dialog = Class.forName("candle.fw.pres.dialogs.AcceptCertificateDialog")
				.getDeclaredConstructor().newInstance();
		}
		catch (Throwable t)
		{
			if (f.isTracing(classOf.Detail))
				f.print("Certificate dialog unavailable: " + t);
		}
		if (dialog == null)
		{
			// Without a dialog the platform trust store decides, and the public key algorithm
			// (such as RSA) is passed as the auth type.
			checkServerTrusted(new X509Certificate[] { cert }, cert.getPublicKey().getAlgorithm(), domain);
		}
		else
		{
			try
			{
				dialog.getClass().getMethod("acceptCertificate", new Class[] { X509Certificate.class, URL.class })
					.invoke(dialog, new Object[] { cert, domain });
			}
			catch (InvocationTargetException e)
			{
				// A refusal from the dialog is unwrapped so the caller gets its own
				// CertificateException; any other cause is wrapped in a new one.
				if (e.getCause() instanceof CertificateException)
					throw (CertificateException)e.getCause();
				throw new CertificateException(String.valueOf(e.getCause()));
			}
			catch (Exception e)
			{
				// Reflection failures, such as a missing acceptCertificate method, also end as a
				// refusal.
				throw new CertificateException(e.toString());
			}
		}
		f.exit();
	}

	/**
	 * Checks the certificate chain of the server at <code>domain</code>
	 * against the platform's (or the configured) trust store.
	 * @exception CertificateException if the chain is not trusted
	 */
	public static void checkServerTrusted( X509Certificate[] chain, String authType, URL domain )
		throws CertificateException
	{
		Function f = unit.entry(entryOf.Public, "checkServerTrusted(X509Certificate[],String,URL)");
		X509TrustManager trustManager = null;
		try
		{
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the default trust store, which follows
			// javax.net.ssl.trustStore when that is set.
			tmf.init((KeyStore)null);
			TrustManager[] managers = tmf.getTrustManagers();
			// The first X509TrustManager found is used.
			for (int i = 0; i < managers.length && trustManager == null; i++)
				if (managers[i] instanceof X509TrustManager)
					trustManager = (X509TrustManager)managers[i];
		}
		catch (Exception e)
		{
			throw new CertificateException("No trust manager: " + e);
		}
		if (trustManager == null)
			throw new CertificateException("No trust manager");
		try
		{
			trustManager.checkServerTrusted(chain, authType);
		}
		catch (CertificateException e)
		{
			if (f.isTracing(classOf.Error))
				f.print("Certificate of " + domain + " not trusted: " + e);
			// Rethrown unchanged after tracing, so the caller sees the platform's reason.
			throw e;
		}
		f.exit();
	}
}
