/*
 * Stand-in for the Spike web service, which can't be had here: a small in-memory HTTP(S) server
 * that answers the activities SpikeService calls, written from the client's own requests. It sends
 * no SMS or e-mail (they go to an outbox, printed one line each) and takes no payment: credit comes
 * only from recharge codes that a test adds. stubs/seed.properties seeds its one account and its
 * settings; stubs/standin.p12 holds its HTTPS certificate.
 *
 * Run it with: mvn -q test-compile exec:exec -Dmain=com.daldevex.spikeservice.standin.SpikeStandInService
 */
package com.daldevex.spikeservice.standin;

import com.daldevex.spikeservice.connect.SpikeServiceConstants;
import com.daldevex.spikeservice.madex.MadexEncoder;
import com.daldevex.spikeservice.utils.SpikeBinaryObjectUtils;
import com.daldevex.spikeservice.utils.SpikeRandomNoHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the client's activities from in-memory maps behind one synchronized handler, so requests
 * run one at a time, and every account, credit balance, file, form and stored object is lost when
 * the process stops; at start only the seeded account exists. Requests are routed by path for the
 * certificate, cloud upload and cloud download, and otherwise by the act parameter. Parameters can
 * first be decrypted with an RSA key pair made fresh on each start. Answers go back as madex text
 * or raw bytes.
 */
public class SpikeStandInService {

	static final String SEED = "stubs/seed.properties";
	static final String KEYSTORE = "stubs/standin.p12";
	static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

	static class Account {
		String id, name, mobile, address, email, state, country, tags = "", username, password, exch, developer;
		long credit;
		final Deque<String> objects = new ArrayDeque<String>();
	}

	static class CloudFile {
		String owner, name, about, tracker;
		boolean personal;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
	}

	static class Form {
		String owner, successFileId, failureFileId;
		final List<TreeMap<String, String>> results = new ArrayList<TreeMap<String, String>>();
	}

	/** An answer: text entries, or raw bytes for a binary answer or a page. */
	static class Answer {
		final Map<String, String> entries = new LinkedHashMap<String, String>();
		byte[] raw;
		int code = 200;

		Answer put(String key, Object value) {
			entries.put(key, String.valueOf(value));
			return this;
		}
	}

	private final Properties seed = new Properties();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Long> rechargeCodes = new HashMap<String, Long>();
	private final Map<String, Map<String, String>> reports = new HashMap<String, Map<String, String>>();
	private final Map<String, CloudFile> files = new LinkedHashMap<String, CloudFile>();
	private final Map<String, String> publications = new HashMap<String, String>();
	private final Map<String, Form> forms = new HashMap<String, Form>();
	private final Map<String, String[]> tickets = new LinkedHashMap<String, String[]>();
	private final Map<String, String> subjectReports = new LinkedHashMap<String, String>();
	private final List<String> onlineMobiles = new ArrayList<String>();
	private final Map<String, List<String>> chats = new HashMap<String, List<String>>();
	private final Map<String, Map<String, String>> storedObjects = new LinkedHashMap<String, Map<String, String>>();
	private final List<String> outbox = new ArrayList<String>();
	private final KeyPair rsaKeys;
	private final KeyStore keyStore;
	private HttpServer http;
	private HttpsServer https;

	private SpikeStandInService() throws Exception {
		try (InputStream in = new FileInputStream(SEED)) {
			seed.load(in);
		}
		Account seeded = new Account();
		seeded.id = seed.getProperty("account.id");
		seeded.name = seed.getProperty("account.name");
		seeded.mobile = seed.getProperty("account.mobile");
		seeded.password = seed.getProperty("account.password");
		seeded.username = seed.getProperty("account.username");
		seeded.email = seed.getProperty("account.email");
		seeded.address = seed.getProperty("account.address");
		seeded.state = seed.getProperty("account.state");
		seeded.country = seed.getProperty("account.country");
		seeded.tags = seed.getProperty("account.tags");
		seeded.exch = seed.getProperty("account.exch");
		accounts.put(seeded.id, seeded);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		rsaKeys = generator.generateKeyPair();
		keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
	}

