/*
 * Drives SpikeService's sign-in, registration, recovery and credit calls against the server at
 * standIn.url(). Each test checks the answers it gets and, through sent, the text that server
 * reports it delivered. Tests that count credit start from newAccount(), and the rest mostly use
 * seeded().
 */
package com.daldevex.spikeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldevex.spikeservice.connect.SpikeResponseMap;

import org.junit.jupiter.api.Test;

/** Sign-in, accounts and credit, through SpikeService against the stand-in. */
class AccountJobsTest extends StandInTest {

	@Test
	void serviceReachableTellsWhetherTheServerAnswers() {
		assertTrue(new SpikeService(standIn.url()).serviceReachable());
		// Nothing listens on loopback port 1, so this must report false rather than throw.
		assertFalse(new SpikeService("http://127.0.0.1:1/service").serviceReachable());
	}

	@Test
	void loginFormsLetLaterCallsThrough() {
		// Three sign-in forms are covered: account id and password in the constructor, mobile with
		// an empty id, and the four-argument form with an extra empty argument. Later balance and
		// e-mail calls must pass after each one.
		SpikeResponseMap login = new SpikeService(standIn.url(), SEEDED_ID, SEEDED_PASSWORD).loginAccount();
		assertEquals(SEEDED_MOBILE, login.getLocalUserAccount().getUserRegistrationMobile());

		SpikeService byMobile = new SpikeService(standIn.url());
		assertTrue(byMobile.loginAccount("", SEEDED_MOBILE, SEEDED_PASSWORD).isSuccess());
		assertTrue(byMobile.checkAccountBalance().isSuccess());
		assertTrue(byMobile.sendEmail("m@mail.example", "By mobile", "M").isSuccess());

		SpikeService withEmail = new SpikeService(standIn.url());
		assertTrue(withEmail.loginAccount("", SEEDED_MOBILE, "", SEEDED_PASSWORD).isSuccess());
		assertTrue(withEmail.isLoggedIn());
		assertTrue(withEmail.checkAccountBalance().isSuccess());
		assertTrue(withEmail.sendEmail("e@mail.example", "With e-mail", "E").isSuccess());

		// A wrong password must fail and leave the service signed out.
		SpikeService wrong = new SpikeService(standIn.url(), SEEDED_ID, "not-it");
		assertFalse(wrong.loginAccount().isSuccess());
		assertFalse(wrong.isLoggedIn());
	}

	@Test
	void afterLogoutCallsAreRefusedLocally() {
		SpikeService service = seeded();
		assertTrue(service.logoutAccount().isSuccess());
		SpikeResponseMap refused = service.checkAccountBalance();
		assertFalse(refused.isSuccess());
		// The exact text is asserted, so rewording this message breaks the test.
		assertEquals("Not Logged In To Network", refused.getMessage());
	}

	@Test
	void registerNewAccountNeedsADeveloperId() {
		SpikeService service = seeded();
		// Registration is refused with this exact message until setDeveloperId is called. After
		// that, the same details create an account that can sign in, and a second registration on
		// mobile 08200000001 fails.
		assertEquals("Please Provide A Registered Developer ID",
				service.registerNewAccount("New User", "new@mail.example", "08200000001", "newuser", "pw").getMessage());
		service.setDeveloperId("12345678");
		SpikeResponseMap made = service.registerNewAccount("New User", "new@mail.example", "08200000001", "newuser", "pw");
		assertEquals("New User", made.getLocalUserAccount().getUserRegistrationName());
		assertTrue(new SpikeService(standIn.url(), made.getUserAccountCode(), "pw").loginAccount().isSuccess());
		assertFalse(service.registerNewAccount("Again", "a@mail.example", "08200000001", "again", "pw").isSuccess());
	}

	@Test
	void accountRecoveryCalls() {
		SpikeService service = seeded();
		// The mobile is available only until activateOrLoadUser creates an account on it.
		assertTrue(service.isMobileAvailable("08300000001").isSuccess());
		SpikeResponseMap made = service.activateOrLoadUser("08300000001", "first");
		assertEquals("08300000001", made.getLocalUserAccount().getUserRegistrationMobile());
		assertFalse(service.isMobileAvailable("08300000001").isSuccess());

		// Recovery is checked through the delivered text. The reminder sends the current password,
		// first, and the update then changes it to second, which a fresh service must sign in
		// with.
		assertTrue(service.remidPasswordUser("08300000001", "first").isSuccess());
		assertTrue(sent("08300000001: Your password is first"));
		assertTrue(service.updatePassword(made.getUserAccountCode(), "first", "second").isSuccess());
		assertTrue(new SpikeService(standIn.url()).loginAccount(made.getUserAccountCode(), "", "second").isSuccess());

		// For a known mobile, PASSWORD holds the current password. For a new mobile the user is
		// registered, and the generated password in PASSWORD must match the text sent.
		assertEquals("second", service.remindOrRegisterUserByMobile("08300000001", "Known").get("PASSWORD"));
		SpikeResponseMap fresh = service.remindOrRegisterUserByMobile("08300000002", "Fresh", "f@mail.example", "Lagos");
		assertEquals("Fresh", fresh.getLocalUserAccount().getUserRegistrationName());
		assertTrue(sent("08300000002: Your password is " + fresh.get("PASSWORD")));
		assertTrue(service.createVerficationOrRegister("Verified", "08300000003", "pw", "4321").isSuccess());
		assertTrue(sent("08300000003: Your verification code is 4321"));
	}

	@Test
	void rechargeCodesLoadOnceAndOnlyWhenKnown() {
		// Worked numbers: CODE-A adds 5 to the new account. Loading CODE-A again gives ERROR2, and
		// an unknown code gives ERROR4. CODE-B then adds 7 for a total of 12, which all three
		// balance forms must report.
		SpikeService service = newAccount();
		standIn.addRechargeCode("CODE-A", 5);
		assertEquals(5, service.loadCredit("CODE-A").getCreditBalance());
		assertEquals("ERROR2", service.loadCredit("CODE-A").get("CDE"));
		assertEquals("ERROR4", service.loadCredit("NO-SUCH-CODE").get("CDE"));
		standIn.addRechargeCode("CODE-B", 7);
		assertEquals(12, service.loadCredit("CODE-B", service.getUserAccountId()).getCreditBalance());
		assertEquals(12, service.checkAccountBalance().getCreditBalance());
		assertEquals(12, service.checkAccountBalance(service.getUserAccountId()).getCreditBalance());
		assertEquals(12, service.checkAccountBalance(service.getDefaultInfo()).getCreditBalance());
	}

	@Test
	void creditMovesToAnotherAccountWhenItIsThere() {
		// From 10 credit, 3 moves out to leave 7, then 2 more to leave 5, so the receiver holds 5.
		// Moving 6 is more than the 5 left and must fail.
		SpikeService from = newAccount();
		SpikeService to = newAccount();
		credit(from, 10);
		assertEquals(7, from.transferCreditToUser(from.getUserAccountId(), to.getUserAccountId(), 3).getCreditBalance());
		assertEquals(5, from.transferCreditToFriend(to.getDefaultInfo(), 2L).getCreditBalance());
		assertEquals(5, to.checkAccountBalance().getCreditBalance());
		assertFalse(from.transferCreditToUser(from.getUserAccountId(), to.getUserAccountId(), 6).isSuccess());
	}
}
