/*
 * Tests, without any running service, the helpers beneath the client jobs: the key:value; answer
 * format and the SpikeResponseMap readers, GSM number filtering, list and message splitting, madex
 * encoding, XML nodes, hex and serialized-object strings, ParamUnit encoding, and BroadcastType
 * codes. Most tests feed in fixed input and compare against exact expected text, so they pin down
 * the wire formats that the rest of the code writes and parses.
 */
package com.daldevex.spikeservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldevex.spikeservice.bean.BroadcastBean;
import com.daldevex.spikeservice.cloud.publish.MadexSeq;
import com.daldevex.spikeservice.cloud.publish.MobileXMLNode;
import com.daldevex.spikeservice.connect.ParamUnit;
import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.connect.SpikeServiceConstants;
import com.daldevex.spikeservice.madex.MadexEncoder;
import com.daldevex.spikeservice.utils.SpikeBinaryObjectUtils;
import com.daldevex.spikeservice.utils.SpikeServiceResponseParser;
import com.daldevex.spikeservice.utils.SpikeServiceUtils;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The rules under the jobs: answer parsing, number lists, madex text, hex and parameters. */
class RulesTest {

	@Test
	void parserReadsPlainBracedAndNestedValues() {
		// A value is either plain text up to the next ';' or wrapped in braces. Inside braces, ';'
		// and ':' stay part of the value and nested braces are balanced. The newline before MSG
		// must not become part of that key.
		Map<String, String> map = SpikeServiceResponseParser.stringToHashTable(
				"STATUS:TRUE;\nMSG:{a;b:c};RESULTS:{1:{x};2:{y{z}};};TS:2023/12/08 13.27.41;EMPTY:{};");
		assertEquals("TRUE", map.get("STATUS"));
		assertEquals("a;b:c", map.get("MSG"));
		// Only the outer braces are removed, so the nested value can be parsed again, as the next
		// check shows by reading key 2 as y{z}.
		assertEquals("1:{x};2:{y{z}};", map.get("RESULTS"));
		assertEquals("2023/12/08 13.27.41", map.get("TS"));
		assertEquals("", map.get("EMPTY"));
		assertEquals("y{z}", SpikeServiceResponseParser.stringToHashTable(map.get("RESULTS")).get("2"));
		assertTrue(SpikeServiceResponseParser.stringToHashTable("").isEmpty());
		// Both empty input and null input give an empty map rather than an exception.
		assertTrue(SpikeServiceResponseParser.stringToHashTable(null).isEmpty());
	}

