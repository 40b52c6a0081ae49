/*
 * Posts lists of parameter units to a web service as an ampersand-joined request body and wraps
 * each reply in a SpikeResponseMap. Before login, executeTransport lets through only requests
 * whose headerId is a login activity; headerId is set by newHeaderParamSet or setHeaderId. With
 * secure on, each call first runs prepareSecure, which fetches an RSA public key and session id
 * and makes a fresh Blowfish key. convertToTranport then Blowfish-encrypts every unit and appends
 * the RSA-encrypted key. Network and setup failures come back as a STATUS FALSE, CDE 404 map
 * rather than as exceptions.
 */
package com.daldevex.spikeservice.connect;

import com.daldevex.spikeservice.utils.SpikeBinaryObjectUtils;
import com.daldevex.spikeservice.utils.SpikeRandomNoHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sun.security.rsa.RSAPublicKeyImpl;
import sun.security.util.DerValue;

@SuppressWarnings("restriction")
public class DefaultSpikeWebTransport implements WebTransport {

	/**
	 * The default URL used to communicate with the web service.
	 */
	public static final String SPIKE_SERVICE_URL = "http://www.gateway.example/service/";

	/**
	 * Base address; executeTransport appends targetPath to it in TEXT and BINARY mode, and
	 * executeBinaryTransport appends its own urlPath.
	 */
	private String serviceUrl;

	private int transportOption;

	private boolean multiPartOption;

	/**
	 * Only stored and returned here; no request path in this class reads it.
	 */
	private boolean responseRequired = true;

	/**
	 * Set by prepareSecure and cleared when the exchange fails; while it is null,
	 * convertToTranport sends units in plain form.
	 */
	private Cipher blowFishCipher;

	/**
	 * When true, every executeTransport call performs a new key exchange, so each request uses its
	 * own Blowfish key and session.
	 */
	private boolean secure;

	private boolean loggedIn;

	/**
	 * RSA-encrypted bytes of the current Blowfish key; convertToTranport hex-codes them into the
	 * "secure" field.
	 */
	private byte[] encryptedBlowfishKey;

	private TransportMode mode = TransportMode.TEXT;

	/**
	 * Sets the URL of the web service for the WebTransport.
	 * 
	 * @param serviceLine the URL that will be used to connect to the web service.
	 */
	public void setServiceLine(String serviceLine) {
		this.serviceUrl = serviceLine;
	}

	public final void setSecure(boolean secure) {
		this.secure = secure;
	}

	public void initialize(Map<String, String> settings) {

	}

	/**
	 * Uses the default service URL.
	 */
	public DefaultSpikeWebTransport() {
		serviceUrl = SPIKE_SERVICE_URL;
	}

