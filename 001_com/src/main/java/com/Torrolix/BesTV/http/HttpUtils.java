/*
 * Sends HTTP(S) requests and reduces each reply to a map with the status code as text under "code"
 * and the body text under "return". doGet and doHttps put parameters in the query string, while
 * doHttpsPost writes them as the request body. All of them pass through doWithConn, which reads
 * the body or the error stream. If the reply is a 302, doWithConn follows it once by hand,
 * carrying any Set-Cookie value. The nested classes delegate hostname and certificate checks to
 * the platform defaults.
 */
package com.Torrolix.BesTV.http;

import android.util.Log;

import com.Torrolix.BesTV.util.UrlEncoderUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {
	private static final String TAG = "HttpUtils";
	public static final int RESP_OK = 200;
	public static final String RESP_OK_STR = "200";
	public static final String RESUME_OK_STR = "206";

	/**
	 * These are the keys of every returned map. The code is stored as a string such as "200", not
	 * as an int.
	 */
	public static final String RESP_CODE = "code";
	public static final String RESP_RETURN = "return";

	/**
	 * Connect timeout in milliseconds, which is 30 seconds.
	 */
	public static final int TIMEOUT = 30000;
	public static final String BOUNDARY = "-----------------------------231245764376972408246823093532";
	public static final String M_SUCCESS = "success";

	public static Map<String, Object> doHttps(String baseurl, TreeMap<String, String> params) throws IOException {
		Map<String, Object> map = null;

		String urlStr = new StringBuilder(String.valueOf(baseurl)).append('?').append(formatParams(params))
				.toString();
		Log.v(TAG, "URL = " + urlStr);
		URL url = new URL(urlStr);

		HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setRequestMethod(Utils.HttpMethod.POST.name());

		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// null trust managers: use the platform's default certificate checks
			sslContext.init(null, null, new SecureRandom());
			SSLSocketFactory ssf = sslContext.getSocketFactory();
			con.setSSLSocketFactory(ssf);
			// The method set last before the connection opens is the one used, so this request
			// goes out as GET.
			con.setRequestMethod(Utils.HttpMethod.GET.name());
			map = doWithConn(con);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	public static Map<String, Object> doGet(String baseurl, TreeMap<String, String> params)
			throws IOException {

		HttpURLConnection con = getHttpCon(baseurl, params);
		con.setRequestMethod(Utils.HttpMethod.GET.name());

		// Turning off automatic redirects lets a 302 reach doWithConn, which follows it once and
		// forwards cookies.
		con.setInstanceFollowRedirects(false);

		return doWithConn(con);
	}
	public static Map<String, Object> doGet(String baseurl) throws IOException {

		URL url = new URL(baseurl);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		
		con.setConnectTimeout(TIMEOUT);
		con.setRequestMethod("GET");
		con.setInstanceFollowRedirects(false);

		return doWithConn(con);
	}

	private static Map<String, Object> doWithConn(HttpURLConnection con) throws IOException {
		Map<String, Object> resultMap;

		InputStream is = null;

		// getResponseCode sends the request if it has not been sent. Only a 302 triggers the
		// manual hop, and the redirected reply is not checked for a further redirect.
		if (con.getResponseCode() == 302) {
			String rloc = con.getHeaderField("location");
			String cookies = con.getHeaderField("set-cookie");

			Log.v(TAG, "redirection URL = " + rloc);

			URL url = new URL(rloc);
			HttpURLConnection rcon = (HttpURLConnection) url.openConnection();

			if (cookies != null) {
				rcon.setRequestProperty("Cookie", cookies);
			}

			resultMap = new HashMap<String, Object>();
			// getInputStream throws for error statuses such as 404, so the body is then read from
			// getErrorStream. That stream can be null when the reply has no body.
			try {
				is = rcon.getInputStream();
			} catch (IOException e) {
				is = rcon.getErrorStream();
			}

			// The map reports the redirect target's status, not the 302.
			resultMap.put(RESP_CODE, String.valueOf(rcon.getResponseCode()));
			resultMap.put(RESP_RETURN, Utils.getContent(is));

			rcon.disconnect();

		} else {
			resultMap = new HashMap<String, Object>();
			try {
				is = con.getInputStream();
			} catch (IOException e) {
				is = con.getErrorStream();
			}
			resultMap.put(RESP_CODE, String.valueOf(con.getResponseCode()));
			resultMap.put(RESP_RETURN, Utils.getContent(is));

			con.disconnect();
		}
		return resultMap;
	}

	// Names are URL-encoded here; values are expected to be encoded by the caller.
	public static String formatParams(Map<String, String> parameters) {
		// For a TreeMap {b=2, a=1} this gives "a=1&b=2". '&' is added only when another entry
		// follows, so there is no trailing separator. A null or empty map gives "".
		StringBuffer params = new StringBuffer();
		if (parameters != null) {
			Iterator<String> iter = parameters.keySet().iterator();

			while (iter.hasNext()) {
				String name = iter.next();
				String value = parameters.get(name);

				params.append(UrlEncoderUtils.encode(name, true));
				params.append('=');
				params.append(value);
				if (iter.hasNext()) {
					params.append('&');
				}
			}
		}

		return params.toString();
	}

	private static HttpURLConnection getHttpCon(String baseurl, TreeMap<String, String> params)
			throws IOException {
		// With a null or empty map the URL ends in a bare '?'.
		String urlStr = new StringBuilder(String.valueOf(baseurl)).append('?').append(formatParams(params))
				.toString();

		Log.v(TAG, urlStr);
		URL url = new URL(urlStr);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setConnectTimeout(TIMEOUT);

		return con;
	}

	/**
	 * Uses whatever scheme baseurl has and the platform's default TLS setup. The parameters travel
	 * in the body, not the URL.
	 */
	public static Map<String, Object> doHttpsPost(String baseurl, TreeMap<String, String> params) throws IOException {
		
		String urlStr = baseurl;
		Log.v(TAG, urlStr);
		URL url = new URL(urlStr);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		
		con.setConnectTimeout(TIMEOUT);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		// The body must be written and the stream closed before doWithConn calls getResponseCode,
		// which completes the exchange.
		con.connect();
		
		OutputStream os = con.getOutputStream();
		
		// getBytes() uses the platform default charset. No Content-Type header is set here.
		os.write(formatParams(params).getBytes());
		os.flush();
		os.close();
		
		return doWithConn(con);

	}
	

	public static class PlatformHostnameVerifier implements HostnameVerifier {
		/**
		 * Captures whatever default verifier HttpsURLConnection holds when this class is first
		 * loaded. Defaults changed later are not picked up.
		 */
		private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_VERIFIER.verify(hostname, session);
		}
	}

	public static class PlatformTrustManager implements X509TrustManager {
		/**
		 * On each call this builds the default trust managers from the platform keystore, selected
		 * by passing a null KeyStore, and returns the first X509 one. Any setup failure is
		 * rethrown as CertificateException.
		 */
		private static X509TrustManager platformTrustManager() throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No X509TrustManager available");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				// If the platform manager cannot be built, an empty issuer list is returned
				// instead of an exception.
				return new X509Certificate[0];
			}
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// Throws when the chain fails platform validation. A failure to build the manager also
			// throws, which rejects the server.
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkClientTrusted(chain, authType);
		}
	}
}
