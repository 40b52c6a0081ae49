package com.daldevex.spikeservice;

import com.daldevex.data.utils.MapsUtil;
import com.daldevex.spike.params.RemoteSpikeObject;
import com.daldevex.spikeservice.bean.SupportTickets;
import com.daldevex.spikeservice.bean.UserAccountInfo;
import com.daldevex.spikeservice.cloud.CloudPicturePackItemTransfer;
import com.daldevex.spikeservice.cloud.CloudTransferOperation;
import com.daldevex.spikeservice.cloud.CloudTransferProgressMonitor;
import com.daldevex.spikeservice.cloud.publish.MobileWebContent;
import com.daldevex.spikeservice.cloud.publish.MobileWebPictureElement;
import com.daldevex.spikeservice.cloud.publish.forms.MobileForm;
import com.daldevex.spikeservice.connect.DefaultSecureHTTPSWebTransport;
import com.daldevex.spikeservice.connect.DefaultSpikeWebTransport;
import com.daldevex.spikeservice.connect.ParamUnit;
import com.daldevex.spikeservice.connect.SpikeBinaryTransportStatusTracker;
import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.connect.WebTransport;
import com.daldevex.spikeservice.madex.MadexEncoder;
import com.daldevex.spikeservice.utils.SpikeBinaryObjectUtils;
import com.daldevex.spikeservice.utils.SpikeRandomNoHelper;
import com.daldevex.spikeservice.utils.SpikeServiceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client API for the Spike web service. It covers account management, SMS and
 * e-mail sending, cloud file storage, mobile content and form publishing,
 * support tickets, object messaging and chat.
 */
public class SpikeService {

	private WebTransport transport;
	private String userAccountId;
	private String username;
	private String password;
	// version of this api
	private static final String versionId = "0.8alpha";
	private UserAccountInfo defaultInfo;
	private String developerId;
	private String secureToken;
	private boolean loggedIn;
	private boolean secure;
	// overrides the transport's service url for cloud transfers
	private String cloudServerUrl;

	/**
	 * Creates instance of spikeservice
	 */
	public SpikeService() {
		transport = new DefaultSpikeWebTransport();
	}

	/**
	 * Creates instance of spikeservice
	 *
	 * @param serverURL
	 */
	public SpikeService(String serverURL) {
		transport = new DefaultSpikeWebTransport(serverURL);
	}

	/**
	 * Creates instance of spikeservice. The non secure transport is used when
	 * the server url points to this machine or a site local address.
	 *
	 * @param serverURL
	 * @param secureTransport
	 * @param nonSecureTransport
	 */
	public SpikeService(String serverURL, WebTransport secureTransport,
			WebTransport nonSecureTransport) {
		String hostIp = "127.0.0.1";
		String hostname = "localhost";
		// If this machine's own name or address cannot be found, the fallback values stay in place
		// and the match rests on the other tests.
		try {
			hostIp = InetAddress.getLocalHost().getHostAddress();
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {

		}
		boolean localaddress = false;
		// A malformed url or a failed lookup is swallowed and leaves localaddress false, so such
		// urls get the secure transport.
		try {
			URL url = new URL(serverURL);
			localaddress = InetAddress.getByName(url.getHost())
					.isSiteLocalAddress();
		} catch (Exception e) {
		}

		if (serverURL.startsWith("http://localhost:8080")
				|| serverURL.startsWith("http://" + hostIp + ":8080")
				|| serverURL.startsWith("http://" + hostname + ":8080")
				|| localaddress) {
			System.out.println("Ignoring SSL due to localhost");
			transport = nonSecureTransport;
		} else {
			transport = secureTransport;
		}
	}

	/**
	 * Creates instance of spikeservice
	 *
	 * @param serverURL
	 * @param secure
	 * @param certHex
	 */
	public SpikeService(String serverURL, boolean secure, String certHex) {
		if (secure) {
			String hostIp = "127.0.0.1";
			String hostname = "localhost";
			try {
				hostIp = InetAddress.getLocalHost().getHostAddress();
				hostname = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {

			}
			boolean localaddress = false;
			try {
				URL url = new URL(serverURL);
				localaddress = InetAddress.getByName(url.getHost())
						.isSiteLocalAddress();
			} catch (Exception e) {
			}

			// Same local test as the three-transport constructor. Only a url that is not local
			// gets the certificate-based HTTPS transport.
			if (serverURL.startsWith("http://localhost:8080")
					|| serverURL.startsWith("http://" + hostIp + ":8080")
					|| serverURL.startsWith("http://" + hostname + ":8080")
					|| localaddress) {
				System.out.println("Ignoring SSL due to localhost");

				transport = new DefaultSpikeWebTransport(serverURL);
			} else {

				transport = new DefaultSecureHTTPSWebTransport(certHex,
						serverURL);
			}
		} else {
			// With secure false, certHex is ignored and the plain transport is used for any url.
			transport = new DefaultSpikeWebTransport(serverURL);
		}
	}

	/**
	 * Created instance of this API Object
	 *
	 * @param userAccountId
	 * @param password
	 */
	public SpikeService(String userAccountId, String password) {
		transport = new DefaultSpikeWebTransport();
		// No defaultInfo is built here, so sendBasicMessageNow and publishMobileContent call
		// loginAccount first.
		this.userAccountId = userAccountId;
		this.username = "";
		this.password = password;
	}

	/**
	 * Created instance of this API Object
	 *
	 * @param serverURL
	 * @param userAccountId
	 * @param password
	 */
	public SpikeService(String serverURL, String userAccountId, String password) {
		// Delegates with secure false, so this form always uses the plain transport.
		this(serverURL, userAccountId, password, false, null);
	}

	/**
	 * Created instance of this API Object
	 *
	 * @param serverURL
	 * @param userAccountId
	 * @param password
	 * @param secure
	 * @param certHex
	 */
	public SpikeService(String serverURL, String userAccountId,
			String password, boolean secure, String certHex) {
		if (secure) {
			String hostIp = "127.0.0.1";
			String hostname = "localhost";
			try {
				hostIp = InetAddress.getLocalHost().getHostAddress();
				hostname = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {

			}
			boolean localaddress = false;
			try {
				URL url = new URL(serverURL);
				localaddress = InetAddress.getByName(url.getHost())
						.isSiteLocalAddress();
			} catch (Exception e) {
			}

			// Same local test as above. certHex is used only when secure is true and the url is
			// not local.
			if (serverURL.startsWith("http://localhost:8080")
					|| serverURL.startsWith("http://" + hostIp + ":8080")
					|| serverURL.startsWith("http://" + hostname + ":8080")
					|| localaddress) {
				System.out.println("Ignoring SSL due to localhost");
				transport = new DefaultSpikeWebTransport(serverURL);

			} else {
				transport = new DefaultSecureHTTPSWebTransport(certHex,
						serverURL);
			}
		} else {
			transport = new DefaultSpikeWebTransport(serverURL);
		}
		this.userAccountId = userAccountId;
		this.username = "";
		this.password = password;
		// password must not be null here, since its characters are copied into defaultInfo.
		// username is always the empty string at this point.
		defaultInfo = new UserAccountInfo(userAccountId, username,
				password.toCharArray(), "2", "", "", "", "", "", "", new Date());
	}

	/**
	 * Created instance of this API Object
	 *
	 * @param defaultInfo
	 */
	private SpikeService(UserAccountInfo defaultInfo) {
		// Copies the credentials out of the given info; its char[] password is turned into a
		// String. The transport is not set by this constructor.
		this.defaultInfo = defaultInfo;
		this.userAccountId = defaultInfo.getUserAccountId();
		this.username = defaultInfo.getUsername();
		this.password = new String(defaultInfo.getPassword());
	}

	/**
	 * Get Api Information
	 *
	 * @return
	 */
	public String getAPIVersionInfo() {
		return "Example Messaging Service Version " + versionId;
	}

	/**
	 * Generic method to get web data from any valid webpage. Use it when the
	 * other web transport methods in this api do not cover the request.
	 *
	 * @param appUrl
	 *            is the target web service url
	 * @param data
	 *            is the request data
	 * @return the web response from the destination
	 * @throws java.lang.Exception
	 */
	public String readWebActivity(String appUrl, String data) throws Exception {
		return transport.readWebActivity(appUrl, data);
	}

	/**
	 * Same as calling executeTransport on the current transport; the methods below use both forms.
	 */
	private SpikeResponseMap completeProcess(List<ParamUnit> activities) {
		return transport.executeTransport(activities);
	}

	/**
	 * Returns the url used for cloud transfers: the configured cloud server
	 * url, or the transport's service url when none is set.
	 *
	 * @return
	 */
	public String getCloudServerUrl() {
		// An empty cloud server url counts as unset, just like null.
		if (cloudServerUrl == null || cloudServerUrl.isEmpty()) {
			return transport.getServiceUrl();
		} else {
			return this.cloudServerUrl;
		}
	}

	public void setCloudServerUrl(String cloudServerUrl) {
		this.cloudServerUrl = cloudServerUrl;
	}

	public void setUserAccountId(String userAccountId) {
		this.userAccountId = userAccountId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sets whether the transport uses secure connections
	 *
	 * @param secure
	 */
	@Deprecated
	public final void setSecure(boolean secure) {
		// Only forwards the flag to the transport that the constructor already chose.
		transport.setSecure(secure);
	}

	/**
	 * Tells if Server Is Reachable
	 *
	 * @return
	 */
	public Boolean serviceReachable() {
		// An empty list is sent, without the header set that newHeaderParamSet would add.
		SpikeResponseMap resp = transport.executeTransport(new ArrayList());
		// Prefixing "" turns a missing SC entry into the text "null", so no NullPointerException
		// arises. Only the text "Server OK", in any letter case, counts as reachable.
		if (("" + resp.get("SC"))
				.equalsIgnoreCase("Server OK")) {
			return true;
		} else if (resp.getStatusCode() == 404) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Get Default Info
	 *
	 * @return
	 */
	public UserAccountInfo getDefaultInfo() {
		return defaultInfo;
	}

	/**
	 * Gets the current developer id of this api instance
	 *
	 * @return
	 */
	public String getDeveloperId() {
		return developerId;
	}

	/**
	 * Sets the developer id used when registering new accounts.
	 *
	 * @param developerId
	 *            the registered developer id
	 */
	public void setDeveloperId(String developerId) {
		this.developerId = developerId;
	}

	/**
	 * Registers A New Account.
	 * <p>
	 * This Method Will Fail If developer id Is Not Set.
	 *
	 * @param registerName
	 * @param email
	 * @param mobile
	 * @param username
	 * @param password
	 * @return
	 */
	public SpikeResponseMap registerNewAccount(String registerName,
			String email, String mobile, String username, String password) {
		return registerNewAccount(registerName, email, mobile, "Not Provided",
				username, password, "", "Nigeria");
	}

	/**
	 * Registers A New Account.
	 * <p>
	 * This Method Will Fail If developer id Is Not Set.
	 *
	 * @param registerName
	 * @param email
	 * @param mobile
	 * @param address
	 * @param username
	 * @param password
	 * @param state
	 * @param country
	 * @return
	 */
	public final SpikeResponseMap registerNewAccount(String registerName,
			String email, String mobile, String address, String username,
			String password, String state, String country) {
		// Fails locally, without a request, when no developer id is set. An empty id counts as
		// missing.
		if (developerId == null || developerId.equalsIgnoreCase("")) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Please Provide A Registered Developer ID;");
		}
		List activities = transport.newHeaderParamSet("register");
		activities.add(new ParamUnit("ab", ""));
		activities
				.add(new ParamUnit("aa", registerName));
		activities.add(new ParamUnit("al", address));
		activities.add(new ParamUnit("am", mobile));
		activities.add(new ParamUnit("ag", email));
		activities.add(new ParamUnit("ae",
				username));
		activities.add(new ParamUnit("af",
				password));
		activities.add(new ParamUnit("ah", state));
		activities.add(new ParamUnit("cg", country));
		activities.add(new ParamUnit("bi", ""));
		activities.add(new ParamUnit("bg", "developer"));
		activities.add(new ParamUnit("bh", "1"));
		activities.add(new ParamUnit("bj",
				developerId));

		// The local host name goes under bs. A failed lookup sends Unknown instead, so the request
		// still carries the key.
		try {
			java.net.InetAddress addr = java.net.InetAddress.getLocalHost();
			activities.add(new ParamUnit("bs", addr
					.getHostName()));
		} catch (Exception e) {
			e.printStackTrace();
			activities.add(new ParamUnit("bs",
					"Unknown"));
		}

		activities.add(new ParamUnit("ai",
				"SPIKE"));
		SpikeResponseMap resp = transport.executeTransport(activities);
		// A successful registration replaces defaultInfo but does not mark the instance as logged
		// in.
		if (resp.getBoolStatus()) {
			defaultInfo = resp.getLocalUserAccount();
			System.out.println(defaultInfo);
		}
		return resp;
	}

	/**
	 * Load Credit To Current Account
	 *
	 * @param creditRechargeCode
	 * @return
	 */
	public SpikeResponseMap loadCredit(String creditRechargeCode) {
		List activities = transport.newHeaderParamSet("loadcredit");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("av",
				creditRechargeCode));
		return transport.executeTransport(activities);
	}

	/**
	 * Load Credit To Another Account
	 *
	 * @param creditRechargeCode
	 * @param licenseCode
	 * @return
	 */
	public SpikeResponseMap loadCredit(String creditRechargeCode,
			String licenseCode) {
		List activities = transport.newHeaderParamSet("loadcredit");
		activities.add(new ParamUnit("ab", licenseCode));
		activities.add(new ParamUnit("av",
				creditRechargeCode));
		return transport.executeTransport(activities);
	}

	/**
	 * Check Amount Remaining In Credit Account
	 *
	 * @param info
	 * @return
	 */
	public SpikeResponseMap checkAccountBalance(UserAccountInfo info) {
		List activities = transport.newHeaderParamSet("checkbalance");
		activities.add(new ParamUnit("ab", info
				.getUserAccountId()));
		activities.add(new ParamUnit("bg", "developer"));
		return transport.executeTransport(activities);
	}

	/**
	 * Check Amount Remaining In Credit Account
	 *
	 * @param accountId
	 * @return
	 */
	public SpikeResponseMap checkAccountBalance(String accountId) {
		List activities = transport.newHeaderParamSet("checkbalance");
		activities.add(new ParamUnit("ab", accountId));
		activities.add(new ParamUnit("bg", "developer"));
		return transport.executeTransport(activities);
	}

	/**
	 * Send EMail Now
	 *
	 * @param licenseCode
	 * @param destination
	 * @param body
	 * @param subject
	 * @return the server response
	 */
	public SpikeResponseMap sendEmail(String licenseCode, String destination,
			String body, String subject) {
		List activities = transport.newHeaderParamSet("sendemail");
		activities.add(new ParamUnit("ab", licenseCode));
		activities.add(new ParamUnit("db", body));
		activities.add(new ParamUnit("dc", destination));
		activities.add(new ParamUnit("da", subject));
		return transport.executeTransport(activities);
	}

	/**
	 * Send EMail Now
	 *
	 * @param destination
	 * @param body
	 * @param subject
	 * @return the server response
	 */
	public SpikeResponseMap sendEmail(String destination, String body,
			String subject) {
		List activities = transport.newHeaderParamSet("sendemail");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("db", body));
		activities.add(new ParamUnit("dc", destination));
		activities.add(new ParamUnit("da", subject));
		return transport.executeTransport(activities);
	}

	/**
	 * Invokes ObjectActivity...
	 *
	 * @param methodId
	 * @param object
	 * @return
	 */
	public SpikeResponseMap invokeObjectActivity(String methodId, Object object) {
		List activities = transport.newHeaderParamSet(methodId);
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("bg", "developer"));
		// The whole object is Madex-encoded into one value under di.
		String objectStr = MadexEncoder.encodeObjectToMadex(object);
		activities.add(new ParamUnit("di", objectStr));
		return transport.executeTransport(activities);
	}

	/**
	 * Invokes an activity with the object sent as JSON
	 *
	 * @param methodId
	 * @param object
	 * @return
	 */
	public SpikeResponseMap invokeJsonObjectActivity(String methodId, Object object) {
		List activities = transport.newHeaderParamSet(methodId);
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("bg", "developer"));
		
		// A new Gson is built on each call. Dates use the pattern yyyy-MM-dd'T'HH:mm:ssZ, where Z
		// writes the zone as an offset such as +0100.
		Gson gson = new GsonBuilder()
		            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
		String dataStr = gson.toJson(object);
		activities.add(new ParamUnit("json", dataStr));
		return transport.executeTransport(activities);
	}
	
