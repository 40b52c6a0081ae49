/*
 * Runs SpikeService's generic and information calls against the service that StandInTest starts,
 * mostly with freshly made accounts. The calls cover activities invoked by name, objects stored as
 * JSON or as fields and read back in binary mode, biz kard tags, support tickets, chat between two
 * accounts, and the mailer and news calls. Each test reads its results out of SpikeResponseMap
 * under the keys the service returns, such as WB, BINDINGS, TAGS, CARDS and TICKET.
 */
package com.daldevex.spikeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldevex.spikeservice.bean.SupportTickets;
import com.daldevex.spikeservice.connect.DefaultSpikeWebTransport;
import com.daldevex.spikeservice.connect.ParamUnit;
import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.connect.WebTransport.TransportMode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Generic activities, biz kards, support, chat and the service's information calls. */
class ServiceJobsTest extends StandInTest {

	/**
	 * Plain package fields, because these are what the object activities store and what
	 * getBinaryDataObj fills back in.
	 */
	static class Order {
		String item;
		int count;

		Order(String item, int count) {
			this.item = item;
			this.count = count;
		}
	}

	@Test
	void invokeActivityFormsReachTheService() {
		SpikeService service = newAccount();
		String id = service.getUserAccountId();
		// The activity is invoked with one ParamUnit, with none, with a list, and with null
		// followed by name and value pairs. An unknown activity name must fail.
		assertTrue(service.invokeActivity("checkbalance", new ParamUnit("bg", "developer")).isSuccess());
		assertTrue(service.invokeActivity("checkbalance").isSuccess());
		assertTrue(service.invokeActivity("checkbalance", List.of(new ParamUnit("x", 1))).isSuccess());
		assertTrue(service.invokeActivity("checkbalance", null, "licence", id).isSuccess());
		assertFalse(service.invokeActivity("noSuchActivity").isSuccess());
	}

	@Test
	void objectsAreStoredReadBackAndDeleted() {
		SpikeService service = newAccount();
		// The stored object's id comes back under WB and is later used to read the object and
		// delete it.
		String jsonId = service.invokeJsonObjectActivity("Order", new Order("shoe", 2)).get("WB");
		assertTrue(service.invokeObjectActivity("Order", new Order("bag", 1)).isSuccess());
		// The trailing arguments are field name and value pairs.
		assertTrue(service.invokeObjectActivity("Note", "text", "hello", "count", 3).isSuccess());

		// Binary mode on the client's own transport is needed for getBinaryDataObj to rebuild an
		// Order from the reply.
		service.getTransport().setTransportMode(TransportMode.BINARY);
		Order order = service.invokeActivity("Order", new ParamUnit("wb", jsonId)).getBinaryDataObj(Order.class);
		assertEquals("shoe", order.item);
		assertEquals(2, order.count);
		// This transport points at a path that answers 404. After that failed binary call its mode
		// is expected to be TEXT again.
		DefaultSpikeWebTransport unreachable = new DefaultSpikeWebTransport(standIn.url() + "/cloudget/none");
		unreachable.setLogin(true);
		unreachable.setTransportMode(TransportMode.BINARY);
		assertEquals(404, unreachable.executeTransport(unreachable.newHeaderParamSet("Order")).getStatusCode());
		assertEquals(TransportMode.TEXT, unreachable.getMode());

		Map<String, String> bindings = service.getServerBindings().getStringMap("BINDINGS");
		// So far two Orders and one Note are stored, and the counts come back as strings.
		assertEquals(Map.of("Order", "2", "Note", "1"), bindings);
		assertTrue(service.deleteCloudObject("Order", jsonId).isSuccess());
		assertEquals("1", service.getServerBindings().getStringMap("BINDINGS").get("Order"));
		// Deleting the same id a second time must fail.
		assertFalse(service.deleteCloudObject("Order", jsonId).isSuccess());
	}

	@Test
	void bizKardTagsAreFeaturedAndSearched() {
		SpikeService service = newAccount();
		// Tags are sent as one comma-separated string, and sms is expected to come first among the
		// featured tags.
		assertTrue(service.sendBizKardUpdate("shoes,sms").isSuccess());
		assertEquals("sms", service.listFeaturedBizKardsTags().getStringList("TAGS").get(0));
		Map<String, String> cards = service.searchBizKards("shoes").getStringMap("CARDS");
		// The search maps each matching account id to its registration name.
		assertEquals(Map.of(service.getUserAccountId(), service.getDefaultInfo().getUserRegistrationName()), cards);
	}

	@Test
	void supportTicketWaitsUntilClosed() {
		SpikeService service = newAccount();
		SupportTickets ticket = new SupportTickets();
		ticket.setCategory("billing");
		ticket.setProblemDetails("Credit not loaded");
		String id = service.sendSupportTicket(ticket).get("TICKET");
		// With false the status reads WAITING and supportLine counts one ticket. After the call
		// with true it reads TREATED_POSITIVE and the count drops to 0.
		assertEquals("WAITING", service.requestSupportTicketStatus(id, false).getMessage());
		assertEquals(1, service.supportLine().getIntegerInfo());
		assertEquals("TREATED_POSITIVE", service.requestSupportTicketStatus(id, true).getMessage());
		SpikeResponseMap line = service.supportLine();
		assertTrue(line.getMessage().startsWith("Support:"));
		assertEquals(0, line.getIntegerInfo());
	}

	@Test
	void chatMessagesReachTheReceiver() {
		SpikeService sender = newAccount();
		SpikeService receiver = newAccount();
		String receiverMobile = receiver.getDefaultInfo().getUserRegistrationMobile();
		assertTrue(sender.inviteToChat("Friend", receiverMobile).isSuccess());
		assertTrue(sent(receiverMobile + ": Friend, you are invited to chat"));
		// The receiver is not available until it calls loginToChat.
		assertFalse(sender.availableToChat("Friend", receiverMobile).isSuccess());
		assertTrue(receiver.loginToChat().isSuccess());
		assertTrue(sender.availableToChat("Friend", receiverMobile).isSuccess());
		assertTrue(sender.sendChatMessage(receiverMobile, "hi there").isSuccess());
		SpikeResponseMap in = receiver.receiveChat();
		// A received line is prefixed with the sender's mobile, and the integer info is expected
		// to be 1 after one message.
		assertEquals(sender.getDefaultInfo().getUserRegistrationMobile() + ": hi there", in.getNextMessageLine());
		assertEquals(1, in.getIntegerInfo());
	}

	@Test
	void serviceInformationCalls() throws Exception {
		SpikeService service = seeded();
		// The host is read from the SMH key, as the next line shows by parsing that key from
		// literal text.
		assertEquals("smtp.mail.example", service.loadMailer().getMailerInfo().get("mail.smtp.host"));
		assertEquals("smtp.mail.example", new SpikeResponseMap("SMH:{smtp.mail.example};").getMailerInfo().get("mail.smtp.host"));
		SpikeResponseMap news = service.latestNewsUpdate();
		// getNextMessageLine moves through the news one line at a time and returns null after the
		// last line.
		assertTrue(news.getNextMessageLine().startsWith("Stand-in service started"));
		assertTrue(news.getNextMessageLine().startsWith("Cloud files"));
		assertNull(news.getNextMessageLine());
		assertTrue(service.updateSubjectStatus("INFO", "Sent", 3, "123").isSuccess());
		// An empty action is expected to get the server's OK text as a raw reply.
		assertTrue(service.readWebActivity(standIn.url(), "act=").contains("SC:{Server OK}"));
	}
}