	@Test
	void responseMapKeepsIndexOrderAndReadsBothDateForms() {
		StringBuilder values = new StringBuilder();
		// Eleven entries put keys 10 and 11 into the input. Sorting by text would place them right
		// after 1, so the expected list checks that values come back in numeric index order.
		for (int i = 1; i <= 11; i++) {
			values.append(i).append(':').append(i * 10).append(';');
		}
		Map<String, String> answer = Map.of("ROWS", "r:{" + values + "};");
		assertEquals(Arrays.asList(10L, 20L, 30L, 40L, 50L, 60L, 70L, 80L, 90L, 100L, 110L),
				SpikeResponseMap.getMappedLongList(answer, "ROWS").get("r"));

		// TS separates the time parts with dots, while NEXT_DATE is a braced date with hours and
		// minutes only; both must parse into local-time Dates.
		SpikeResponseMap map = new SpikeResponseMap("TS:2023/12/08 13.27.41;NEXT_DATE:{2023/12/22 00:00};");
		assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 8, 13, 27, 41).getTime(), map.getTimeExecuted());
		assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 22).getTime(), map.getAsDate("NEXT_DATE"));
	}

	@Test
	void eachParameterKeyNamesOneField() throws Exception {
		Map<Object, String> owners = new HashMap<Object, String>();
		// Each public field is read statically. A put that returns a previous owner means two
		// fields share a value, and the failure message names the later field.
		for (Field field : SpikeServiceConstants.class.getFields()) {
			String other = owners.put(field.get(null), field.getName());
			assertEquals(null, other, field.getName());
		}
	}

	@Test
	void filterGsmFromDumpKeepsEachAcceptableNumberOnceInOrder() {
		// The separators are a comma, a semicolon, a newline and spaces. The repeat, the 5-digit
		// number, the one with letters and the 16-digit one are all expected to be dropped, and
		// the leading-plus form is kept as written.
		assertEquals(Arrays.asList("08000000001", "+2348000000001", "08000000002"),
				SpikeServiceUtils.filterGsmFromDump(
						"08000000001, +2348000000001;08000000001\n08000000002 12345 0800abc0000 1234567890123456"));
		assertTrue(SpikeServiceUtils.filterGsmFromDump(null).isEmpty());
		assertTrue(SpikeServiceUtils.filterGsmFromDump("").isEmpty());
	}

	@Test
	void listsAndMessagesAreCutIntoConsecutiveParts() {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			numbers.add("0800000000" + i);
		}
		// Seven items in parts of three give slices of 3, 3 and 1, in their original order.
		List<List<String>> batches = SpikeServiceUtils.breakIntoSubLists(numbers, 3);
		assertEquals(Arrays.asList(numbers.subList(0, 3), numbers.subList(3, 6), numbers.subList(6, 7)), batches);

		BroadcastBean cast = new BroadcastBean();
		// 157 x's, 157 y's and one z make 315 characters; the expected parts put the y run alone
		// in the second part and the z alone in the third.
		String message = "x".repeat(157) + "y".repeat(157) + "z";
		cast.setMessage(message);
		List<BroadcastBean> parts = cast.asParts160();
		assertEquals(3, parts.size());
		assertEquals("y".repeat(157), parts.get(1).getMessage());
		assertEquals("z", parts.get(2).getMessage());
	}

	/**
	 * The fields cover a string, an int, a list and a null for the encoder.
	 */
	static class Order {
		String item = "shoe";
		int count = 2;
		List<String> sizes = Arrays.asList("44", "45");
		Object note = null;
	}

	@Test
	void madexTextReadsBackThroughTheParser() {
		Map<String, String> order = SpikeServiceResponseParser.stringToHashTable(
				MadexEncoder.encodeObjectToMadex(new Order()));
		assertEquals("shoe", order.get("item"));
		assertEquals("2", order.get("count"));
		// A null field must encode so that it parses back as an empty string.
		assertEquals("", order.get("note"));
		// The list is encoded as a nested braced value with keys starting at 1.
		Map<String, String> sizes = SpikeServiceResponseParser.stringToHashTable(order.get("sizes"));
		assertEquals("44", sizes.get("1"));
		assertEquals("45", sizes.get("2"));

		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("tags", new String[] { "a", "b" });
		map.put("ok", true);
		// A LinkedHashMap keeps insertion order, which makes an exact comparison possible. Array
		// items become nested entries keyed from 1, and the boolean value is wrapped in braces.
		assertEquals("tags:{1:{a};2:{b};};ok:{true};", MadexEncoder.encodeObjectToMadex(map));
		// A plain string comes back as is, with no key or braces.
		assertEquals("text", MadexEncoder.encodeObjectToMadex("text"));
	}

	@Test
	void madexSeqInReverseFillsTheSpanBelowItsItems() {
		// A reverse sequence of size 6 with one item puts that item at index 6 and fills indexes 5
		// down to 1 with &nbsp;.
		assertEquals("6:{x};5:{&nbsp;};4:{&nbsp;};3:{&nbsp;};2:{&nbsp;};1:{&nbsp;};", new MadexSeq(6, true).add("x").toString());
	}

	@Test
	void xmlNodesRenderOnceWithEscapedValuesUnderOneDeclaration() throws Exception {
		MobileXMLNode root = new MobileXMLNode("data");
		// The & and < must be escaped in the output, or the parse below would fail.
		root.addNode(new MobileXMLNode("entry", "Salt & Pepper <2>"));
		root.addNodes(List.of(new MobileXMLNode("entry", "Bread")));
		String xml = root.xmlOut();
		assertEquals(xml, root.toString());
		NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName("entry");
		// The two entries, one added through addNode and one through addNodes, must each appear
		// once.
		assertEquals(2, entries.getLength());
		assertEquals("Salt & Pepper <2>", entries.item(0).getTextContent().trim());
	}

	@Test
	void hexAndObjectsRoundTrip() {
		// The bytes include zero, values just under and at 16, and the negative bytes 0xff and
		// 0x80, so the hex must be two lowercase digits per byte read as unsigned.
		byte[] data = { 0, 15, 16, (byte) 0xff, (byte) 0x80 };
		assertEquals("000f10ff80", SpikeBinaryObjectUtils.binHexaData(data));
		assertArrayEquals(data, SpikeBinaryObjectUtils.hexaBinData("000f10ff80"));
		Date date = new Date(1234567L);
		assertEquals(date, SpikeBinaryObjectUtils.stringInObjectLoader(SpikeBinaryObjectUtils.objectInStringLoader(date)));
	}

	@Test
	void paramUnitsTravelAsUrlEncodedOrEncryptedText() throws Exception {
		// A char array value is URL-encoded as text: @ becomes %40, a space becomes +, and &
		// becomes %26.
		assertEquals("af=p%40ss+w%26rd", new ParamUnit("af", "p@ss w&rd".toCharArray()).transportString());
		// A null value gives the key followed by an empty value.
		assertEquals("ab=", new ParamUnit("ab", null).transportString());
		assertEquals("cf=true", new ParamUnit("cf", Boolean.TRUE).transportString());

		// The test builds its own Blowfish cipher so that it can decrypt the hex after "bn=" and
		// compare it with the UTF-8 bytes of the accented text.
		SecretKeySpec key = new SecretKeySpec("0123456789abcdef".getBytes(), "Blowfish");
		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		String secure = new ParamUnit("bn", "héllo").secureTransport(cipher);
		assertTrue(secure.startsWith("bn="));
		cipher.init(Cipher.DECRYPT_MODE, key);
		assertEquals("héllo", new String(cipher.doFinal(SpikeBinaryObjectUtils.hexaBinData(secure.substring(3))), "UTF-8"));
	}

	@Test
	void valueTypeOfGivesEachConstantBackFromItsCode() {
		for (BroadcastType type : BroadcastType.values()) {
			// valueTypeOf on BINARY's code is expected to return SPECIAL_CODES; every other
			// constant must map back to itself.
			BroadcastType expected = type == BroadcastType.BINARY ? BroadcastType.SPECIAL_CODES : type;
			assertEquals(expected, BroadcastType.valueTypeOf(type.getType()), type.name());
		}
		// An unknown code falls back to BASIC.
		assertEquals(BroadcastType.BASIC, BroadcastType.valueTypeOf(99));
	}
}