	/**
	 * Deletes A Cloud Object
	 *
	 * @param cloudClassName
	 * @param webId
	 * @return
	 */
	public SpikeResponseMap deleteCloudObject(String cloudClassName, String webId) {
		List activities = transport.newHeaderParamSet("deleteObject");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("bg", "developer"));
		activities.add(new ParamUnit("ccn", cloudClassName));
		activities.add(new ParamUnit("wb", webId));
		return transport.executeTransport(activities);
	}
	
	/**
	 * Invokes ObjectActivity with key/value parameters
	 *
	 * @param methodId
	 * @param params
	 * @return
	 */
	public SpikeResponseMap invokeObjectActivity(String methodId,
			Object... params) {
		// Each value is Madex-encoded and sent under its own key, after the header keys. The order
		// follows the key set of the map that MapsUtil.map returns.
		Map<String, Object> parameters = MapsUtil.map(params);
		List activities = transport.newHeaderParamSet(methodId);
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("bg", "developer"));
		Set<String> keys = parameters.keySet();
		for (String string : keys) {
			String objectStr = MadexEncoder.encodeObjectToMadex(parameters.get(string));
			activities.add(new ParamUnit(string, objectStr));
		}
		return transport.executeTransport(activities);
	}

	/**
	 * Invokes Given Activity
	 *
	 * @param methodId
	 * @param paramUnit
	 * @return
	 */
	public SpikeResponseMap invokeActivity(String methodId,
			ParamUnit paramUnit) {
		List activities = transport.newHeaderParamSet(methodId);
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("bg", "developer"));
		activities.add(paramUnit);
		return transport.executeTransport(activities);
	}

	/**
	 * Invoke Binary Stream Activity Request
	 *
	 * @param binServePath
	 * @param data
	 * @param tracker
	 * @return
	 */
	public SpikeResponseMap invokeStreamActivity(String binServePath,
			byte[] data, SpikeBinaryTransportStatusTracker tracker) {
		return transport.executeBinaryTransport(binServePath, data, tracker);
	}

	/**
	 * Invoke Get Server Object Params
	 *
	 * @return
	 */
	public SpikeResponseMap getServerBindings() {
		List activities = transport.newHeaderParamSet("getBindings");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		return transport.executeTransport(activities);
	}

	/**
	 * Invokes Given Activity
	 *
	 * @param methodId
	 * @param paramUnits
	 * @return
	 */
	public SpikeResponseMap invokeActivity(String methodId,
			ParamUnit... paramUnits) {
		// Empty varargs give an empty list and a request with only the header keys. A single
		// ParamUnit argument binds to the two-argument overload above instead, which sends the
		// same keys.
		return invokeActivity(methodId, Arrays.asList(paramUnits));
	}

	/**
	 * Invokes Given Activity
	 *
	 * @param methodId
	 * @param paramUnits
	 * @return
	 */
	public SpikeResponseMap invokeActivity(String methodId,
			List<ParamUnit> paramUnits) {

		List activities = transport.newHeaderParamSet(methodId);
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("bg", "developer"));

		// A null list sends only the header keys.
		if (paramUnits != null) {
			activities.addAll(paramUnits);
		}

		return transport.executeTransport(activities);
	}

	/**
	 * Invokes Given Activity
	 *
	 * @param methodId
	 * @param paramUnits
	 * @param license
	 * @param spikeId
	 * @return
	 */
	public SpikeResponseMap invokeActivity(String methodId,
			List<ParamUnit> paramUnits, String license, String spikeId) {
		// This form identifies the caller by license under cy and spikeId under ab, and sends no
		// password.
		List activities = this.getTransport().newHeaderParamSet(methodId);
		activities.add(new ParamUnit("cy", license));
		activities.add(new ParamUnit("ab", spikeId));
		activities.add(new ParamUnit("bg", "developer"));
		if (paramUnits != null) {
			activities.addAll(paramUnits);
		}

		return this.getTransport().executeTransport(activities);
	}

	/**
	 * Check Amount Remaining In Credit Account
	 *
	 * @return
	 */
	public SpikeResponseMap checkAccountBalance() {
		List activities = transport.newHeaderParamSet("checkbalance");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("bg", "developer"));
		return transport.executeTransport(activities);
	}

	/**
	 * Login an Account
	 *
	 * @param userAccountId
	 * @param mobileNo
	 * @param accountPassword
	 * @return
	 */
	public final SpikeResponseMap loginAccount(String userAccountId,
			String mobileNo, String accountPassword) {
		List activities = transport.newHeaderParamSet("login");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af",
				accountPassword));
		activities.add(new ParamUnit("am", mobileNo));

		SpikeResponseMap resp = transport.executeTransport(activities);

		// The logins set the logged-in flag and keep the account id and password for later calls.
		// The other account calls only replace defaultInfo.
		if (resp.getBoolStatus()) {
			defaultInfo = resp.getLocalUserAccount();
			this.userAccountId = defaultInfo.getUserAccountId();
			this.password = accountPassword;
			setLoggedIn(true);
		}

		return resp;
	}

	/**
	 * Activates or loads a user by mobile number
	 *
	 * @param mobileNo
	 * @param accountPassword
	 * @return
	 */
	public final SpikeResponseMap activateOrLoadUser(String mobileNo,
			String accountPassword) {
		List activities = transport.newHeaderParamSet("activatelogin");
		activities.add(new ParamUnit("af",
				accountPassword));
		activities.add(new ParamUnit("am", mobileNo));

		SpikeResponseMap resp = transport.executeTransport(activities);

		if (resp.getBoolStatus()) {
			defaultInfo = resp.getLocalUserAccount();
		}
		return resp;
	}

	/**
	 * Login and remind password of user
	 *
	 * @param mobileNo
	 * @param localPass
	 * @return
	 */
	public final SpikeResponseMap remidPasswordUser(String mobileNo,
			String localPass) {
		List activities = transport.newHeaderParamSet("remindPasswordAct");
		activities
				.add(new ParamUnit("af", localPass));
		activities.add(new ParamUnit("am", mobileNo));

		SpikeResponseMap resp = transport.executeTransport(activities);

		if (resp.getBoolStatus()) {
			defaultInfo = resp.getLocalUserAccount();
		}
		return resp;
	}

	/**
	 * This method is to update password
	 *
	 * @param useraccountId
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
	public final SpikeResponseMap updatePassword(String useraccountId,
			String oldPassword, String newPassword) {
		List activities = transport.newHeaderParamSet("updatePass");
		activities.add(new ParamUnit("ab", useraccountId));
		activities
				.add(new ParamUnit("af", oldPassword));
		activities.add(new ParamUnit("naf",
				newPassword));

		SpikeResponseMap resp = transport.executeTransport(activities);

		if (resp.getBoolStatus()) {
			defaultInfo = resp.getLocalUserAccount();
		}
		return resp;
	}

	/**
	 * Check if mobile number is available
	 *
	 * @param mobileNo
	 * @return
	 */
	public final SpikeResponseMap isMobileAvailable(String mobileNo) {
		List activities = transport.newHeaderParamSet("isMobileAvailable");

		activities.add(new ParamUnit("am", mobileNo));

		return transport.executeTransport(activities);
	}

	/**
	 * Login An Account
	 *
	 * @param userAccountId
	 * @param mobileNo
	 * @param email
	 * @param accountPassword
	 * @return
	 */
	public final SpikeResponseMap loginAccount(String userAccountId,
			String mobileNo, String email, String accountPassword) {
		List activities = transport.newHeaderParamSet("login");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("af",
				accountPassword));
		activities.add(new ParamUnit("am", mobileNo));
		activities.add(new ParamUnit("ag", email));

		SpikeResponseMap resp = transport.executeTransport(activities);

		if (resp.getBoolStatus()) {
			defaultInfo = resp.getLocalUserAccount();
			this.userAccountId = defaultInfo.getUserAccountId();
			this.password = accountPassword;
			setLoggedIn(true);
		}

		return resp;
	}

	/**
	 * Reminds the password of a user or registers a new one by mobile number
	 *
	 * @param userMobile
	 * @param registerName
	 * @return
	 */
	public final SpikeResponseMap remindOrRegisterUserByMobile(String userMobile,
			String registerName) {
		List activities = transport.newHeaderParamSet("remindOrRegister");
		activities.add(new ParamUnit("am", userMobile));
		activities.add(new ParamUnit("aa", registerName));
		SpikeResponseMap resp = transport.executeTransport(activities);
		// defaultInfo is replaced whatever the status, with whatever the response holds as a local
		// account.
		defaultInfo = resp.getLocalUserAccount();
		return resp;
	}

	/**
	 * Reminds the password of a user or registers a new one by e-mail and
	 * mobile number
	 *
	 * @param userMobile
	 * @param registerName
	 * @param email
	 * @param state
	 * @return
	 */
	public final SpikeResponseMap remindOrRegisterUserByMobile(String userMobile,
			String registerName, String email, String state) {
		List activities = transport.newHeaderParamSet("registerByEmailMobile");
		activities.add(new ParamUnit("ag", email));
		activities.add(new ParamUnit("am", userMobile));
		activities.add(new ParamUnit("aa", registerName));
		activities.add(new ParamUnit("ah", state));
		activities.add(new ParamUnit("cg", "Nigeria"));
		SpikeResponseMap resp = transport.executeTransport(activities);
		// As above, defaultInfo is replaced even when the call fails.
		defaultInfo = resp.getLocalUserAccount();
		return resp;
	}

	/**
	 * Creates a verification for a user or registers a new one
	 *
	 * @param customerName
	 * @param userMobile
	 * @param password
	 * @param verCode
	 * @return
	 */
	public final SpikeResponseMap createVerficationOrRegister(
			String customerName, String userMobile, String password, String verCode) {
		List activities = transport.newHeaderParamSet("createVerifyOrRegister");
		activities
				.add(new ParamUnit("aa", customerName));
		activities
				.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("am", userMobile));
		activities.add(new ParamUnit("vc", verCode));

		SpikeResponseMap resp = transport.executeTransport(activities);
		// As above, defaultInfo is replaced even when the call fails.
		defaultInfo = resp.getLocalUserAccount();
		return resp;
	}

	protected void setDefaultInfo(UserAccountInfo defaultInfo) {
		this.defaultInfo = defaultInfo;
	}

	/**
	 * Tells whether the account is logged in
	 *
	 * @return
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setDebug(boolean debug) {
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the userAccountId
	 */
	public String getUserAccountId() {
		return userAccountId;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	protected void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
		// Keeps the transport's login flag in step with this instance's flag.
		transport.setLogin(loggedIn);
	}

	/**
	 * Logs Out The Current Account
	 *
	 * @return
	 */
	public final SpikeResponseMap logoutAccount() {
		// Logout is local only. No request is made, the cached account info is dropped, and the
		// STATUS TRUE response is built here.
		defaultInfo = null;
		setLoggedIn(false);
		SpikeResponseMap resp = new SpikeResponseMap("");
		resp.addResponse("STATUS", "TRUE");
		resp.addResponse("MSG", "Logged out");
		return resp;
	}

	/**
	 * Login The Current Account
	 *
	 * @return
	 */
	public final SpikeResponseMap loginAccount() {
		// A logged-in instance with account info gets its cached values back without any request.
		if (defaultInfo != null && this.isLoggedIn()) {
			SpikeResponseMap resp = new SpikeResponseMap(
					defaultInfo.getAsVariables());
			resp.addResponse("STATUS", "TRUE");
			resp.addResponse("MSG",
					"Already Logged In");
			return resp;
		}

		List activities = transport.newHeaderParamSet("login");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("ae", username));
		activities.add(new ParamUnit("af", password));
		// Mobile is sent empty. The account id, username and password held by this instance
		// identify the account.
		activities.add(new ParamUnit("am", ""));
		SpikeResponseMap resp = transport.executeTransport(activities);

		if (resp.getBoolStatus()) {
			this.setLoggedIn(true);
			defaultInfo = resp.getLocalUserAccount();
		} else {
			// A failed login clears the flag, even if it was set before.
			this.setLoggedIn(false);
		}
		return resp;
	}

	/**
	 * Gets The Internal Web Transport Used For Communication With The Server.
	 *
	 * @return
	 */
	public WebTransport getTransport() {
		return transport;
	}

	public WebTransport getTransport(String customSpikeURL) {
		// Returns a new plain transport on each call. This instance keeps using its own transport.
		return new DefaultSpikeWebTransport(customSpikeURL);
	}

	/**
	 * Handles Actual SMS Transaction immediately
	 *
	 * @param username
	 * @param password
	 * @param userAccountId
	 * @param message
	 * @param numbers
	 * @param subject
	 * @param ttype
	 * @return
	 */
	public final SpikeResponseMap sendMessageNow(String username,
			String password, String userAccountId, String message,
			String numbers, String subject, int ttype) {
		// Each call takes its message id from SpikeRandomNoHelper.generateKey(12). Call the
		// eight-argument form to choose the id yourself.
		return sendMessageNow(username, password, userAccountId, message,
				numbers, subject, ttype, SpikeRandomNoHelper.generateKey(12));
	}

	/**
	 * Handles Actual SMS Transaction
	 *
	 * @param username
	 * @param password
	 * @param userAccountId
	 * @param message
	 * @param numbers
	 * @param subject
	 * @param ttype
	 * @param mid message session id
	 * @return
	 */
	public final SpikeResponseMap sendMessageNow(String username,
			String password, String userAccountId, String message,
			String numbers, String subject, int ttype, String mid) {

		List activities = transport
				.newHeaderParamSet("sendharmonysms");

		// Only numbers accepted by filterGsmFromDump are sent. The raw numbers text is never
		// passed on.
		List<String> mobiles = SpikeServiceUtils.filterGsmFromDump(numbers);

		// Returns before any request is made when no acceptable number remains.
		if (mobiles.isEmpty()) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:No Acceptable Mobile Nos Found;");
		}

		StringBuilder buf = new StringBuilder();
		for (String string : mobiles) {
			buf.append(string).append(",");
		}

		// Same trimming as in the bulk path: "x,y," becomes "x,y". The list is not empty at this
		// point, so the buffer ends with a comma and is trimmed whenever it is longer than that
		// single character.
		if (buf.length() > 1 && buf.charAt(buf.length() - 1) == ',') {
			buf.deleteCharAt(buf.length() - 1);
		}

		// For a single send, br carries the count of accepted mobiles and cj is fixed at 1. In
		// sendMessageDirectNow the same keys carry the batch count and the current batch number
		// instead.
		activities.add(new ParamUnit("br", mobiles.size()));
		activities.add(new ParamUnit("bk", username));
		activities.add(new ParamUnit("bl", password));
		activities.add(new ParamUnit("bo", ""));
		activities.add(new ParamUnit("bm", buf.toString()));
		activities.add(new ParamUnit("cj", 1));
		activities.add(new ParamUnit("bp", subject));
		activities.add(new ParamUnit("bg", "developer"));
		activities.add(new ParamUnit("bn", message));
		activities.add(new ParamUnit("bq", ttype));
		activities.add(new ParamUnit("bb", mid));
		activities.add(new ParamUnit("bu", ""));
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("lg", "1"));
		SpikeResponseMap resp = transport.executeTransport(activities);
		// The message id is returned as TCODE so a caller can pass it to downloadMessageReport,
		// which sends its code under the same bb key.
		Map tacode = new HashMap();
		tacode.put("TCODE", mid);
		resp.addResponse(tacode);
		return resp;
	}

	/**
	 * Sends A Basic Message With The Given Account
	 *
	 * @param user
	 * @param message
	 * @param numbers
	 * @param subject
	 * @return the server response
	 */
	public SpikeResponseMap sendBasicMessageNow(UserAccountInfo user,
			String message, String numbers, String subject) {
		// Uses the given user's credentials, not this instance's.
		return sendMessageNow(user.getUsername(),
				new String(user.getPassword()), user.getUserAccountId(),
				message, numbers, subject, 0);
	}
	
	/**
	 * Sends A Basic Message With The Given Credentials
	 *
	 * @param username
	 * @param password
	 * @param userAccountId
	 * @param message
	 * @param numbers
	 * @param subject
	 * @return the server response
	 */
	public SpikeResponseMap sendBasicMessageNow(String username, String password,
			String userAccountId, String message, String numbers, String subject) {
		return sendMessageNow(username, password, userAccountId, message,
				numbers, subject, 0);
	}

	/**
	 * Sends An Application Push Message With The Given Credentials
	 *
	 * @param username
	 * @param password
	 * @param userAccountId
	 * @param message
	 * @param numbers
	 * @param subject
	 * @return message info
	 */
	public SpikeResponseMap sendApplicationPushSMS(String username,
			String password, String userAccountId, String message, String numbers,
			String subject) {
		// Push sends pass ttype 8, basic sends pass 0.
		return sendMessageNow(username, password, userAccountId, message,
				numbers, subject, 8);
	}

	/**
	 * Sends An Application Push Message With This Instance's Credentials
	 *
	 * @param message
	 * @param numbers
	 * @param subject
	 * @return message info
	 */
	public SpikeResponseMap sendApplicationPushSMS(String message,
			String numbers, String subject) {
		// Uses the instance fields. An instance made with the account id and password constructors
		// has an empty username.
		return sendMessageNow(username, password, userAccountId, message,
				numbers, subject, 8);
	}

	/**
	 * Sends one batch of a bulk message with this instance's credentials.
	 *
	 * @param message
	 * @param batchedNumbers
	 * @param subject
	 * @param totalBatchSize
	 * @param messageTransId
	 * @param currentBatchNo
	 */
	protected SpikeResponseMap sendMessageDirectNow(String message,
			String batchedNumbers, String subject, int totalBatchSize,
			String messageTransId, int currentBatchNo) {

		List activities = transport.newHeaderParamSet("sendsms");
		// Here br carries the number of batches, not of numbers, and cj carries the 1-based
		// position of this batch. Both values come from sendBasicBulkMessageNow.
		activities
				.add(new ParamUnit("br", totalBatchSize));
		activities.add(new ParamUnit("bk", username));
		activities.add(new ParamUnit("bl", password));
		activities.add(new ParamUnit("bo", ""));
		activities.add(new ParamUnit("bm", batchedNumbers));
		activities.add(new ParamUnit("cj", currentBatchNo));
		activities.add(new ParamUnit("bp", subject));
		activities.add(new ParamUnit("bn", message));
		activities.add(new ParamUnit("bq", 0));
		activities.add(new ParamUnit("bb", messageTransId));
		activities.add(new ParamUnit("bu", ""));
		activities.add(new ParamUnit("ab", userAccountId));
		return transport.executeTransport(activities);
	}

	/**
	 * Sends A Basic Message. Use The Bulk Message Methods For Larger Sums.
	 *
	 * @param message
	 * @param numbers
	 * @param subject
	 * @return the server response
	 */
	public SpikeResponseMap sendBasicMessageNow(String message, String numbers,
			String subject) {
		return sendBasicMessageNow(message, numbers, subject,
				SpikeRandomNoHelper.generateKey(12));
	}

	/**
	 * Sends A Basic Message, logging in first when no account info is loaded.
	 *
	 * @param message
	 *            to send
	 * @param numbers
	 *            to send to
	 * @param subject
	 *            of sms Message
	 * @param castId
	 *            of this message
	 * @return the server response
	 */
	public SpikeResponseMap sendBasicMessageNow(String message,
			String numbers, String subject, String castId) {
		// Tries one login when no account info is loaded. Its result is not checked here; the
		// branch below decides which credentials are used.
		if (defaultInfo == null) {
			this.loginAccount();
		}

		// With account info loaded, its credentials are used rather than the fields set by the
		// constructor or the setters.
		if (defaultInfo != null) {
			return sendMessageNow(defaultInfo.getUsername(), new String(
					defaultInfo.getPassword()), defaultInfo.getUserAccountId(),
					message, numbers, subject, 0, castId);
		} else {
			return sendMessageNow(username, password, userAccountId, message,
					numbers, subject, 0, castId);
		}
	}

	/**
	 * Uploads the file to the cloud and sends its link by SMS.
	 *
	 * @param document
	 *            to attach
	 * @param documentAboutMessage
	 *            is a short text about the file
	 * @param numbers
	 *            to share with
	 * @param subject
	 *            of this message
	 * @return the server response
	 */
	public SpikeResponseMap sendFileAttachedSMS(File document,
			String documentAboutMessage, String numbers, String subject) {
		return sendFileAttachedSMS(document, documentAboutMessage, numbers,
				subject, null);
	}

	/**
	 * Uploads the file to the cloud and sends its link by e-mail.
	 *
	 * @param document
	 * @param documentAboutMessage
	 * @param emailAddress
	 * @param subject
	 * @return
	 */
	public SpikeResponseMap sendFileLinkedEmail(File document,
			String documentAboutMessage, String emailAddress, String subject) {
		return sendFileAttachedEmail(document, documentAboutMessage, emailAddress,
				subject, null);
	}

	/**
	 * Registers a published content link with the server.
	 *
	 * @param content
	 *            the published content
	 * @param linkToHtml
	 *            link to the published page
	 * @param transferId
	 *            cloud transfer id of the published page
	 * @return the server response
	 */
	public SpikeResponseMap syncPublication(MobileWebContent content,
			String linkToHtml, String transferId) {
		List activities = transport.newHeaderParamSet("mpublish");
		content.setAutoSummarize(false);
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("cn", transferId));
		activities.add(new ParamUnit("cl", content
				.getContentHeading()));
		activities.add(new ParamUnit("cm", linkToHtml));
		activities.add(new ParamUnit("co", content
				.getContentSummary()));
		return this.completeProcess(activities);
	}

	/**
	 * Saves the stream to a temporary file, uploads it to the cloud and sends
	 * its link by SMS.
	 *
	 * @param document
	 *            to attach
	 * @param dosTypeExtension
	 *            suffix of the temporary file
	 * @param documentAboutMessage
	 *            is a short text about the file
	 * @param numbers
	 *            to share with
	 * @param subject
	 *            of this message
	 * @return the server response
	 */
	public SpikeResponseMap sendFileAttachedSMS(InputStream document,
			String dosTypeExtension, String documentAboutMessage,
			String numbers, String subject) {
		try {
			// The stream is copied to a temp file so the File-based upload can be used. A null
			// extension gives the .tmp suffix.
			File temp = File.createTempFile(
					SpikeRandomNoHelper.generateRandomAlphabet62Key(12),
					dosTypeExtension);
			temp = SpikeServiceUtils.saveInputStreamToFile(temp, document);
			return sendFileAttachedSMS(temp, documentAboutMessage, numbers,
					subject, null);
		} catch (Exception e) {
			// Any failure, from creating the file to the upload, becomes a STATUS:FALSE map
			// carrying the exception message.
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ e.getMessage() + "};");
		}
	}

	/**
	 * Publishes Mobile Content To The Given Phone Numbers.
	 *
	 * @param content
	 *            Content Digest
	 * @param mobileNumbers
	 *            phone numbers to send this content to
	 *
	 * @return
	 */
	public SpikeResponseMap publishMobileContent(MobileWebContent content,
			String mobileNumbers) {
		return publishMobileContent(content, mobileNumbers, null);
	}

	/**
	 * Send pictures to subject or to your self.
	 *
	 * @param pictureFile
	 * @param mobileNumbers
	 * @return
	 */
	public SpikeResponseMap sendPicture(File pictureFile, String mobileNumbers) {
		SpikeResponseMap storeResp = storeFileInCloud(pictureFile);
		// Without a stored picture there is nothing to show, so no message is sent.
		if (!storeResp.isSuccess()) {
			return storeResp;
		}
		String fileId = storeResp.getFileCloudId();

		StringBuilder buf = new StringBuilder();
		// The picture is shown from the cloud server url it was stored at.
		buf.append("<html><body>").append("<img src=\"")
				.append(getCloudServerUrl()).append("/cloudget/")
				.append(fileId).append("\" width=\"100%\" alt=\"")
				.append(fileId).append("\"/></body></html>");

		try {
			// This page file is made in the working directory, not in the temp directory used
			// elsewhere.
			File htmlTemp = new File(
					SpikeRandomNoHelper.generateRandomAlphabet62Key(5) + ".html");
			try (FileOutputStream outHtml = new FileOutputStream(htmlTemp)) {
				outHtml.write(buf.toString().getBytes());
			}

			CloudTransferOperation plug = new CloudTransferOperation(
					getCloudServerUrl(), htmlTemp, "", userAccountId, password,
					transport);
			String htmlReference = plug.doTransfer(null, true);
			htmlTemp.delete();
			// A null reference means the page upload failed, and nothing is sent in that case.
			if (htmlReference != null) {
				String tinyurl = "https://messaging.example/m/"
						+ plug.getFileTransferId();
				String message = "You Have A Picture Message...\nClick "
						+ tinyurl + " to see it";
				SpikeResponseMap resp = sendBasicMessageNow(message, mobileNumbers,
						"PICTURE!");

				Map code = new HashMap();
				code.put("PUB_ID", plug.getFileTransferId());
				code.put("URL", tinyurl);
				resp.addResponse(code);
				return resp;
			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send Publish This Content To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception e) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send Publish This Content To Destination;ERROR:{Communication Thread Breakage};");
		}
	}

	/**
	 * Uploads the success and failure pages of the content's form and updates
	 * the form setup on the server.
	 *
	 * @param content
	 * @param formContentId
	 * @param mobileNumbers
	 * @return
	 * @throws Exception
	 */
	public SpikeResponseMap publishFormContent(MobileWebContent content,
			String formContentId, String mobileNumbers) throws Exception {
		List activities = transport
				.newHeaderParamSet("dformupdate");
		MobileForm mform = content.getDform();
		// The page built with 'b' is uploaded first and its id goes under dd. The one built with
		// 'c' goes under de.
		String successContent = "<html><body>" + mform.asHTMLExpression('b')
				+ "</body></html>";
		String failureContent = "<html><body>" + mform.asHTMLExpression('c')
				+ "</body></html>";

		// Both pages go through temp files because storeFileInCloud takes a File. storeFileInCloud
		// reports failures in its map instead of throwing.
		File htmlTemp = File.createTempFile(
				SpikeRandomNoHelper.generateRandomAlphabet62Key(5), ".html");
		FileOutputStream outHtml = new FileOutputStream(htmlTemp);
		outHtml.write(successContent.getBytes());
		outHtml.close();
		SpikeResponseMap sucFileResp = storeFileInCloud(htmlTemp);

		File htmlTemp2 = File.createTempFile(
				SpikeRandomNoHelper.generateRandomAlphabet62Key(5), ".html");
		outHtml = new FileOutputStream(htmlTemp2);
		outHtml.write(failureContent.getBytes());
		outHtml.close();
		SpikeResponseMap failFileResp = storeFileInCloud(htmlTemp2);

		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("df", formContentId));
		activities.add(new ParamUnit("dd",
				sucFileResp.getFileCloudId()));
		activities.add(new ParamUnit("de",
				failFileResp.getFileCloudId()));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit(
				"dh", mform
				.getSingleSubmitPerUser()));
		activities.add(new ParamUnit("di", false));
		activities.add(new ParamUnit("bm", mobileNumbers));
		return (transport.executeTransport(activities));
	}

	private class CheckResultsThread extends Thread {

		private List activities;
		private WebTransport transport;

		@Override
		public void run() {
		}
	}

	/**
	 * Fetches form results from the web service, polling every 5 seconds while
	 * the request succeeds until at least the expected number of results is
	 * returned or the waiting thread is interrupted.
	 *
	 * @param formID
	 * @param blockAndWait
	 *            not used
	 * @param numOfResultsExpected
	 * @return
	 */
	public SpikeResponseMap getResultsForForm(String formID,
			boolean blockAndWait, int numOfResultsExpected) {
		List activities = transport.newHeaderParamSet("dformget");
		activities.add(new ParamUnit("df", formID));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("ab", userAccountId));
		SpikeResponseMap res = transport.executeTransport(activities);
		// Polls while the server reports success. An empty result triggers one immediate refetch
		// in the same round. Once the count reaches numOfResultsExpected, one more fetch is made
		// and that response is returned. For example, with 3 expected and 2 present, the loop
		// waits 5 seconds and asks again.
		while (res.isSuccess()) {
			List<String> results = res.getDynamicFormResults();
			if (results.isEmpty()) {
				res = transport.executeTransport(activities);
				results = res.getDynamicFormResults();
			}

			if (!results.isEmpty()) {
				if (results.size() >= numOfResultsExpected) {
					return transport.executeTransport(activities);
				}
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException interruptedException) {
				// An interrupt ends the wait: the caller gets the results so far.
				Thread.currentThread().interrupt();
				return res;
			}
			res = transport.executeTransport(activities);
		}
		return res;
	}

	/**
	 * Fetches the current form results from the web service.
	 *
	 * @param formID
	 * @return
	 */
	public SpikeResponseMap getResultsForForm(String formID) {
		List activities = transport.newHeaderParamSet("dformget");
		activities.add(new ParamUnit("df", formID));
		activities.add(new ParamUnit("af", password));
		activities.add(new ParamUnit("ab", userAccountId));
		return transport.executeTransport(activities);
	}

	/**
	 * Publishes mobile content: uploads its pictures and page to the cloud,
	 * publishes its form if any, and sends the page link to the given numbers.
	 *
	 * @param content
	 *            Content Digest
	 * @param mobileNumbers
	 *            phone numbers to send this content to
	 * @param listener
	 *            to use for update purposes. This listener may be set to track
	 *            progress
	 * @return reference to this completed process
	 */
	public SpikeResponseMap publishMobileContent(MobileWebContent content,
			String mobileNumbers, SpikeServiceInteractionListener listener) {
		if (defaultInfo == null) {
			this.loginAccount();
		}
		if (defaultInfo == null) {
			this.loginAccount();
		}

		if (defaultInfo == null) {
			this.loginAccount();
		}

		// Without account info the method stops before uploading anything, because the page below
		// is built from defaultInfo.
		if (defaultInfo == null) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Publish This Content. Cannot Access Your Account Pofile;ERROR:{Communication Thread Breakage};");
		}
		try {
			List mobilesList = SpikeServiceUtils.filterGsmFromDump(mobileNumbers);
			if (!mobilesList.isEmpty()) {
				String subject = content.getSmsAlertTitle();
				File contentPicture = content.getContentPictureAsJavaFile();

				String picReference = "";
				FileTransferMonitor fileMonitor = new FileTransferMonitor(
						listener);
				// upload the main picture; returns its cloud reference
				CloudTransferOperation plug = null;
				if (contentPicture != null) {
					// A picture path that does not name an existing regular file is skipped
					// without notice and leaves picReference empty.
					if (contentPicture.exists() && contentPicture.isFile()) {
						plug = new CloudTransferOperation(getCloudServerUrl(),
								contentPicture, "", userAccountId, password,
								transport);
						picReference = plug.doTransfer(fileMonitor, true);
					}
				} else {
					picReference = content.getHomePageLogoCloudId();
					// A null logo id throws here and ends in the catch below. An empty id leaves
					// the page without a picture reference.
					if (!picReference.isEmpty()) {
						picReference = "https://messaging.example/m/"
								+ content.getHomePageLogoCloudId();
					}
				}

				// upload the listed pictures
				List<MobileWebPictureElement> picElements = content
						.getListedPictureContent();
				// Each listed picture is uploaded through its own transfer, with the shared
				// monitor, before the page is built.
				for (MobileWebPictureElement mobileWebPictureElement : picElements) {
					contentPicture = new File(
							mobileWebPictureElement.getLocalPictureFilePath());

					CloudPicturePackItemTransfer cloudPicTransferManager = new CloudPicturePackItemTransfer(
							this.getCloudServerUrl(), password,
							mobileWebPictureElement, contentPicture, transport);
					cloudPicTransferManager.setSpikeLicenseCode(userAccountId);
					cloudPicTransferManager.uploadPicturePack(fileMonitor);
				}

				// picReference is null only when the main picture upload returned null. A missing
				// local picture or an empty logo id leaves it empty, and publishing goes on
				// without a picture.
				if (picReference != null) {

					// save the page to a temporary html file
					StringBuffer buf = content.getPublicationTags(picReference,
							defaultInfo);

					File htmlTemp = File.createTempFile(SpikeRandomNoHelper
							.generateRandomAlphabet62Key(5), ".html");
					FileOutputStream outHtml = new FileOutputStream(htmlTemp);
					outHtml.write(buf.toString().getBytes());
					outHtml.close();

					// plug is reused for the page upload, so PUB_ID and the link below carry the
					// page's transfer id, not the picture's.
					plug = new CloudTransferOperation(getCloudServerUrl(), htmlTemp,
							"", userAccountId, password, transport);
					String htmlReference = plug.doTransfer(fileMonitor, true);
					if (htmlReference != null) {

						// publish the form if the content has one
						String dformId = content.getFormSubmissionIdentifierId();
						// A form is published only when the content has a submission id. If that
						// update fails, no SMS is sent, even though the page has already been
						// uploaded.
						if (dformId != null) {
							SpikeResponseMap dformUpdateResp = publishFormContent(
									content, dformId, mobileNumbers);
							System.out.println(dformUpdateResp);

							if (!dformUpdateResp.isSuccess()) {
								return new SpikeResponseMap(
										"STATUS:FALSE;MSG:Unable To Send Publish This Content To Destination;ERROR:{Form Publish Problem};");
							}
						}

						Map code = new HashMap();
						code.put("PUB_ID", plug.getFileTransferId());
						code.put("FORM_ID", dformId);

						String tinyurl = "https://messaging.example/m/"
								+ plug.getFileTransferId();
						System.out.println(tinyurl);

						// For a summary "Sale" the SMS reads "Sale...", then a new line, then
						// "Open <link> 4 more".
						String message = content.getContentSummary()
								+ "...\nOpen " + tinyurl
								+ " 4 more";

						code.put("URL", tinyurl);

						// The bulk sender filters the same number text that already passed the
						// check above, so at least one batch is sent and resp is not null here.
						// The bulk send gets no listener, so the caller's listener only sees
						// upload events.
						SpikeResponseMap resp = sendBasicBulkMessageNow(message,
								mobileNumbers, subject, null);
						resp.addResponse(code);
						return resp;
					} else {
						return new SpikeResponseMap(
								"STATUS:FALSE;MSG:Unable To Send Publish This Content To Destination;ERROR:{Communication Thread Breakage};");
					}
				} else {
					return new SpikeResponseMap(
							"STATUS:FALSE;MSG:Unable To Send Publish This Content To Destination;ERROR:{Communication Thread Breakage};");
				}
			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:You May Not Publish A Mobile Content To Empty Numbers. Provide GSM numbers to Publish To;ERROR:{Communication Thread Breakage};");
			}

		} catch (Exception exception) {
			// Any exception, including one from publishFormContent or from writing a temp file,
			// becomes a STATUS:FALSE map with the exception text. Uploads already made stay in the
			// cloud.
			exception.printStackTrace();
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}

	/**
	 * Uploads a local file to the cloud store. The response holds the file id.
	 *
	 * @param document
	 * @return
	 */
	public SpikeResponseMap storeFileInCloud(File document) {
		return storeFileInCloud(document, null);
	}
	
	/**
	 * Uploads a stream to the cloud store. The response holds the file id.
	 *
	 * @param document
	 * @param name
	 * @return
	 */
	public SpikeResponseMap storeFileInCloud(InputStream document, String name) {
		return storeFileInCloud(document, name, null);
	}

	/**
	 * Uploads a local file to the cloud store. The response holds the file id.
	 *
	 * @param document
	 * @param listener
	 * @return
	 */
	public SpikeResponseMap storeFileInCloud(File document,
			SpikeServiceInteractionListener listener) {
		try {
			FileTransferMonitor fileMonitor = new FileTransferMonitor(
					listener);
			CloudTransferOperation plug = new CloudTransferOperation(
					getCloudServerUrl(), document, document.getName(), userAccountId, password, transport);
			// A null reference means the transfer failed. On success FILE_ID carries the transfer
			// id, not the reference.
			String fileReference = plug.doTransfer(fileMonitor, true);
			if (fileReference != null) {
				return new SpikeResponseMap(
						"STATUS:TRUE;MSG:File Has Been Saved Successfully;FILE_ID:{"
						+ plug.getFileTransferId() + "};");

			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception exception) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}
	
	/**
	 * Uploads a stream to the cloud store. The response holds the file id.
	 *
	 * @param document can be any java inputstream
	 * @param name
	 * @param listener
	 * @return
	 */
	public SpikeResponseMap storeFileInCloud(InputStream document, String name,
			SpikeServiceInteractionListener listener) {
		try {
			FileTransferMonitor fileMonitor = new FileTransferMonitor(
					listener);
			CloudTransferOperation plug = new CloudTransferOperation(
					getCloudServerUrl(), document, name, name, userAccountId, password, transport);
			String fileReference = plug.doTransfer(fileMonitor, true);
			if (fileReference != null) {
				return new SpikeResponseMap(
						"STATUS:TRUE;MSG:File Has Been Saved Successfully;FILE_ID:{"
						+ plug.getFileTransferId() + "};");

			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception exception) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}
	
	/**
	 * Uploads a stream to the cloud store. The response holds the file id.
	 *
	 * @param document can be any java inputstream
	 * @param streamFileName
	 * @param streamTracker
	 * @param listener
	 * @return
	 */
	public SpikeResponseMap storeStreamInCloud(InputStream document, String streamFileName, String streamTracker,
			SpikeServiceInteractionListener listener) {
		try {
			FileTransferMonitor fileMonitor = new FileTransferMonitor(
					listener);
			CloudTransferOperation plug = new CloudTransferOperation(
					getCloudServerUrl(), document, streamFileName, streamTracker, userAccountId, password, transport);
			String fileReference = plug.doTransfer(fileMonitor, true);
			if (fileReference != null) {
				return new SpikeResponseMap(
						"STATUS:TRUE;MSG:File Has Been Saved Successfully;FILE_ID:{"
						+ plug.getFileTransferId() + "};");

			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception exception) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}
	
	/**
	 * Uploads a local file to the cloud store for the given account. The
	 * response holds the file id.
	 *
	 * @param document
	 * @param documentAboutMessage
	 * @param accountId
	 * @param listener
	 * @return
	 */
	public SpikeResponseMap storeFileInCloud(File document,
			String documentAboutMessage, String accountId,
			SpikeServiceInteractionListener listener) {
		try {
			FileTransferMonitor fileMonitor = new FileTransferMonitor(
					listener);
			// Uploads under the given account id, but with this instance's password.
			CloudTransferOperation plug = new CloudTransferOperation(
					getCloudServerUrl(), document, documentAboutMessage, accountId, password, transport);
			String fileReference = plug.doTransfer(fileMonitor, true);
			if (fileReference != null) {
				return new SpikeResponseMap(
						"STATUS:TRUE;MSG:File Has Been Saved Successfully;FILE_ID:{"
						+ plug.getFileTransferId() + "};");

			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception exception) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}

	/**
	 * Uploads a local file to the cloud store. The response holds the file id.
	 *
	 * @param document
	 * @param documentAboutMessage
	 * @param listener
	 * @return
	 */
	public SpikeResponseMap storeFileInCloud(File document,
			String documentAboutMessage,
			SpikeServiceInteractionListener listener) {
		try {
			FileTransferMonitor fileMonitor = new FileTransferMonitor(
					listener);
			CloudTransferOperation plug = new CloudTransferOperation(
					getCloudServerUrl(), document, documentAboutMessage, userAccountId, password, transport);
			String fileReference = plug.doTransfer(fileMonitor, true);
			if (fileReference != null) {
				return new SpikeResponseMap(
						"STATUS:TRUE;MSG:File Has Been Saved Successfully;FILE_ID:{"
						+ plug.getFileTransferId() + "};");

			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception exception) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}

	/**
	 * Deletes A File Previously Uploaded Into The Cloud Store
	 *
	 * @param fileId
	 * @return
	 */
	public SpikeResponseMap deleteFileInCloud(String fileId) {
		List activities = transport.newHeaderParamSet("fdelete");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("cn", fileId));
		return transport.executeTransport(activities);
	}

	/**
	 * Deletes A File Previously Uploaded Into The Cloud Store
	 *
	 * @param fileId
	 * @param accountId
	 * @return
	 */
	public SpikeResponseMap deleteFileInCloud(String fileId, String accountId) {
		List activities = transport.newHeaderParamSet("fdelete");
		// With an explicit account, the id goes under cy instead of ab, as in the license form of
		// invokeActivity.
		activities.add(new ParamUnit("cy", accountId));
		activities.add(new ParamUnit("cn", fileId));
		return transport.executeTransport(activities);
	}

	/**
	 * Uploads a local file to the cloud store. The response holds the file id.
	 *
	 * @param document
	 * @param ext
	 * @param documentAboutMessage
	 * @param creationDate
	 * @param listener
	 * @return
	 */
	public SpikeResponseMap storeFileInCloud(File document, String ext,
			String documentAboutMessage, Date creationDate,
			SpikeServiceInteractionListener listener) {
		try {
			FileTransferMonitor fileMonitor = new FileTransferMonitor(
					listener);
			CloudTransferOperation plug = new CloudTransferOperation(
					getCloudServerUrl(), document, documentAboutMessage, userAccountId, password, transport);
			String fileReference = plug.doTransfer(fileMonitor, true);
			if (fileReference != null) {
				return new SpikeResponseMap(
						"STATUS:TRUE;MSG:File Has Been Saved Successfully;FILE_ID:{"
						+ plug.getFileTransferId() + "};");

			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception exception) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}

	/**
	 * Uploads the file to the cloud and e-mails its link.
	 *
	 * @param document
	 *            to attach
	 * @param documentAboutMessage
	 *            is a short text about the file
	 * @param destinationEmail
	 *            to share with
	 * @param subject
	 *            of this message
	 * @param listener
	 * @return the server response
	 */
	public SpikeResponseMap sendFileAttachedEmail(File document,
			String documentAboutMessage, String destinationEmail,
			String subject, SpikeServiceInteractionListener listener) {
		return sendFileAttachedEmail(document, documentAboutMessage,
				destinationEmail, subject, listener, false);
	}

	/**
	 * Uploads the file to the cloud and e-mails its link.
	 *
	 * @param document
	 *            to attach
	 * @param documentAboutMessage
	 *            is a short text about the file
	 * @param destinationEmail
	 *            to share with
	 * @param subject
	 *            of this message
	 * @param listener
	 * @param personalToAccOwner
	 * @return the server response
	 */
	public SpikeResponseMap sendFileAttachedEmail(File document,
			String documentAboutMessage, String destinationEmail,
			String subject, SpikeServiceInteractionListener listener,
			boolean personalToAccOwner) {
		try {
			FileTransferMonitor fileMonitor = new FileTransferMonitor(
					listener);
			// personalToAccOwner is handed to the transfer. The overload without it passes false.
			CloudTransferOperation plug = new CloudTransferOperation(getCloudServerUrl(), document,
					documentAboutMessage, userAccountId, password, personalToAccOwner, transport);
			String fileReference = plug.doTransfer(fileMonitor, true);
			if (fileReference != null) {
				// The link is sent as an HTML anchor, with the about text on the next line.
				// FILE_ID here holds the link itself and PUB_ID the transfer id, unlike
				// storeFileInCloud, where FILE_ID holds the transfer id.
				String message = "Visit: <a href=\"" + fileReference + "\">"
						+ fileReference + "</a>\n" + documentAboutMessage;
				// Sent with this instance's account id and password.
				SpikeResponseMap resp = sendEmail(destinationEmail, message,
						subject);
				resp.addResponse("FILE_ID", fileReference);
				resp.addResponse("PUB_ID", plug.getFileTransferId());
				resp.addResponse("OBJ", message);
				return resp;
			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception exception) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}

	/**
	 * Uploads the file to the cloud and sends its link by SMS.
	 *
	 * @param document
	 *            to attach
	 * @param documentAboutMessage
	 *            is a short text about the file
	 * @param numbers
	 *            to share with
	 * @param subject
	 *            of this message
	 * @param listener
	 * @return the server response
	 */
	public SpikeResponseMap sendFileAttachedSMS(File document,
			String documentAboutMessage, String numbers, String subject,
			SpikeServiceInteractionListener listener) {
		try {
			FileTransferMonitor fileMonitor = new FileTransferMonitor(
					listener);
			CloudTransferOperation plug = new CloudTransferOperation(
					getCloudServerUrl(), document, documentAboutMessage, userAccountId, password, transport);
			String fileReference = plug.doTransfer(fileMonitor, true);
			if (fileReference != null) {
				// For SMS the link is plain text, and FILE_ID holds the link. The send goes
				// through sendBasicMessageNow, which logs in first if no account info is loaded.
				String message = "Visit: " + fileReference + "\n"
						+ documentAboutMessage;
				SpikeResponseMap resp = sendBasicMessageNow(message, numbers, subject);
				resp.addResponse("FILE_ID", fileReference);
				return resp;
			} else {
				return new SpikeResponseMap(
						"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{Communication Thread Breakage};");
			}
		} catch (Exception exception) {
			return new SpikeResponseMap(
					"STATUS:FALSE;MSG:Unable To Send File To Destination;ERROR:{"
					+ exception.getMessage() + "};");
		}
	}

	/**
	 * Sends A Message To A Large Number Of People, in batches of 100 numbers
	 * under one transaction id.
	 *
	 * @param message
	 *            to send to subscribers
	 * @param numberDump
	 *            text holding the mobile numbers
	 * @param subject
	 *            about the nature of this message transaction
	 * @param listener
	 *            to use for update purposes. This listener may be set to track
	 *            progress
	 * @return the response of the last batch
	 */
	public SpikeResponseMap sendBasicBulkMessageNow(String message,
			String numberDump, String subject,
			SpikeServiceInteractionListener listener) {
		return sendBasicBulkMessageNow(message, numberDump, subject,
				100, listener);
	}

	/**
	 * Sends A Message To A Large Number Of People, in batches of sizePerBatch
	 * numbers under one transaction id.
	 *
	 * @param message
	 *            to send to subscribers
	 * @param numberDump
	 *            text holding the mobile numbers
	 * @param subject
	 *            about the nature of this message transaction
	 * @param sizePerBatch
	 *            the most numbers one batch holds
	 * @param listener
	 *            to use for update purposes. This listener may be set to track
	 *            progress
	 * @return the response of the last batch, or null when no number was found
	 */
	public SpikeResponseMap sendBasicBulkMessageNow(String message,
			String numberDump, String subject, int sizePerBatch,
			SpikeServiceInteractionListener listener) {
		List mobilesList = SpikeServiceUtils.filterGsmFromDump(numberDump);
		SpikeResponseMap resp = null;
		// One transaction id covers every batch, so all batches of one send share the same code
		// under bb. It is generated once, before the loop, and does not change inside it.
		String transactId = SpikeRandomNoHelper.generateKey(12);
		// Numbers go out in groups of sizePerBatch. For 250 accepted numbers and a size of 100 this
		// gives three batches of 100, 100 and 50. They are sent in that order with batch numbers 1,
		// 2 and 3, and each request carries a batch count of 3.
		List<List<String>> batches = SpikeServiceUtils.breakIntoSubLists(
				mobilesList, sizePerBatch);
		int batchNo = 0;
		for (List<String> mobiles : batches) {
			batchNo++;
			StringBuilder buf = new StringBuilder();
			for (String string : mobiles) {
				buf.append(string).append(",");
			}

			// Drops the trailing comma left by the loop, so numbers a and b become "a,b". A single
			// number x becomes "x", since "x," is already longer than one character.
			if (buf.length() > 1 && buf.charAt(buf.length() - 1) == ',') {
				buf.deleteCharAt(buf.length() - 1);
			}
			resp = this.sendMessageDirectNow(message, buf.toString(), subject,
					batches.size(), transactId, batchNo);
			// The transaction id goes back as TCODE on each batch's response, for
			// downloadMessageReport.
			resp.addResponse("TCODE", transactId);
			// A failed batch is reported to the listener and the loop moves on to the next batch;
			// nothing is retried. onInteractionStarted fires only when batch 1 succeeds, so a
			// listener can see updates or failures without a start event.
			if (resp.getBoolStatus()) {
				if (batchNo == 1 && listener != null) {
					listener.onInteractionStarted(batches.size() + "");
				}
				if (listener != null) {
					listener.onInteractionUpdate(batchNo, batches.size(), resp);
				}
			} else {
				if (listener != null) {
					listener.onInteractionFailed(batchNo, buf.toString(), resp);
				}
			}
		}
		// The final success event depends only on the last batch's status. With no accepted
		// numbers there are no batches, resp stays null, no listener method runs and null is
		// returned.
		if (resp != null && resp.getBoolStatus() && listener != null) {
			listener.onInteractionEndedSuccessfully("OK");
		}
		return resp;
	}

	/**
	 * Sends A Message To The Numbers Read From A Stream, one basic message per
	 * line.
	 *
	 * @param message
	 *            to send to subscribers
	 * @param destinationNumberDataStream
	 *            stream of mobile numbers, read line by line
	 * @param subject
	 *            about the nature of this message transaction
	 * @param listener
	 *            to use for update purposes. This listener may be set to track
	 *            progress
	 * @return the response of the last line
	 */
	public SpikeResponseMap sendBasicBulkMessageNow(String message,
			InputStream destinationNumberDataStream, String subject,
			SpikeServiceInteractionListener listener) {
		int index = 0, totalLength = 0;
		SpikeResponseMap resp = null;

		try {
			// available() gives the bytes readable without blocking, not a line count. It is only
			// passed to onInteractionStarted.
			totalLength = destinationNumberDataStream.available();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					destinationNumberDataStream));
			String numbers = "";
			// Each line is sent as its own message with its own id. A line with no acceptable
			// number yields a STATUS:FALSE response, and the loop goes on.
			while ((numbers = reader.readLine()) != null) {
				index++;
				resp = this.sendBasicMessageNow(message, numbers, subject);

				// onInteractionStarted fires only after the first line has already been sent.
				if (index == 1 && listener != null) {
					listener.onInteractionStarted(totalLength + "");
				}
				if (listener != null) {
					// Both counts are the number of lines sent so far, since the total is not
					// known in advance.
					listener.onInteractionUpdate(index, index, resp);
				}
			}

			if (listener != null) {
				listener.onInteractionEndedSuccessfully("OK");
			}
		} catch (IOException iOException) {
			// A read error ends the loop. Lines already sent stay sent, and the listener gets the
			// count and the last response.
			if (listener != null) {
				listener.onInteractionFailed(index, iOException.getMessage(),
						resp);
			}
		}
		return resp;
	}

	/**
	 * Sends A Madex Type Message With This Instance's Credentials.
	 *
	 * @param message
	 *            The Message You Wish To Send Out Right Away
	 * @param numbers
	 *            to send to
	 * @param subject
	 *            Subject of message for future reference
	 * @return
	 */
	public SpikeResponseMap sendMadexMessageNow(String message, String numbers,
			String subject) {
		// Sends with ttype 8, the same as sendApplicationPushSMS.
		return sendMessageNow(username, password, userAccountId, message,
				numbers, subject, 8);
	}

	/**
	 * Lists the featured biz kard tags
	 * <p/>
	 * @return
	 */
	public SpikeResponseMap listFeaturedBizKardsTags() {
		List activities = transport.newHeaderParamSet("featuretags");
		return transport.executeTransport(activities);
	}

	/**
	 * Sends the biz kard tags of this account
	 * <p/>
	 * @param workingCommaSeperatedTagsInfo
	 * @return
	 */
	public SpikeResponseMap sendBizKardUpdate(String workingCommaSeperatedTagsInfo) {
		List activities = transport.newHeaderParamSet("simplytags");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("bg", "developer"));
		activities.add(new ParamUnit("ai", workingCommaSeperatedTagsInfo));
		return transport.executeTransport(activities);
	}

	/**
	 * Searches biz kards by tags
	 * <p/>
	 * @param searchTags
	 * @return
	 */
	public SpikeResponseMap searchBizKards(String searchTags) {
		List activities = transport.newHeaderParamSet("bizkardsearch");
		// A null search becomes an empty string, so the key is always sent.
		if (searchTags == null) {
			searchTags = "";
		}
		activities.add(new ParamUnit("ss", searchTags));
		return transport.executeTransport(activities);
	}

	/**
	 * Loads the mail server information
	 * <p/>
	 * @return
	 */
	public SpikeResponseMap loadMailer() {
		List activities = transport.newHeaderParamSet("mailinfo");
		return completeProcess(activities);
	}

	/**
	 * Sends the passed java data object to the user referred to by the data
	 * exchange id.
	 * <p/>
	 * @param friendDataExchangeID
	 * @param javaobj
	 * @return
	 */
	public SpikeResponseMap sendObjectMessageToAnotherUser(String friendDataExchangeID, Object javaobj) {
		List activities = transport
				.newHeaderParamSet("mexremote");
		String objStr = SpikeBinaryObjectUtils.objectInStringLoader(javaobj);
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("be",
				friendDataExchangeID));
		activities.add(new ParamUnit("bt",
				objStr));
		return completeProcess(activities);
	}

	/**
	 * Receives the next object message sent to this account
	 *
	 * @return
	 */
	public SpikeResponseMap getNextSentObjectMessage() {
		List activities = transport.newHeaderParamSet("getobjmessage");
		activities.add(new ParamUnit("ab", userAccountId));
		return completeProcess(activities);
	}

	/**
	 * Locates Another Registered User By User Name And Mobile
	 * <p/>
	 * @param teamAccountUserName
	 * @param teamRegistrationMobile
	 * @return
	 */
	public SpikeResponseMap locateAnotherRegisteredUser(String teamAccountUserName, String teamRegistrationMobile) {
		List activities = transport.newHeaderParamSet("findteam");
		activities.add(new ParamUnit("bl", password));
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("ae", teamAccountUserName));
		activities.add(new ParamUnit("am", teamRegistrationMobile));
		return completeProcess(activities);
	}

	/**
	 * Transfers credit from the loaded account to another account
	 *
	 * @param toAccount
	 * @param volumeToTransfer
	 * @return
	 */
	public SpikeResponseMap transferCreditToFriend(UserAccountInfo toAccount, Long volumeToTransfer) {
		List activities = transport.newHeaderParamSet("creditfriend");
		activities.add(new ParamUnit("bl",
				password));
		// defaultInfo must be loaded first, for example by a login. While it is null, this line
		// throws NullPointerException.
		activities.add(new ParamUnit("ab",
				defaultInfo.getUserAccountId()));
		activities.add(new ParamUnit("be",
				toAccount.getUserDataExchangeId()));
		activities.add(new ParamUnit("ad",
				volumeToTransfer));
		return completeProcess(activities);
	}

	/**
	 * Transfers Credits From The Given License To The Specified Account
	 *
	 * @param licenseId
	 * @param toAccountId
	 * @param volume
	 * @return
	 */
	public SpikeResponseMap transferCreditToUser(String licenseId,
			String toAccountId, long volume) {
		List activities = transport
				.newHeaderParamSet("transfercredit");
		activities.add(new ParamUnit("ab", licenseId));
		activities.add(new ParamUnit("ak", toAccountId));
		activities.add(new ParamUnit("ad", volume));
		activities.add(new ParamUnit("bl", password));
		return completeProcess(activities);
	}

	/**
	 * Send A Support Ticket
	 *
	 * @param tickets
	 * @return
	 */
	public SpikeResponseMap sendSupportTicket(SupportTickets tickets) {
		List activities = transport
				.newHeaderParamSet("supportticket");
		activities
				.add(new ParamUnit("bl", password));
		// Needs loaded account info, as in transferCreditToFriend.
		activities.add(new ParamUnit("ab",
				defaultInfo.getUserAccountId()));
		activities.add(new ParamUnit("aa",
				defaultInfo.getUserRegistrationName()));
		activities.add(new ParamUnit("ca", tickets.getCategory()));
		activities.add(new ParamUnit("cb",
				tickets.getProblemDetails()));
		activities.add(new ParamUnit("cd", tickets.getTicketId()));
		activities.add(new ParamUnit("mkpub",
				tickets.getMakePublic()));
		activities.add(new ParamUnit("appd",
				tickets.getSystemDetails()));
		return completeProcess(activities);
	}

	/**
	 * Support Line
	 *
	 * @return support line data
	 */
	public SpikeResponseMap supportLine() {
		List activities = transport
				.newHeaderParamSet("supportline");
		// Needs loaded account info, as in transferCreditToFriend.
		activities.add(new ParamUnit("ab",
				defaultInfo.getUserAccountId()));
		activities.add(new ParamUnit("aa",
				defaultInfo.getUserRegistrationName()));
		return completeProcess(activities);
	}

	/**
	 * Request Ticket Id Status, optionally closing the ticket
	 *
	 * @param ticketId
	 * @param close
	 * @return ticket status
	 */
	public SpikeResponseMap requestSupportTicketStatus(String ticketId, Boolean close) {
		List activities = transport.newHeaderParamSet("supportstatus");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("cd", ticketId));
		activities.add(new ParamUnit("cf", close));
		return completeProcess(activities);
	}

	/**
	 * Download A Message Performance Report
	 *
	 * @param messageTransactionCode
	 * @param bulkBatchNo
	 * @return
	 */
	public SpikeResponseMap downloadMessageReport(String messageTransactionCode, Integer bulkBatchNo) {
		List activities = transport.newHeaderParamSet("breports");
		// Needs loaded account info. The batch number is 1-based, as in sendBasicBulkMessageNow.
		activities.add(new ParamUnit("ab",
				defaultInfo.getUserAccountId()));
		activities.add(new ParamUnit("bb", messageTransactionCode));
		activities.add(new ParamUnit("bg", "developer"));
		activities.add(new ParamUnit("cj", bulkBatchNo));
		return completeProcess(activities);
	}

	/**
	 * Download A Message Performance Report For The First Batch
	 *
	 * @param messageTransactionCode
	 * @return
	 */
	public SpikeResponseMap downloadMessageReport(String messageTransactionCode) {
		List activities = transport.newHeaderParamSet("breports");
		activities.add(new ParamUnit("ab",
				defaultInfo.getUserAccountId()));
		activities.add(new ParamUnit("bb", messageTransactionCode));
		activities.add(new ParamUnit("bg", "developer"));
		// Asks for batch 1, which is the only batch of a sendMessageNow call.
		activities.add(new ParamUnit("cj", 1));
		return completeProcess(activities);
	}

	/**
	 * Latest News
	 *
	 * @return latest news feed
	 */
	public SpikeResponseMap latestNewsUpdate() {
		List activities = transport
				.newHeaderParamSet("latestnews");
		return completeProcess(activities);
	}

	/**
	 * This method Lists The Cloud Files For The Given Account
	 *
	 * @param userAccountId
	 * @return list of cloud files
	 */
	public SpikeResponseMap listCloudFiles(String userAccountId) {
		List activities = transport
				.newHeaderParamSet("listfilemex");
		activities.add(new ParamUnit("ab", userAccountId));
		activities.add(new ParamUnit("bg", "developer"));
		return completeProcess(activities);
	}

	/**
	 * Sends Chat Invites
	 *
	 * @return chat invites response
	 */
	public SpikeResponseMap inviteToChat(String friendNickName, String friendMobileNo) {
		List activities = transport.newHeaderParamSet("chatinvite");
		activities.add(new ParamUnit("aa",
				friendNickName));
		activities.add(new ParamUnit("am",
				friendMobileNo));
		activities.add(new ParamUnit("bg", "developer"));
		return completeProcess(activities);
	}

	/**
	 * Logs In To Chat With The Loaded Account's Name And Mobile
	 *
	 * @return login response
	 */
	public SpikeResponseMap loginToChat() {
		List activities = transport.newHeaderParamSet("mlogin");
		// Needs loaded account info; the registration name and mobile come from it.
		activities.add(new ParamUnit("aa",
				defaultInfo.getUserRegistrationName()));
		activities.add(new ParamUnit("am",
				defaultInfo.getUserRegistrationMobile()));
		activities.add(new ParamUnit("bg", "developer"));
		return completeProcess(activities);
	}

	/**
	 * Checks If A User Is Available For Chat
	 *
	 * @param friendNickName
	 * @param friendMobileNo
	 * @return
	 */
	public SpikeResponseMap availableToChat(String friendNickName, String friendMobileNo) {
		List activities = transport.newHeaderParamSet("chatavailable");
		activities.add(new ParamUnit("aa",
				friendNickName));
		activities.add(new ParamUnit("am",
				friendMobileNo));
		return completeProcess(activities);
	}

	/**
	 * Receives Chat Messages For The Loaded Account
	 *
	 * @return
	 */
	public SpikeResponseMap receiveChat() {
		List activities = transport.newHeaderParamSet("chatin");
		// Needs loaded account info; the mobile and password come from it, not from the instance
		// fields.
		activities.add(new ParamUnit("am",
				defaultInfo.getUserRegistrationMobile()));
		activities.add(new ParamUnit("af",
				defaultInfo.getPassword()));
		activities.add(new ParamUnit("bg", "developer"));
		return completeProcess(activities);
	}

	/**
	 * Sends A Chat Message To The Given Mobile
	 *
	 * @param destMobile
	 * @param message
	 * @return
	 */
	public SpikeResponseMap sendChatMessage(String destMobile, String message) {
		List activities = transport.newHeaderParamSet("chatout");
		activities.add(new ParamUnit("ms", message));
		// Needs loaded account info; the sender's mobile comes from it.
		activities.add(new ParamUnit("am",
				defaultInfo.getUserRegistrationMobile()));
		activities.add(new ParamUnit("pm", destMobile));
		activities.add(new ParamUnit("bg", "developer"));
		return completeProcess(activities);
	}

	/**
	 * Reports About A Given Subject To The Server
	 *
	 * @param messageSubject
	 * @param message
	 * @param volume
	 * @param scheduleTransCode
	 * @return
	 */
	public SpikeResponseMap updateSubjectStatus(String messageSubject,
			String message, Integer volume, String scheduleTransCode) {
		List activities = transport.newHeaderParamSet("clog");
		// Needs loaded account info, as in transferCreditToFriend.
		activities.add(new ParamUnit("ab",
				defaultInfo.getUserAccountId()));
		activities.add(new ParamUnit("bd", messageSubject));
		activities.add(new ParamUnit("bb", scheduleTransCode));
		activities.add(new ParamUnit("bn", message));
		activities.add(new ParamUnit("ax", volume));
		return completeProcess(activities);
	}

	/**
	 * Sends a remote object to the user referred to by the data exchange id.
	 *
	 * @param data
	 * @param dataExchangeId
	 * @param storeId
	 * @return
	 */
	public SpikeResponseMap storeMessagePushForwardTo(RemoteSpikeObject data, String dataExchangeId, String storeId) {
		List activities = transport
				.newHeaderParamSet("mexremote");
		String objStr = SpikeBinaryObjectUtils.objectInStringLoader(data);
		System.out.println(defaultInfo.getUserAccountId());
		// Needs loaded account info. The sender is taken from defaultInfo, not from the
		// userAccountId field.
		activities.add(new ParamUnit("ab",
				defaultInfo.getUserAccountId()));
		activities.add(new ParamUnit("be",
				dataExchangeId));
		activities.add(new ParamUnit("bt",
				objStr));
		return completeProcess(activities);
	}

	/**
	 * Receives Data Sent Out To This User For Processing
	 *
	 * @return
	 */
	public SpikeResponseMap receivePushedMessages() {
		List activities = transport
				.newHeaderParamSet("getobjmessage");
		// Needs loaded account info, unlike getNextSentObjectMessage, which sends the
		// userAccountId field.
		activities.add(new ParamUnit("ab",
				defaultInfo.getUserAccountId()));
		return completeProcess(activities);
	}

	/**
	 * Adapts cloud transfer callbacks to a SpikeServiceInteractionListener. With a null listener
	 * every callback does nothing, so callers may pass null.
	 */
	private static final class FileTransferMonitor implements
			CloudTransferProgressMonitor {

		private SpikeServiceInteractionListener listener;

		public FileTransferMonitor(SpikeServiceInteractionListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCloudPartSent(int partNo, long totalParts,
				long transferedByte, long totalBytes) {
			if (listener != null) {
				// The part number goes first and the total second. Byte counts are not passed on.
				listener.onInteractionUpdate(partNo, totalParts,
						new SpikeResponseMap("STATUS:TRUE;"));
			}
		}

		@Override
		public void onTransferFailure(String reason) {
			if (listener != null) {
				// Failures carry index 0 and empty text; the reason is only in the MSG of the map.
				listener.onInteractionFailed(0, "",
						new SpikeResponseMap("STATUS:FALSE;MSG:" + reason
								+ ";"));
			}
		}

		@Override
		public void onEOF(String transferId) {
			if (listener != null) {
				// The end event carries the transfer id.
				listener.onInteractionEndedSuccessfully(transferId);
			}
		}

		@Override
		public void onTransferIdAcquired(long dataLength, String transferId) {
			if (listener != null) {
				// The start event carries the transfer id. dataLength is not passed on.
				listener.onInteractionStarted(transferId);
			}
		}

	}
}
