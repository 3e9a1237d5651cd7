/*
 * Builds TLS clients that trust one certificate read from an Android raw resource. loadCertificate
 * parses the resource as X.509, loadKeyStore places that certificate in a fresh in-memory key
 * store, and the two factory methods turn that store into either a javax SSLSocketFactory or an
 * Apache HttpClient whose https scheme uses it. Checked exceptions in each step are printed and
 * not rethrown, so each method still returns whatever it built.
 */
package app.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class SslClients {

	public static KeyStore loadKeyStore(Context context, int resId)
			throws KeyStoreException, CertificateException,
			NoSuchAlgorithmException, IOException {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// load(null, null) initialises an empty store, and a KeyStore must be loaded before
		// setCertificateEntry accepts entries.
		keyStore.load(null, null);

		// Each call creates a new store, so the returned store holds exactly this one certificate
		// under the alias "ca".
		keyStore.setCertificateEntry("ca", loadCertificate(context, resId));

		return keyStore;
	}

	/**
	 * Trust managers are built only from the resource's store, so the factory trusts server chains
	 * that lead to that one certificate rather than the platform's defaults.
	 */
	public static SSLSocketFactory createSslSocketFactory(Context context,
			int resId) {
		KeyStore trustStore = null;
		try {
			trustStore = loadKeyStore(context, resId);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		TrustManagerFactory tmf = null;
		String algorithm = TrustManagerFactory.getDefaultAlgorithm();
		try {
			tmf = TrustManagerFactory.getInstance(algorithm);
			tmf.init(trustStore);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}

		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		try {
			// Null key managers mean no client certificate is offered, and null randomness lets
			// the context pick its default source.
			sslContext.init(null, tmf.getTrustManagers(), null);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return sslContext.getSocketFactory();
	}

	/**
	 * Registers plain sockets for http on port 80 and a socket factory built from the resource's
	 * store for https on port 443.
	 */
	public static HttpClient createHttpClient(Context context, int resId) {
		KeyStore keyStore = null;
		try {
			keyStore = loadKeyStore(context, resId);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		org.apache.http.conn.ssl.SSLSocketFactory sf = null;
		try {
			// The Apache factory uses this store as its truststore, with no key store for client
			// authentication.
			sf = new org.apache.http.conn.ssl.SSLSocketFactory(keyStore);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}

		HttpParams params = new BasicHttpParams();

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));

		// A thread-safe connection manager lets the one returned client be shared by several
		// threads at once.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				registry);

		return new DefaultHttpClient(ccm, params);
	}

	public static Certificate loadCertificate(Context context, int resId) {
		InputStream inputStream = context.getResources().openRawResource(resId);
		Certificate ca = null;
		try {
			// The standard X.509 factory reads a single DER or PEM encoded certificate from the
			// stream.
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			ca = cf.generateCertificate(inputStream);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return ca;
	}

}
