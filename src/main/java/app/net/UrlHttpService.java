/*
 * Runs HTTP GET and form POST requests on a background thread pool through HttpURLConnection and
 * reports the response body or an error text to an HttpCallback. Each public request method only
 * schedules a Runnable on the pool; that Runnable calls doRequest, which opens the connection,
 * sets timeouts and a TLS socket factory for https, writes the form body for POST, then calls
 * onSuccess or onFailure. Callbacks therefore run on a pool thread, not the caller's. One instance
 * is shared through getInstance, so shutdown stops the pool for every caller.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import com.belvalin.wallet.WalletSdk;

/**
 * Http Service implements use Url connect.
 *
 */
public class UrlHttpService implements HttpService {

	/**
	 * Lazily created singleton, guarded by the synchronized getInstance.
	 */
	private static UrlHttpService instance;


	static final HostnameVerifier allowAllHostnames = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {

			return true;
		}
	};


	private ExecutorService executor;


	private UrlHttpService() {
		// A cached pool starts a new thread whenever no idle one is free, so concurrent requests
		// are not queued behind each other.
		executor = Executors.newCachedThreadPool();
	}


	public synchronized static UrlHttpService getInstance() {
		if(instance == null) {
			instance =  new UrlHttpService();
		}
		return instance;
	}


	@Override
	public void shutdown() {
		// Interrupts running requests; the singleton keeps this stopped pool, so later request
		// methods are rejected by execute.
		executor.shutdownNow();
	}


	@Override
	public void get(final String url,final HttpCallback httpCallback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doRequest(false,url,null,httpCallback);
			}
		});
	}


	@Override
	public void getWithParams(final String url,final Map<String, Object> params,
			final HttpCallback httpCallback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				String request = new StringBuilder(String.valueOf(url))
						.append("?")
						.append(QueryStringBuilder.build(params))
						.toString();
				doRequest(false,request,params,httpCallback);
			}
		});
	}

	@Override
	public void fetchWithParams(final String url,final Map<String, Object> params,
			final HttpCallback httpCallback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				String request = new StringBuilder(String.valueOf(url))
						.append("?")
						.append(QueryStringBuilder.build(params))
						.toString();
				// Same request as getWithParams; params reach doRequest but, with isPost false,
				// are used only in the URL.
				doRequest(false,request,params,httpCallback);
			}
		});
	}


	@Override
	public void postForm(final String url,final Map<String, Object> params,
			final HttpCallback httpCallback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doRequest(true,url,params,httpCallback);
			}
		});
	}

	@Override
	public void fetch(final String url,final HttpCallback httpCallback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doRequest(false,url,null,httpCallback);
			}
		});
	}

	@Override
	public void postWithParams(final String url,final Map<String, Object> params,
			final HttpCallback httpCallback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doRequest(true,url,params,httpCallback);
			}
		});
	}


	
	/**
	 * isPost selects the method and whether params are written as a form body; a GET never reads
	 * params here.
	 */
	private void doRequest(Boolean isPost, String url,
			Map<String, Object> params, HttpCallback httpCallback) {
		HttpURLConnection connection = null;
		try {
		    URL requrl = new URL(url);
		    connection = (HttpURLConnection) requrl.openConnection();
		    connection.setRequestMethod(isPost?"POST":"GET");
		    connection.setUseCaches(false);
			connection.setRequestProperty("encoding", "UTF-8");
			// The same shared timeout value bounds both connecting and each read, in milliseconds.
			connection.setConnectTimeout(WalletSdk.timeout);
			connection.setReadTimeout(WalletSdk.timeout);
			
			if(connection instanceof HttpsURLConnection ){
				// An empty key manager array means no client certificate is presented.
				SSLContext sslContext = SSLContext.getInstance("TLS");
				KeyManager[] kms = new KeyManager[0];
				// null trust managers select the platform's default trust store
				sslContext.init(kms, null, new SecureRandom());
				
				 if(sslContext != null) {
					 SSLSocketFactory sslFactory = sslContext.getSocketFactory();
					 ((HttpsURLConnection) connection).setSSLSocketFactory(sslFactory);

					 ((HttpsURLConnection) connection).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
				 }
			}
		    
		    // setDoOutput must be set before getOutputStream, and the body must be written before
		    // getResponseCode sends the request.
		    if(isPost) {
		        // getBytes uses the platform default charset, and Content-Length counts those
		        // bytes.
		        byte[] datas = QueryStringBuilder.build(params).getBytes();
		        connection.setDoOutput(true);
		        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		        connection.setRequestProperty("Content-Length", String.valueOf(datas.length));
		        OutputStream stream = connection.getOutputStream();
		        stream.write(datas);
		        stream.flush();
		    	stream.close();
		    }
			int code = connection.getResponseCode();
			// Only 200 counts as success; any other status, such as 201 or 404, reaches onFailure
			// as its number in text, for example "404".
			if (code == 200) {
		    	InputStream stream = connection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] datas = new byte[2048];
				int l = 0;
				// Copies the body in chunks of up to 2048 bytes until read returns -1 at end of
				// stream.
				while((l = stream.read(datas,0,datas.length)) != -1) {
					baos.write(datas,0,l);
				}
				// The body is decoded with the platform default charset.
				httpCallback.onSuccess(new String(baos.toByteArray()));
				stream.close();
	        } else {
	            httpCallback.onFailure("" + code);
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any thrown exception, including bad URLs, timeouts and TLS errors, is reported with
			// its message text, which may be null.
			httpCallback.onFailure(ex.getMessage());
		} finally {
			if (connection != null) {
				// Runs on every path so the connection is released whether the request succeeded
				// or failed.
				connection.disconnect();
			}
		}
	}

}
