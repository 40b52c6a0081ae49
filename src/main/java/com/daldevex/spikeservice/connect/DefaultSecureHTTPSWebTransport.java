/*
 * Sends the service's requests over HTTPS with OkHttp and trusts only one server certificate. The
 * constructor turns the hex text into that certificate, puts it alone in an empty key store, and
 * builds the trust manager and TLS context from that store. All three overridden calls go through
 * post. Form data is sent as URL-encoded form text, and file parts are sent as raw octet-stream
 * bytes.
 */
package com.daldevex.spikeservice.connect;

import com.daldevex.spikeservice.utils.SpikeBinaryObjectUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the web service over HTTPS, trusting only the server certificate it is given (as hex of
 * its PEM or DER encoding).
 */
public class DefaultSecureHTTPSWebTransport extends DefaultSpikeWebTransport {

	private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded");
	private static final MediaType BINARY = MediaType.get("application/octet-stream");

	private final OkHttpClient client;

	public DefaultSecureHTTPSWebTransport(String certHex, String serviceUrl) {
		super(serviceUrl);
		try {
			// hexaBinData reads two hex digits per byte. Any failure from here on, whether bad hex
			// or an unreadable certificate, becomes the IllegalArgumentException below.
			Certificate cert = CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(SpikeBinaryObjectUtils.hexaBinData(certHex)));
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) sets up an empty store, which setCertificateEntry needs before it
			// will take the certificate.
			trusted.load(null, null);
			trusted.setCertificateEntry("service", cert);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
			// OkHttp needs the trust manager together with the socket factory built from the same
			// managers.
			X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, tmf.getTrustManagers(), null);
			client = new OkHttpClient.Builder().sslSocketFactory(ssl.getSocketFactory(), trustManager)
					.addInterceptor(new LoggingInterceptor(null)).build();
		} catch (Exception e) {
			throw new IllegalArgumentException("Unusable service certificate", e);
		}
	}

	/**
	 * The caller owns the returned response and closes it, as each override does with
	 * try-with-resources. A non-2xx answer is closed here before the IOException is thrown.
	 */
	private Response post(String url, RequestBody body) throws IOException {
		Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException("Server returned HTTP " + response.code() + " for " + url);
		}
		return response;
	}

	@Override
	public String readWebActivity(String url, String data) throws Exception {
		try (Response response = post(url, RequestBody.create(data, FORM))) {
			return response.body().string();
		}
	}

	@Override
	public byte[] readBinaryActivity(String url, String data) throws Exception {
		try (Response response = post(url, RequestBody.create(data, FORM))) {
			return response.body().bytes();
		}
	}

	@Override
	public String postBinaryData(String url, byte[] data, SpikeBinaryTransportStatusTracker tracker)
			throws Exception {
		try (Response response = post(url, RequestBody.create(data, BINARY))) {
			// The tracker hears only once, after the whole part is accepted, with sent equal to
			// total.
			if (tracker != null) {
				tracker.onTransportStatus(data.length, data.length);
			}
			return response.body().string();
		}
	}
}
