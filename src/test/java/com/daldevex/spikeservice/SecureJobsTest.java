/*
 * Tests how SpikeService picks its transport and protects calls, against the service that
 * StandInTest starts. Login and account calls are run over HTTPS while trusting the certificate
 * that the service serves at /sslcert, and a different certificate must be refused. Local
 * addresses, or a false secure flag, must get the plain DefaultSpikeWebTransport. Recording
 * transports show that with setSecure(true) a key exchange is sent first, later bodies go out
 * encrypted, and a failed exchange stops the call before anything else is sent.
 */
package com.daldevex.spikeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldevex.data.utils.CommonFileUtils;
import com.daldevex.spikeservice.connect.DefaultSecureHTTPSWebTransport;
import com.daldevex.spikeservice.connect.DefaultSpikeWebTransport;
import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.samples.SpikeServiceTest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** HTTPS with a given certificate, the transport choice, and encrypted parameters. */
class SecureJobsTest extends StandInTest {

	/**
	 * readURLPath returns null when the fetch fails, and that null would then be handed to the
	 * SpikeService constructors.
	 */
	static String serviceCertificate() {
		return CommonFileUtils.readURLPath(standIn.url() + "/sslcert");
	}

	/** The sample's own certificate, which the stand-in does not serve. */
	static String otherCertificate() throws Exception {
		// Reflection reads a private static field of the sample class.
		Field cert = SpikeServiceTest.class.getDeclaredField("cert");
		cert.setAccessible(true);
		return (String) cert.get(null);
	}

	@Test
	void httpsTrustsTheGivenCertificateOnly() throws Exception {
		// A true flag with a certificate is expected to choose the HTTPS transport for this
		// non-local URL.
		SpikeService service = new SpikeService(standIn.httpsUrl(), true, serviceCertificate());
		assertTrue(service.getTransport() instanceof DefaultSecureHTTPSWebTransport);
		assertTrue(service.loginAccount(SEEDED_ID, SEEDED_MOBILE, SEEDED_PASSWORD).isSuccess());
		assertTrue(service.checkAccountBalance(SEEDED_ID).isSuccess());

		SpikeService withAccount = new SpikeService(standIn.httpsUrl(), SEEDED_ID, SEEDED_PASSWORD, true,
				serviceCertificate());
		assertTrue(withAccount.loginAccount().isSuccess());
		assertTrue(withAccount.latestNewsUpdate().isSuccess());

		// With a certificate that does not match, login must fail, and the response is expected to
		// report status 404.
		SpikeResponseMap refused = new SpikeService(standIn.httpsUrl(), true, otherCertificate())
				.loginAccount(SEEDED_ID, SEEDED_MOBILE, SEEDED_PASSWORD);
		assertFalse(refused.isSuccess());
		assertEquals(404, refused.getStatusCode());
	}

	@Test
	void localUrlsGetThePlainTransport() throws Exception {
		String cert = serviceCertificate();
		// The machine's own address, localhost and a 192.168 address are all expected to get the
		// plain transport, even with https.
		String host = InetAddress.getLocalHost().getHostAddress();
		for (String local : List.of("http://localhost:8080/service", "http://" + host + ":8080/service",
				"https://192.168.1.10/service")) {
			assertSame(DefaultSpikeWebTransport.class, new SpikeService(local, true, cert).getTransport().getClass(), local);
			assertSame(DefaultSpikeWebTransport.class,
					new SpikeService(local, SEEDED_ID, SEEDED_PASSWORD, true, cert).getTransport().getClass(), local);
		}
		// With false, even the HTTPS URL gets the plain transport.
		assertSame(DefaultSpikeWebTransport.class, new SpikeService(standIn.httpsUrl(), false, cert).getTransport().getClass());

		DefaultSpikeWebTransport secure = new DefaultSpikeWebTransport();
		DefaultSpikeWebTransport plain = new DefaultSpikeWebTransport();
		// This constructor takes a secure transport and then a plain one and picks between them by
		// URL; the local URL must get the plain one.
		assertSame(plain, new SpikeService("http://localhost:8080/service", secure, plain).getTransport());
		assertSame(secure, new SpikeService(standIn.httpsUrl(), secure, plain).getTransport());
	}

	@Test
	void encryptedParametersCarryTheCalls() {
		List<String> bodies = new ArrayList<String>();
		// The subclass records each request body before sending it on, so the order of the calls
		// can be checked afterwards.
		DefaultSpikeWebTransport recording = new DefaultSpikeWebTransport(standIn.url()) {
			@Override
			public String readWebActivity(String url, String data) throws Exception {
				bodies.add(data);
				return super.readWebActivity(url, data);
			}
		};
		SpikeService service = new SpikeService(standIn.url(), recording, recording);
		service.setSecure(true);
		assertTrue(service.loginAccount("", SEEDED_MOBILE, SEEDED_PASSWORD).isSuccess());
		assertTrue(service.checkAccountBalance(service.getDefaultInfo()).isSuccess());
		// Body 0 is the key exchange and body 1 is the login. The login must carry a secure=
		// parameter and must contain neither the plain action name nor the mobile number.
		String login = bodies.get(1);
		assertTrue(bodies.get(0).startsWith("act=secureme&"));
		assertTrue(login.contains("&secure="), login);
		assertFalse(login.contains("act=login") || login.contains(SEEDED_MOBILE), login);

		List<String> sent = new ArrayList<String>();
		DefaultSpikeWebTransport noKey = new DefaultSpikeWebTransport(standIn.url()) {
			@Override
			public String readWebActivity(String url, String data) throws Exception {
				if (data.startsWith("act=secureme&")) {
					// Failing the act=secureme request makes the key exchange itself fail.
					throw new IOException("connection reset");
				}
				sent.add(data);
				return super.readWebActivity(url, data);
			}
		};
		SpikeService failed = new SpikeService(standIn.url(), noKey, noKey);
		failed.setSecure(true);
		// Without a key, login fails and no later body is sent at all, so the login parameters do
		// not go out in readable form.
		assertFalse(failed.loginAccount("", SEEDED_MOBILE, SEEDED_PASSWORD).isSuccess());
		assertTrue(sent.isEmpty(), sent.toString());
	}
}