	/**
	 * Starts the stand-in on 127.0.0.1: HTTP on httpPort, HTTPS on httpsPort; 0 takes a free port.
	 */
	public static SpikeStandInService start(int httpPort, int httpsPort) throws Exception {
		SpikeStandInService service = new SpikeStandInService();
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		service.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		service.http.createContext("/", service::handle);
		service.http.start();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(service.keyStore, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		service.https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
		service.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		service.https.createContext("/", service::handle);
		service.https.start();
		return service;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** The plain service URL, http://127.0.0.1:PORT/service. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/service";
	}

	/** The HTTPS service URL, https://127.0.0.1:PORT/service. */
	public String httpsUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort() + "/service";
	}

	/** Adds a recharge code worth the given units; it can be loaded once. */
	public synchronized void addRechargeCode(String code, long units) {
		rechargeCodes.put(code, units);
	}

	/** What the stand-in has sent so far, one line each. */
	public synchronized List<String> outbox() {
		return new ArrayList<String>(outbox);
	}

	public static void main(String[] args) throws Exception {
		// An HTTP port may be given, e.g. 80 for clients made without a url.
		SpikeStandInService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, 8443);
		System.out.println("Stand-in Spike service at " + service.url() + " and " + service.httpsUrl());
	}

	private void send(String line) {
		String text = line.replace('\n', ' ');
		outbox.add(text);
		System.out.println("OUTBOX " + text);
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.endsWith("/sslcert")) {
				answer = new Answer();
				answer.raw = SpikeBinaryObjectUtils.binHexaData(keyStore.getCertificate("standin").getEncoded())
						.getBytes(StandardCharsets.US_ASCII);
			} else if (path.contains("/cloudput/")) {
				answer = cloudPut(path.substring(path.lastIndexOf('/') + 1), body);
			} else if (path.contains("/cloudget/")) {
				answer = cloudGet(path.substring(path.lastIndexOf('/') + 1));
			} else {
				Map<String, String> params = new LinkedHashMap<String, String>();
				readParams(exchange.getRequestURI().getRawQuery(), params);
				readParams(new String(body, StandardCharsets.UTF_8), params);
				if (params.containsKey("secure")) {
					decrypt(params);
				}
				answer = activity(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = refuse("Stand-in failure: " + e, SpikeServiceConstants.SERVER_ERROR);
		}
		byte[] out = answer.raw != null ? answer.raw : MadexEncoder.encodeObjectToMadex(answer.entries).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer.code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static void readParams(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Each value but noise and secure is hex of Blowfish text; secure is the Blowfish key under RSA. */
	private void decrypt(Map<String, String> params) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA");
		rsa.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
		byte[] key = rsa.doFinal(SpikeBinaryObjectUtils.hexaBinData(params.remove("secure")));
		Cipher blowfish = Cipher.getInstance("Blowfish");
		blowfish.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!entry.getKey().equals("noise")) {
				entry.setValue(new String(blowfish.doFinal(SpikeBinaryObjectUtils.hexaBinData(entry.getValue())),
						StandardCharsets.UTF_8));
			}
		}
	}

	/** Numbered entries, highest number first as the client's lists expect. */
	private static String numbered(List<String> items) {
		StringBuilder buf = new StringBuilder();
		for (int i = items.size(); i > 0; i--) {
			buf.append(i).append(":{").append(items.get(i - 1)).append("};");
		}
		return buf.toString();
	}

	private static Answer ok(String message) {
		return new Answer().put("STATUS", "TRUE").put("MSG", message);
	}

	private static Answer refuse(String message, String code) {
		Answer answer = new Answer().put("STATUS", "FALSE").put("MSG", message);
		return code == null ? answer : answer.put("CDE", code);
	}

	private static Answer accountVars(Account account, String message) {
		return ok(message).put("NAME", account.name).put("MOBILE", account.mobile).put("ADDRESS", account.address)
				.put("EMAIL", account.email).put("STATE", account.state).put("COUNTRY", account.country)
				.put("TAGS", account.tags).put("USERNAME", account.username).put("PASSWORD", account.password)
				.put("EXCH", account.exch).put("CODE", account.id).put("VALUE", account.credit);
	}

	private Account byMobile(String mobile) {
		for (Account account : accounts.values()) {
			if (account.mobile.equals(mobile)) {
				return account;
			}
		}
		return null;
	}

	private Account byExchange(String exch) {
		for (Account account : accounts.values()) {
			if (account.exch.equals(exch)) {
				return account;
			}
		}
		return null;
	}

	/** The account ab when password (if given) is its own, else null. */
	private Account checked(Map<String, String> p, String passwordKey) {
		Account account = accounts.get(p.getOrDefault("ab", ""));
		if (account == null || (passwordKey != null && !account.password.equals(p.get(passwordKey)))) {
			return null;
		}
		return account;
	}

	private static Answer unknownAccount() {
		return refuse("Unknown Account Or Wrong Password", SpikeServiceConstants.USER_NOT_REGISTRED);
	}

	private Account newAccount(String name, String mobile, String password) {
		Account account = new Account();
		account.id = "ACC" + SpikeRandomNoHelper.generateKey(8);
		account.exch = "EX" + SpikeRandomNoHelper.generateKey(6);
		account.name = name;
		account.mobile = mobile;
		account.password = password;
		account.username = mobile;
		account.email = account.address = account.state = account.country = "";
		accounts.put(account.id, account);
		return account;
	}

	private Answer activity(Map<String, String> p) throws IOException {
		String act = p.getOrDefault("act", "");
		Account account;
		switch (act) {
		case "":
			return ok("Server OK").put("SC", "Server OK");
		case "secureme":
			return ok("Secure Session").put("PKEY", SpikeBinaryObjectUtils.binHexaData(rsaKeys.getPublic().getEncoded()))
					.put("SESSION", SpikeRandomNoHelper.generateKey(12));
		case "login":
			return login(p);
		case "register":
			return register(p);
		case "activatelogin":
			account = byMobile(p.get("am"));
			if (account == null) {
				account = newAccount(p.get("am"), p.get("am"), p.get("af"));
			} else if (!account.password.equals(p.get("af"))) {
				return unknownAccount();
			}
			return accountVars(account, "Account Loaded");
		case "remindPasswordAct":
			account = byMobile(p.get("am"));
			if (account == null || !account.password.equals(p.get("af"))) {
				return unknownAccount();
			}
			send("SMS to " + account.mobile + ": Your password is " + account.password);
			return accountVars(account, "Password Sent");
		case "updatePass":
			account = checked(p, "af");
			if (account == null) {
				return unknownAccount();
			}
			account.password = p.get("naf");
			return accountVars(account, "Password Updated");
		case "isMobileAvailable":
			return byMobile(p.get("am")) == null ? ok("Mobile Available") : refuse("Mobile In Use", null);
		case "remindOrRegister":
		case "registerByEmailMobile":
			account = byMobile(p.get("am"));
			if (account == null) {
				account = newAccount(p.get("aa"), p.get("am"), SpikeRandomNoHelper.generateKey(6));
				account.email = p.getOrDefault("ag", "");
				account.state = p.getOrDefault("ah", "");
				account.country = p.getOrDefault("cg", "");
			}
			send("SMS to " + account.mobile + ": Your password is " + account.password);
			return accountVars(account, "Password Sent");
		case "createVerifyOrRegister":
			account = byMobile(p.get("am"));
			if (account == null) {
				account = newAccount(p.get("aa"), p.get("am"), p.get("af"));
			}
			send("SMS to " + account.mobile + ": Your verification code is " + p.get("vc"));
			return accountVars(account, "Verification Sent");
		case "loadcredit":
			return loadCredit(p);
		case "checkbalance":
			account = checked(p, null);
			return account == null ? unknownAccount() : ok("Balance").put("VALUE", account.credit);
		case "sendharmonysms":
		case "sendsms":
			return sendSms(p);
		case "breports":
			Map<String, String> report = reports.get(p.get("ab") + "/" + p.get("bb") + "/" + p.get("cj"));
			if (report == null) {
				return refuse("No Report For This Message", null);
			}
			Answer reportAnswer = ok("Report");
			for (Map.Entry<String, String> entry : report.entrySet()) {
				reportAnswer.put(entry.getKey(), entry.getValue());
			}
			return reportAnswer;
		case "sendemail":
			account = checked(p, p.containsKey("af") ? "af" : null);
			if (account == null) {
				return unknownAccount();
			}
			send("EMAIL from " + account.id + " to " + p.get("dc") + " [" + p.get("da") + "]: " + p.get("db"));
			return ok("Email Sent");
		case "transfercredit":
			return transfer(p, accounts.get(p.getOrDefault("ak", "")));
		case "creditfriend":
			return transfer(p, byExchange(p.getOrDefault("be", "")));
		case "findteam":
			if (checked(p, "bl") == null) {
				return unknownAccount();
			}
			for (Account team : accounts.values()) {
				if (team.username.equals(p.get("ae")) && team.mobile.equals(p.get("am"))) {
					return ok("Found").put("NAME", team.name).put("MOBILE", team.mobile).put("EXCH", team.exch);
				}
			}
			return refuse("No Such User", SpikeServiceConstants.USER_NOT_REGISTRED);
		case "mexremote":
			Account receiver = byExchange(p.getOrDefault("be", ""));
			if (checked(p, null) == null || receiver == null) {
				return unknownAccount();
			}
			receiver.objects.add(p.get("bt"));
			return ok("Object Sent");
		case "getobjmessage":
			account = checked(p, null);
			if (account == null) {
				return unknownAccount();
			}
			String object = account.objects.poll();
			return object == null ? refuse("No Object Message", null) : ok("Object Message").put("OBJ", object);
		case "featuretags":
			return featureTags();
		case "simplytags":
			account = checked(p, null);
			if (account == null) {
				return unknownAccount();
			}
			account.tags = p.getOrDefault("ai", "");
			return ok("Tags Updated");
		case "bizkardsearch":
			return searchCards(p.getOrDefault("ss", ""));
		case "mailinfo":
			return ok("Mailer").put("SMH", seed.getProperty("mail.host")).put("US", seed.getProperty("mail.username"))
					.put("PS", seed.getProperty("mail.password")).put("FA", seed.getProperty("mail.from"))
					.put("MSA", seed.getProperty("mail.auth"));
		case "latestnews":
			List<String> news = new ArrayList<String>();
			for (int i = 1; seed.getProperty("news." + i) != null; i++) {
				news.add(seed.getProperty("news." + i));
			}
			return ok(String.join("\n", news));
		case "supportticket":
			account = checked(p, "bl");
			if (account == null) {
				return unknownAccount();
			}
			String ticketId = p.getOrDefault("cd", "").isEmpty() ? SpikeRandomNoHelper.generateKey(8) : p.get("cd");
			tickets.put(ticketId, new String[] { account.id, SpikeServiceConstants.SUPPORT_STATUS_WAITING,
					p.get("ca"), p.get("cb") });
			return ok("Ticket Received").put("TICKET", ticketId);
		case "supportstatus":
			String[] ticket = tickets.get(p.getOrDefault("cd", ""));
			if (ticket == null || !ticket[0].equals(p.get("ab"))) {
				return refuse("Unknown Ticket", null);
			}
			if (Boolean.parseBoolean(p.get("cf"))) {
				ticket[1] = SpikeServiceConstants.SUPPORT_STATUS_POSITIVE;
			}
			return ok(ticket[1]);
		case "supportline":
			account = checked(p, null);
			if (account == null) {
				return unknownAccount();
			}
			int open = 0;
			for (String[] t : tickets.values()) {
				if (t[0].equals(account.id) && t[1].equals(SpikeServiceConstants.SUPPORT_STATUS_WAITING)) {
					open++;
				}
			}
			return ok(seed.getProperty("support.line")).put("VALUE", open);
		case "chatinvite":
			send("SMS to " + p.get("am") + ": " + p.get("aa") + ", you are invited to chat");
			return ok("Invitation Sent");
		case "mlogin":
			onlineMobiles.add(p.get("am"));
			return ok("Online");
		case "chatavailable":
			return onlineMobiles.contains(p.get("am")) ? ok("Available") : refuse("Not Available", null);
		case "chatout":
			chats.computeIfAbsent(p.get("pm"), m -> new ArrayList<String>()).add(p.get("am") + ": " + p.get("ms"));
			return ok("Chat Sent");
		case "chatin":
			account = byMobile(p.get("am"));
			if (account == null || !account.password.equals(p.get("af"))) {
				return unknownAccount();
			}
			List<String> lines = chats.remove(account.mobile);
			lines = lines == null ? Collections.<String>emptyList() : lines;
			return ok(String.join("\n", lines)).put("VALUE", lines.size());
		case "clog":
			if (checked(p, null) == null) {
				return unknownAccount();
			}
			subjectReports.put(p.get("bb"), p.get("bd") + ": " + p.get("bn") + " (" + p.get("ax") + ")");
			return ok("Subject Logged");
		case "cloudnew":
			return cloudNew(p);
		case "listfilemex":
			Answer list = ok("Files");
			StringBuilder fileList = new StringBuilder();
			for (Map.Entry<String, CloudFile> file : files.entrySet()) {
				if (file.getValue().owner.equals(p.get("ab"))) {
					fileList.append(file.getKey()).append(":{").append(file.getValue().name).append("};");
				}
			}
			return list.put("FILES", fileList);
		case "fdelete":
			String owner = p.containsKey("cy") ? p.get("cy") : p.get("ab");
			CloudFile file = files.get(p.getOrDefault("cn", ""));
			if (file == null || !file.owner.equals(owner)) {
				return refuse("Not Your File", null);
			}
			files.remove(p.get("cn"));
			return ok("File Deleted");
		case "mpublish":
			if (checked(p, null) == null) {
				return unknownAccount();
			}
			publications.put(p.get("cn"), p.get("cl") + " " + p.get("cm"));
			return ok("Published").put("PUB_ID", p.get("cn"));
		case "dformupdate":
			account = checked(p, "af");
			if (account == null) {
				return unknownAccount();
			}
			Form form = new Form();
			form.owner = account.id;
			form.successFileId = p.get("dd");
			form.failureFileId = p.get("de");
			forms.put(p.get("df"), form);
			return ok("Form Updated").put("FORM_ID", p.get("df"));
		case "dform":
			return formSubmission(p);
		case "dformget":
			account = checked(p, "af");
			Form asked = forms.get(p.getOrDefault("df", ""));
			if (account == null || asked == null || !asked.owner.equals(account.id)) {
				return refuse("Unknown Form", null);
			}
			List<String> results = new ArrayList<String>();
			for (TreeMap<String, String> fields : asked.results) {
				results.add(SpikeBinaryObjectUtils.objectInStringLoader(fields));
			}
			return ok("Results").put("RESULTS", numbered(results));
		case "getBindings":
			account = checked(p, "af");
			if (account == null) {
				return unknownAccount();
			}
			StringBuilder bindings = new StringBuilder();
			for (Map.Entry<String, Map<String, String>> type : storedObjects.entrySet()) {
				if (type.getKey().startsWith(account.id + "/")) {
					bindings.append(type.getKey().substring(account.id.length() + 1)).append(":{")
							.append(type.getValue().size()).append("};");
				}
			}
			return ok("Bindings").put("BINDINGS", bindings);
		case "deleteObject":
			account = checked(p, "af");
			Map<String, String> stored = account == null ? null : storedObjects.get(account.id + "/" + p.get("ccn"));
			if (stored == null || stored.remove(p.get("wb")) == null) {
				return refuse("No Such Object", null);
			}
			return ok("Object Deleted");
		default:
			return storedObject(act, p);
		}
	}

	private Answer login(Map<String, String> p) {
		Account account = null;
		if (!p.getOrDefault("ab", "").isEmpty()) {
			account = accounts.get(p.get("ab"));
		} else if (!p.getOrDefault("am", "").isEmpty()) {
			account = byMobile(p.get("am"));
		} else {
			for (Account candidate : accounts.values()) {
				if (candidate.username.equals(p.get("ae"))) {
					account = candidate;
				}
			}
		}
		if (account == null) {
			return refuse("User Not Registered", SpikeServiceConstants.USER_NOT_REGISTRED);
		}
		if (!account.password.equals(p.get("af"))) {
			return refuse("Wrong Password", null);
		}
		return accountVars(account, "Login Successful");
	}

	private Answer register(Map<String, String> p) {
		if (p.getOrDefault("aa", "").isEmpty()) {
			return refuse("Provide A Name", SpikeServiceConstants.EMPTY_BUSINESS_NAME);
		}
		if (p.getOrDefault("am", "").isEmpty()) {
			return refuse("Provide A Mobile Number", SpikeServiceConstants.EMPTY_MOBILE_NO);
		}
		if (p.getOrDefault("ag", "").isEmpty()) {
			return refuse("Provide An Email Address", SpikeServiceConstants.EMPTY_EMAIL);
		}
		if (byMobile(p.get("am")) != null) {
			return refuse("Mobile Number Already Registered", null);
		}
		Account account = newAccount(p.get("aa"), p.get("am"), p.get("af"));
		account.address = p.get("al");
		account.email = p.get("ag");
		account.username = p.get("ae");
		account.state = p.get("ah");
		account.country = p.get("cg");
		account.tags = p.getOrDefault("ai", "");
		account.developer = p.get("bj");
		return accountVars(account, "Account Created");
	}

	private Answer loadCredit(Map<String, String> p) {
		Account account = checked(p, null);
		if (account == null) {
			return unknownAccount();
		}
		String code = p.getOrDefault("av", "");
		Long units = rechargeCodes.get(code);
		if (units == null) {
			return refuse("Invalid Recharge Code", SpikeServiceConstants.INVALID_CODE);
		}
		if (units < 0) {
			return refuse("Recharge Code Already Used", SpikeServiceConstants.CARD_PREVIOUSLY_USED);
		}
		rechargeCodes.put(code, -1L);
		account.credit += units;
		return ok("Credit Loaded").put("VALUE", account.credit);
	}

	private Answer sendSms(Map<String, String> p) {
		Account account = checked(p, "bl");
		if (account == null) {
			return unknownAccount();
		}
		String message = p.getOrDefault("bn", "");
		List<String> numbers = new ArrayList<String>();
		for (String number : p.getOrDefault("bm", "").split(",")) {
			if (!number.isBlank()) {
				numbers.add(number.trim());
			}
		}
		long cost = numbers.size() * Math.max(1, (message.length() + 159) / 160);
		if (numbers.isEmpty() || cost > account.credit) {
			return refuse("Insufficient Credit: " + cost + " Units Needed", null);
		}
		account.credit -= cost;
		Map<String, String> report = new LinkedHashMap<String, String>();
		for (String number : numbers) {
			send("SMS from " + account.id + " to " + number + " [" + p.get("bp") + "]: " + message);
			// Each number is marked DELIVERED at once, though send only adds a line to the outbox,
			// and no report entry changes later.
			report.put(number, "DELIVERED");
		}
		reports.put(account.id + "/" + p.get("bb") + "/" + p.get("cj"), report);
		return ok("Message Sent").put("VALUE", account.credit).put("BATCH", p.get("cj"));
	}

	private Answer transfer(Map<String, String> p, Account to) {
		Account from = checked(p, "bl");
		if (from == null || to == null) {
			return unknownAccount();
		}
		long volume = Long.parseLong(p.getOrDefault("ad", "0"));
		if (volume <= 0 || volume > from.credit) {
			return refuse("Insufficient Credit", null);
		}
		from.credit -= volume;
		to.credit += volume;
		return ok("Credit Transferred").put("VALUE", from.credit);
	}

	private Answer featureTags() {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Account account : accounts.values()) {
			for (String tag : account.tags.split(",")) {
				if (!tag.isBlank()) {
					counts.merge(tag.trim().toLowerCase(), 1, Integer::sum);
				}
			}
		}
		List<String> tags = new ArrayList<String>(counts.keySet());
		tags.sort((a, b) -> counts.get(b) - counts.get(a) != 0 ? counts.get(b) - counts.get(a) : a.compareTo(b));
		return ok("Featured Tags").put("TAGS", numbered(tags));
	}

	private Answer searchCards(String search) {
		StringBuilder cards = new StringBuilder();
		for (Account account : accounts.values()) {
			for (String word : search.toLowerCase().split("[,\\s]+")) {
				if (!word.isEmpty() && account.tags.toLowerCase().contains(word)) {
					cards.append(account.id).append(":{").append(account.name).append("};");
					break;
				}
			}
		}
		return ok("Cards").put("CARDS", cards);
	}

	private Answer cloudNew(Map<String, String> p) {
		Account account = checked(p, "af");
		if (account == null) {
			return unknownAccount();
		}
		CloudFile file = new CloudFile();
		file.owner = account.id;
		file.name = p.get("pth");
		file.about = p.get("cr");
		file.personal = Boolean.parseBoolean(p.get("ba"));
		file.tracker = p.get("tk");
		String id = SpikeRandomNoHelper.generateKey(10);
		files.put(id, file);
		return ok("Transfer Opened").put("FILE_ID", id);
	}

	private Answer cloudPut(String id, byte[] part) {
		CloudFile file = files.get(id);
		if (file == null) {
			return refuse("Unknown Transfer", null);
		}
		file.data.writeBytes(part);
		return ok("Part Received").put("SIZE", file.data.size());
	}

	private Answer cloudGet(String id) {
		CloudFile file = files.get(id);
		Answer answer = new Answer();
		if (file == null) {
			answer.code = 404;
			answer.raw = "Not Found".getBytes(StandardCharsets.UTF_8);
		} else {
			answer.raw = file.data.toByteArray();
		}
		return answer;
	}

	private Answer formSubmission(Map<String, String> p) {
		Form form = forms.get(p.getOrDefault("df", ""));
		if (form == null) {
			return refuse("Unknown Form", null);
		}
		TreeMap<String, String> fields = new TreeMap<String, String>(p);
		fields.keySet().removeAll(List.of("act", "df", "ab", "noise"));
		form.results.add(fields);
		return cloudGet(form.successFileId);
	}

	/**
	 * Any other activity: keeps a json or di payload (else the other parameters, as madex text) as
	 * an object of class act, or serves object wb.
	 */
	private Answer storedObject(String act, Map<String, String> p) throws IOException {
		Map<String, String> extra = new LinkedHashMap<String, String>(p);
		extra.keySet().removeAll(List.of("act", "ab", "af", "bg", "noise"));
		String payload = p.containsKey("json") ? p.get("json") : p.containsKey("di") ? p.get("di") : MadexEncoder.encodeObjectToMadex(extra);
		boolean read = p.containsKey("wb");
		if (!read && payload.isEmpty()) {
			return refuse("Unknown Activity", null);
		}
		Account account = checked(p, "af");
		if (account == null) {
			return unknownAccount();
		}
		Map<String, String> objects = storedObjects.computeIfAbsent(account.id + "/" + act,
				k -> new LinkedHashMap<String, String>());
		if (!read) {
			String webId = SpikeRandomNoHelper.generateKey(10);
			objects.put(webId, payload);
			return ok("Object Stored").put("WB", webId);
		}
		String stored = objects.get(p.get("wb"));
		if (stored == null) {
			return refuse("No Such Object", null);
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
			gzip.write(stored.getBytes(StandardCharsets.UTF_8));
		}
		Answer answer = new Answer();
		answer.raw = zipped.toByteArray();
		return answer;
	}
}
