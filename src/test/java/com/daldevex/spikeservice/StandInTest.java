package com.daldevex.spikeservice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.standin.SpikeStandInService;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Starts the stand-in service on free ports for a test class; clients talk to it as users do. */
abstract class StandInTest {

	static final String SEEDED_ID = "ACCOUNT_ID_1";
	static final String SEEDED_MOBILE = "08000000001";
	static final String SEEDED_PASSWORD = "YOUR_PASSWORD";
	private static final AtomicInteger COUNTER = new AtomicInteger();

	static SpikeStandInService standIn;

	@BeforeAll
	static void startStandIn() throws Exception {
		standIn = SpikeStandInService.start(0, 0);
	}

	@AfterAll
	static void stopStandIn() {
		standIn.stop();
	}

	static int next() {
		return COUNTER.incrementAndGet();
	}

	/** A client of the seeded account, logged in. */
	static SpikeService seeded() {
		SpikeService service = new SpikeService(standIn.url(), SEEDED_ID, SEEDED_PASSWORD);
		assertTrue(service.loginAccount().isSuccess());
		return service;
	}

	/** A client of a new account with its own mobile, logged in. */
	static SpikeService newAccount() {
		String mobile = String.format("0810%07d", next());
		SpikeResponseMap made = seeded().activateOrLoadUser(mobile, "pw" + mobile);
		SpikeService service = new SpikeService(standIn.url(), made.getUserAccountCode(), "pw" + mobile);
		assertTrue(service.loginAccount().isSuccess());
		return service;
	}

	/** Loads units of credit onto the client's account through a recharge code added to the stand-in. */
	static void credit(SpikeService service, long units) {
		String code = "RC" + next();
		standIn.addRechargeCode(code, units);
		assertTrue(service.loadCredit(code).isSuccess());
	}

	static boolean sent(String text) {
		return standIn.outbox().stream().anyMatch(line -> line.contains(text));
	}
}
