/*
 * Sends SMS, bulk batches, e-mail and object messages through SpikeService. Each test checks the
 * credit taken, the text delivered as sent reports it, and the per-number delivery reports.
 * Recorder turns listener callbacks into short lines, so a whole sequence of start, "n of m"
 * updates, and end or "failed code" is compared in one assertion. CloudJobsTest reuses it for
 * uploads.
 */
package com.daldevex.spikeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldevex.spike.params.RemoteSpikeObject;
import com.daldevex.spikeservice.connect.SpikeResponseMap;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** SMS, bulk sends, reports and e-mail, through SpikeService against the stand-in. */
class MessagingJobsTest extends StandInTest {

	/** Records what a listener hears, one line an event. */
	static class Recorder implements SpikeServiceInteractionListener {
		/**
		 * Kept in arrival order, so tests compare the complete sequence rather than single events.
		 */
		final List<String> events = new ArrayList<String>();

		public void onInteractionStarted(Object id) {
			events.add("start");
		}

		public void onInteractionFailed(int code, String message, SpikeResponseMap responses) {
			events.add("failed " + code);
		}

		public void onInteractionEndedSuccessfully(String message) {
			events.add("end");
		}

		/**
		 * For the bulk sends here these numbers are batch counts, for example "2 of 3".
		 */
		public void onInteractionUpdate(long loadedSoFar, long fullLength, SpikeResponseMap responses) {
			events.add(loadedSoFar + " of " + fullLength);
		}
	}

	@Test
	void basicMessageTakesCreditAndIsSent() {
		SpikeService service = newAccount();
		credit(service, 10);
		// Worked numbers: 161 characters to two numbers take 4 of the 10 credit, leaving 6. The
		// batch tracking id has twelve digits, and each number's report reads DELIVERED.
		SpikeResponseMap resp = service.sendBasicMessageNow("x".repeat(161), "08400000001, 08400000002", "INFO");
		assertTrue(resp.isSuccess());
		assertEquals(6, resp.getCreditBalance());
		assertTrue(resp.getLastSentBatchTrackingId().matches("\\d{12}"));
		assertTrue(sent("to 08400000002 [INFO]: " + "x".repeat(161)));

		SpikeResponseMap report = service.downloadMessageReport(resp.getLastSentBatchTrackingId());
		assertEquals("DELIVERED", report.get("08400000001"));
		assertEquals("DELIVERED", service.downloadMessageReport(resp.getLastSentBatchTrackingId(), 1).get("08400000002"));
	}

	@Test
	void messageIsRefusedWithoutCreditOrNumbers() {
		SpikeService service = newAccount();
		// With no credit nothing is delivered. 12345 has too few digits to count as a mobile
		// number, so the service answers with the exact message checked.
		assertFalse(service.sendBasicMessageNow("Hello", "08400000003", "INFO").isSuccess());
		assertFalse(sent("to 08400000003"));
		assertEquals("No Acceptable Mobile Nos Found", service.sendBasicMessageNow("Hello", "12345", "INFO").getMessage());
	}

	@Test
	void pushAndMadexMessagesAreSent() {
		SpikeService service = newAccount();
		credit(service, 2);
		String pw = service.getPassword();
		// This form takes the password and account id explicitly, with an empty first argument.
		assertTrue(service.sendApplicationPushSMS("", pw, service.getUserAccountId(), "Push", "08400000004", "P").isSuccess());
		assertTrue(service.sendMadexMessageNow("Madex", "08400000005", "M").isSuccess());
		assertTrue(sent("to 08400000004 [P]: Push"));
		assertTrue(sent("to 08400000005 [M]: Madex"));
	}

	@Test
	void bulkSendCutsBatchesOfTheSizeGiven() {
		SpikeService service = newAccount();
		credit(service, 10);
		Recorder recorder = new Recorder();
		// Five numbers separated by a comma, a semicolon, a space and a newline, sent in batches
		// of 2, give batches of 2, 2 and 1. That takes 5 of the 10 credit, ends on batch number 3,
		// and produces three updates. Batch 2 holds the third and fourth numbers, so 08400000015
		// is absent from its report.
		SpikeResponseMap last = service.sendBasicBulkMessageNow("Bulk",
				"08400000011,08400000012;08400000013 08400000014\n08400000015", "B", 2, recorder);
		assertEquals(5, last.getCreditBalance());
		assertEquals(3, last.getMessageBatchNo());
		assertEquals(List.of("start", "1 of 3", "2 of 3", "3 of 3", "end"), recorder.events);
		assertTrue(sent("to 08400000015 [B]: Bulk"));
		SpikeResponseMap batch2 = service.downloadMessageReport(last.getLastSentBatchTrackingId(), 2);
		assertEquals("DELIVERED", batch2.get("08400000014"));
		assertEquals(null, batch2.get("08400000015"));
	}

	@Test
	void bulkSendOverAStreamSendsEachLine() {
		SpikeService service = newAccount();
		credit(service, 3);
		Recorder recorder = new Recorder();
		// Each line is sent as it is read, so the totals grow with the updates: 1 of 1, then 2 of
		// 2. The two sends leave 1 of the 3 credit.
		service.sendBasicBulkMessageNow("Lines", new ByteArrayInputStream("08400000021\n08400000022\n".getBytes()), "L",
				recorder);
		assertEquals(List.of("start", "1 of 1", "2 of 2", "end"), recorder.events);
		assertTrue(sent("to 08400000022 [L]: Lines"));
		assertEquals(1, service.checkAccountBalance().getCreditBalance());
	}

	@Test
	void emailIsSentInBothForms() {
		SpikeService service = seeded();
		assertTrue(service.sendEmail("a@mail.example", "Body one", "One").isSuccess());
		// This form takes the account id as its first argument.
		assertTrue(service.sendEmail(SEEDED_ID, "b@mail.example", "Body two", "Two").isSuccess());
		assertTrue(sent("to a@mail.example [One]: Body one"));
		assertTrue(sent("to b@mail.example [Two]: Body two"));
	}

	@Test
	void objectMessagesReachTheReceiver() {
		SpikeService sender = newAccount();
		SpikeService receiver = newAccount();
		String exch = receiver.getDefaultInfo().getUserDataExchangeId();
		// An object sent to the receiver's exchange id is read back once, and the next read fails.
		// A pushed object keeps its class. The answer for a located user carries the exchange id
		// but no PASSWORD.
		assertTrue(sender.sendObjectMessageToAnotherUser(exch, new ArrayList<>(List.of("a", "b"))).isSuccess());
		assertEquals(List.of("a", "b"), receiver.getNextSentObjectMessage().getObjectMessage());
		assertFalse(receiver.getNextSentObjectMessage().isSuccess());

		assertTrue(sender.storeMessagePushForwardTo(new RemoteSpikeObject(), exch, "store").isSuccess());
		assertInstanceOf(RemoteSpikeObject.class, receiver.receivePushedMessages().getObjectMessage());

		String username = receiver.getDefaultInfo().getUsername();
		SpikeResponseMap found = sender.locateAnotherRegisteredUser(username, receiver.getDefaultInfo().getUserRegistrationMobile());
		assertEquals(exch, found.getDataExchangeId());
		assertEquals(null, found.get("PASSWORD"));
	}
}