	public DefaultSpikeWebTransport(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public char getType() {
		return 'g';
	}

	public void setLogin(boolean login) {
		this.loggedIn = login;
	}

	/**
	 * Key exchange: posts act=secureme in plain form, reads the hex-coded public key from PKEY and
	 * the session id from SESSION, then builds a 16-character Blowfish key and encrypts that key
	 * under RSA. Returns the session id, or null on any exception.
	 */
	private String prepareSecure() {

		try {
			List<ParamUnit> activities = new ArrayList<ParamUnit>();
			activities.add(new ParamUnit("act", "secureme"));
			String datatrans = convertNoSecureToTranport(activities, null);
			// Posts to serviceUrl without targetPath, unlike the TEXT and BINARY request paths.
			String response = readWebActivity(this.serviceUrl, datatrans);
			SpikeResponseMap resp = new SpikeResponseMap(response);
			String pkey = resp.get("PKEY");
			Cipher cipher = Cipher.getInstance("RSA");
			PublicKey publicKey = RSAPublicKeyImpl.parse(new DerValue(SpikeBinaryObjectUtils.hexaBinData(pkey)));
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			String sessionId = resp.get("SESSION");
			String blowfishKey = SpikeRandomNoHelper.generateRandomAlphabet62Key(16);
			SecretKeySpec skeySpecBlowfish = new SecretKeySpec(blowfishKey.getBytes(), "Blowfish");

			blowFishCipher = Cipher.getInstance("Blowfish");
			blowFishCipher.init(Cipher.ENCRYPT_MODE, skeySpecBlowfish);
			// The same key bytes that initialise the Blowfish cipher are RSA-encrypted, so the
			// server can recover the key that decrypts the parameters.
			encryptedBlowfishKey = cipher.doFinal(blowfishKey.getBytes());
			return sessionId;
		} catch (Exception exception) {
			exception.printStackTrace();
			blowFishCipher = null;
			return null;
		}

	}

	/**
	 * Sets the transport mode of the web transport.
	 * 
	 * @see TransportMode
	 * 
	 * @param mode The transport mode to use.
	 */
	public void setTransportMode(TransportMode mode) {
		this.mode = mode;
	}

	public TransportMode getMode() {
		return mode;
	}

	/**
	 * Suffix added to serviceUrl for TEXT and BINARY requests; empty by default.
	 */
	private String targetPath = "";

	public void setTargetPath(String target) {
		this.targetPath = target;
	}

	public SpikeResponseMap executeTransport(List<ParamUnit> activities) {

		HashMap<String, String> responseMap;

		// Only login activities may go through before the user is logged in. An empty list carries
		// no activity (the reachability check) and always goes through.
		if (!loggedIn && !activities.isEmpty()) {
			// Requires headerId to have been set before a non-empty request is made while logged
			// out.
			if (this.headerId.equalsIgnoreCase("shlogin") || this.headerId.equalsIgnoreCase("login")) {

			} else {
				responseMap = new HashMap<String, String>();
				responseMap.put("STATUS", "FALSE");
				responseMap.put("MSG", "Not Logged In To Network");
				responseMap.put("CDE", "404");
				return new SpikeResponseMap(responseMap);
			}
		}
		String sessionId = null;
		if (this.secure) {
			sessionId = prepareSecure();
		}

		try {
			// When the key exchange has failed, the request is not sent in plain text.
			if (this.secure && sessionId == null) {
				throw new IllegalStateException("Secure key exchange failed");
			}
			StringBuilder datatrans = convertToTranport(activities, sessionId);
			// BINARY returns the raw body and switches back to TEXT, so binary mode covers a
			// single call. Any mode other than BINARY or TEXT posts to serviceUrl without
			// targetPath.
			switch (mode) {
			case BINARY:
				byte[] binaryResponse = readBinaryActivity(this.serviceUrl + targetPath, datatrans.toString());
				setTransportMode(TransportMode.TEXT);
				return new SpikeResponseMap(binaryResponse);
			case TEXT:
				String response = readWebActivity(this.serviceUrl + targetPath, datatrans.toString());
				return new SpikeResponseMap(response);
			default:
				response = readWebActivity(this.serviceUrl, datatrans.toString());
				return new SpikeResponseMap(response);
			}

		} catch (Exception exp) {
			System.out.println("Unable to connect to server: " + exp.getMessage());
			// A failed call ends binary mode, as a completed one does.
			setTransportMode(TransportMode.TEXT);
			responseMap = new HashMap<String, String>();
			responseMap.put("STATUS", "FALSE");
			responseMap.put("MSG", "Could Not Connect to the Server From This Machine... Check Your Internet "
			        + "Connection Settings or Verify if there is a firewall on your network or configure your proxy"
			        + " settings. If This Problem Persists, Please Restart Your Connection");
			// ERROR carries the exception's own message, while MSG stays a fixed hint for the
			// user.
			responseMap.put("ERROR", exp.getMessage());
			responseMap.put("CDE", "404");
			return new SpikeResponseMap(responseMap);
		}
	}

	/**
	 * Sends raw bytes with no login check, no key exchange and no targetPath; urlPath is appended
	 * directly to serviceUrl.
	 */
	public SpikeResponseMap executeBinaryTransport(String urlPath, byte[] data,
	        SpikeBinaryTransportStatusTracker transportStatusTracker) {

		HashMap<String, String> responseMap;
		try {
			String response = postBinaryData(this.serviceUrl + urlPath, data, transportStatusTracker);
			return new SpikeResponseMap(response);
		} catch (Exception exception) {
			System.out.println("Unable to connect to server: " + exception.getMessage());
			responseMap = new HashMap<String, String>();
			responseMap.put("STATUS", "FALSE");
			responseMap.put("MSG",
			        "Could Not Connect to the server channel from This Machine... Check Your Internet "
			                + "Connection Settings or Verify if there is a firewall on your network or configure your proxy"
			                + " settings. If This Problem Persists, Please Restart Your Connection");
			responseMap.put("ERROR", exception.getMessage());
			responseMap.put("CDE", "404");
			return new SpikeResponseMap(responseMap);
		}
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * Streams data in 4096-byte chunks and calls the tracker after each one. For 10000 bytes the
	 * tracker receives (10000, 4096), (10000, 8192), then (10000, 10000). Only the first response
	 * line is returned, and it is null if the body is empty.
	 */
	public String postBinaryData(String appUrl, byte[] data, SpikeBinaryTransportStatusTracker tracker)
	        throws Exception {

		URL url = new URL(appUrl);
		URLConnection conn = url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);

		InputStream input = new ByteArrayInputStream(data);
		OutputStream outData = conn.getOutputStream();
		long totalLength = data.length;
		long totalLengthSent = 0;
		int bufRead = 0;
		byte[] wbuffer = new byte[4096];

		while ((bufRead = input.read(wbuffer)) != -1) {
			outData.write(wbuffer, 0, bufRead);
			totalLengthSent += bufRead;
			if (tracker != null) {
				tracker.onTransportStatus(totalLength, totalLengthSent);
			}
		}

		// Get the response
		BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String response = rd.readLine();
		rd.close();
		outData.close();
		return response;
	}

	/**
	 * Writes the text body, then collects the entire response as bytes in 4096-byte reads until
	 * end of stream.
	 */
	public byte[] readBinaryActivity(String appUrl, String data) throws Exception {

		URL url = new URL(appUrl);
		URLConnection conn = url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		// Send Request
		OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		wr.write(data);
		wr.flush();

		// Get the response
		// Downloading data from the server
		InputStream dstream = conn.getInputStream();

		ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int readByte = 0;
		while ((readByte = dstream.read(buf)) != -1) {
			outBuffer.write(buf, 0, readByte);
		}
		return outBuffer.toByteArray();
	}

	/**
	 * Posts the body and joins the response lines with "\n".
	 */
	public String readWebActivity(String appUrl, String data) throws Exception {
		URL url = new URL(appUrl);
		URLConnection conn = url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		// Send Request
		OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		wr.write(data);
		wr.flush();

		// Get the response
		BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String response = "";
		StringBuilder buf = new StringBuilder();
		while ((response = rd.readLine()) != null) {
			buf.append(response).append("\n");
		}
		// Drops the trailing newline: lines "A" and "B" give "A\nB\n", which becomes "A\nB". A
		// single empty line leaves length 1, so "\n" is returned unchanged.
		if (buf.length() > 1) {
			buf.deleteCharAt(buf.length() - 1);
		}
		rd.close();
		wr.close();
		return buf.toString();
	}

	public boolean isResponseRequired() {
		return this.responseRequired;
	}

	/**
	 * Sets if a response is required to be parsed from the web service.
	 * 
	 * @param req <b>true</b> if a response is required to be parsed.
	 */
	public void setResponseRequired(boolean req) {
		this.responseRequired = req;
	}

	/**
	 * Encrypts only when a cipher and a session both exist. Every unit is followed by "&", so the
	 * body always ends in the noise field. For example, two plain units give "u1&u2&noise=" plus a
	 * 7-character key. In secure form, noise carries the session id and a secure field follows.
	 */
	public StringBuilder convertToTranport(List<ParamUnit> units, String session) {
		StringBuilder databuf = new StringBuilder();
		String keyCipher;
		for (ParamUnit paramUnit : units) {
			if (blowFishCipher != null && session != null) {
				databuf.append(paramUnit.secureTransport(blowFishCipher)).append("&");
			} else {
				databuf.append(paramUnit.transportString()).append("&");
			}
		}
		if (blowFishCipher != null && session != null) {
			keyCipher = SpikeBinaryObjectUtils.binHexaData(encryptedBlowfishKey);
			databuf.append("noise=").append(session);
			databuf.append("&secure=").append(keyCipher);
		} else {

			databuf.append("noise=").append(SpikeRandomNoHelper.generateKey(7));
		}
		return databuf;
	}

	/**
	 * Used only for the key exchange request; it stays plain even if a cipher from an earlier call
	 * is still set.
	 */
	private String convertNoSecureToTranport(List<ParamUnit> units, String session) {
		StringBuilder databuf = new StringBuilder();
		for (ParamUnit paramUnit : units) {
			databuf.append(paramUnit.transportString()).append("&");
		}
		databuf.append("noise=").append(SpikeRandomNoHelper.generateKey(7));
		return databuf.toString();
	}

	public String getHeaderId() {
		return headerId;
	}

	public void setHeaderId(String headerId) {
		this.headerId = headerId;
	}

	/**
	 * The activity name that executeTransport checks against "login" and "shlogin",
	 * case-insensitively, before login.
	 */
	private String headerId;

	/**
	 * Records the activity as headerId for the login gate. Returns a LinkedList holding only a
	 * WebPortParamUnit for that activity, which callers can extend before passing it to
	 * executeTransport.
	 */
	public List<ParamUnit> newHeaderParamSet(String activity) {
		headerId = activity;
		List<ParamUnit> activities = new LinkedList<ParamUnit>();
		ParamUnit param = new WebPortParamUnit(activity);
		activities.add(param);
		return activities;
	}

}
