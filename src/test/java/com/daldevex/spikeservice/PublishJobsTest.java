/*
 * Tests picture messages, published mobile pages and form results end to end against the service
 * that StandInTest starts. One test also starts a second service on free ports to act as the cloud
 * server. The tests build content from small PNG files that picture() writes into a shared temp
 * directory, then call SpikeService. They check the SMS text with sent() and check the stored page
 * by pulling links out of it with link() and fetching them. The form test posts to the form's
 * action URL, reads the results back, and checks that a blocking wait ends when enough results
 * arrive or when it is interrupted.
 */
package com.daldevex.spikeservice;

import static com.daldevex.spikeservice.CloudJobsTest.fetch;
import static com.daldevex.spikeservice.CloudJobsTest.stored;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldevex.spikeservice.cloud.publish.MobileTableHeaderElement;
import com.daldevex.spikeservice.cloud.publish.MobileTableRowElement;
import com.daldevex.spikeservice.cloud.publish.MobileWebContent;
import com.daldevex.spikeservice.cloud.publish.MobileWebPictureElement;
import com.daldevex.spikeservice.cloud.publish.forms.HiddenElement;
import com.daldevex.spikeservice.cloud.publish.forms.MobileForm;
import com.daldevex.spikeservice.cloud.publish.forms.MobileFormElement;
import com.daldevex.spikeservice.cloud.publish.forms.MobileFormType;
import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.standin.SpikeStandInService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Picture messages, published mobile pages, forms and their results. */
class PublishJobsTest extends StandInTest {

	/**
	 * JUnit fills this static directory once for the class, so every test shares the files that
	 * picture() writes, and reusing a name overwrites the earlier file.
	 */
	@TempDir
	static File dir;

	static File picture(String name, int rgb) throws Exception {
		// The image is 4 by 4 with only the top-left pixel set, so a different rgb value per call
		// gives each file different bytes and lets the byte comparisons below tell the pictures
		// apart.
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, rgb);
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** The first link in the page that the pattern, with the link as its group, finds. */
	static String link(String page, String pattern) {
		Matcher m = Pattern.compile(pattern).matcher(page);
		// If nothing matches, the test fails with the pattern as its message, instead of group(1)
		// throwing IllegalStateException.
		assertTrue(m.find(), pattern);
		return m.group(1);
	}

	/**
	 * The form has one text element keyed 'a' and fixed success and failure texts; the form test
	 * expects "Feedback: Thank You" and results keyed by a.
	 */
	static MobileForm form(String accountId) {
		MobileForm form = new MobileForm();
		form.setUserAccountId(accountId);
		form.addElement(new MobileFormElement('a', "Your Name", MobileFormType.TEXT));
		form.setSuccessMessage("Thank You");
		form.setFailureMessage("Try Again");
		return form;
	}

	@Test
	void pictureMessageLinksAPageShowingThePicture() throws Exception {
		// This second service acts as the cloud server, so the picture page lives under a
		// different URL than the main service. It is stopped in finally so that a failed assertion
		// does not leave it running.
		SpikeStandInService cloud = SpikeStandInService.start(0, 0);
		try {
			SpikeService service = seeded();
			credit(service, 2);
			service.setCloudServerUrl(cloud.url());
			File picture = picture("pic.png", 0xff0000);
			SpikeResponseMap resp = service.sendPicture(picture, "08600000001");
			assertTrue(resp.isSuccess());
			// The message must end with the URL the response returned, which ties the SMS body to
			// this send.
			assertTrue(sent("to 08600000001 [PICTURE!]: You Have A Picture Message... Click " + resp.get("URL")));
			assertTrue(resp.get("URL").endsWith("/m/" + resp.getContentCloudId()));
			// The page is read from /cloudget/ plus the content id, while the URL in the SMS ends
			// with /m/ plus the same id.
			String page = new String(fetch(cloud.url() + "/cloudget/" + resp.getContentCloudId()));
			String img = link(page, "<img src=\"([^\"]+)\"");
			assertTrue(img.startsWith(cloud.url() + "/cloudget/"), img);
			// The img link must serve exactly the uploaded file's bytes.
			assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(img));

			// A file that does not exist must make the send fail, and nothing may go out to its
			// number.
			assertFalse(service.sendPicture(new File(dir, "missing.png"), "08600000009").isSuccess());
			assertFalse(sent("to 08600000009"));
		} finally {
			cloud.stop();
		}
	}

	@Test
	void publishedContentHoldsItsPartsAndIsSentToTheNumbers() throws Exception {
		SpikeService service = newAccount();
		credit(service, 4);
		MobileWebContent content = new MobileWebContent();
		content.setContentDate(new java.util.Date());
		content.setSmsAlertTitle("mReport");
		content.setContentHeading("Today At Your Store");
		// The body holds an onclick handler and a javascript: link. The page check below expects
		// the handler to be dropped and the prefix removed, while the style attribute and &nbsp;
		// stay.
		content.setContentBody("<p>Sales went well today.</p><div onclick=\"toggle()\" style=\"color:red\">"
				+ "Styled&nbsp;<a href=\"javascript:history.back()\">Back</a></div>");
		content.setContentPicture(picture("main.png", 0x00ff00));
		File listed = picture("listed.png", 0x0000ff);
		List<MobileWebPictureElement> pictures = List.of(new MobileWebPictureElement(listed.getPath(), "Listed Picture"),
				new MobileWebPictureElement(picture("second.png", 0xffff00).getPath(), "Second Picture"),
				new MobileWebPictureElement(Files.write(new File(dir, "notes.png").toPath(), "no picture".getBytes()).toString(), "Notes"));
		content.addPictureElements(pictures);
		content.addSingleListElements("Transactions Today");
		// Header and rows use the index:value; format, and braces wrap a value that contains a
		// comma; the page is expected to show it as Men,Shoes.
		content.addTableElements(new MobileTableHeaderElement("1:No;2:Item;"),
				List.of(new MobileTableRowElement("1:1;2:{Men,Shoes};")));
		MobileForm form = form(service.getUserAccountId());
		content.addFormElement(form);

		// Both numbers are given as one comma-separated string.
		SpikeResponseMap resp = service.publishMobileContent(content, "08600000002,08600000003");
		assertTrue(resp.isSuccess(), resp.toString());
		assertEquals(form.getFormIdentifier(), resp.getDFormId());
		// Only the second number's message is checked: it is expected to hold the body's first
		// text with tags stripped, then the returned URL, then "4 more".
		assertTrue(sent("to 08600000003 [mReport]: Sales went well today. ... Open " + resp.get("URL") + " 4 more"));

		String page = new String(stored(resp.getContentCloudId()));
		assertArrayEquals(Files.readAllBytes(new File(dir, "main.png").toPath()), fetch(link(page, "<img alt=[^>]*src=\"([^\"]+)\"")));
		assertArrayEquals(Files.readAllBytes(listed.toPath()), fetch(link(page, "<a href=\"([^\"]+)\"><img")));
		for (MobileWebPictureElement picture : pictures) {
			// With limit -1, split keeps trailing empty pieces, so a length of 2 means the text
			// occurs exactly once in the page.
			assertEquals(2, page.split("alt=\"" + picture.getCloudStorageId() + "\" height", -1).length);
			assertEquals(2, page.split(picture.getLargeCaption(), -1).length);
			assertArrayEquals(Files.readAllBytes(new File(picture.getLocalPictureFilePath()).toPath()),
					stored(picture.getCloudStorageId()));
		}
		assertTrue(page.contains("Transactions Today</li>"));
		assertTrue(page.contains("<div style=\"color:red\">Styled&nbsp;<a href=\"history.back()\">Back</a></div>"), page);
		assertTrue(page.contains("<thead><tr><th>No</th><th>Item</th></tr></thead><tbody><tr><td>1</td><td>Men,Shoes</td></tr></tbody>"));
		assertTrue(page.contains("act=dform&df=" + form.getFormIdentifier()));

		// Syncing with the same URL and id must succeed and, on a repeat, hand back the same
		// content id.
		assertTrue(service.syncPublication(content, resp.get("URL"), resp.getContentCloudId()).isSuccess());
		assertEquals(resp.getContentCloudId(),
				service.syncPublication(content, resp.get("URL"), resp.getContentCloudId()).getContentCloudId());
		// "12345" is not accepted as a GSM number, so the publish is refused with this message.
		assertEquals("You May Not Publish A Mobile Content To Empty Numbers. Provide GSM numbers to Publish To",
				service.publishMobileContent(new MobileWebContent(), "12345").getMessage());
	}

	@Test
	void formSubmissionsComeBackAsResults() throws Exception {
		SpikeService service = newAccount();
		MobileWebContent content = new MobileWebContent();
		MobileForm form = form(service.getUserAccountId());
		form.addElement(new HiddenElement("src", "sms"));
		content.addFormElement(form);
		// The assertions below expect the rendered markup to hold the hidden element's value and
		// to split into exactly two pieces on each form tag.
		String html = form.asHTMLExpression('a');
		assertTrue(html.contains("type=\"hidden\" value=\"sms\""));
		assertEquals(2, html.split("<form ").length);
		assertEquals(2, html.split("</form>").length);
		assertEquals(form.getFormIdentifier(),
				service.publishFormContent(content, form.getFormIdentifier(), "08600000004").getDFormId());

		// This takes everything after the first '?' in the form's action attribute and appends it
		// to the main service's URL, so the post goes straight to that service.
		Matcher action = Pattern.compile("action=\"[^\"?]*\\?([^\"]+)\"").matcher(form.asHTMLExpression('a'));
		assertTrue(action.find());
		String url = standIn.url() + "/?" + action.group(1);
		// The body a=Alex fills the element keyed 'a', and the reply carries the form's success
		// message.
		assertTrue(service.readWebActivity(url, "a=Alex").contains("Feedback: Thank You"));
		assertEquals(List.of("{a=Alex}"), service.getResultsForForm(form.getFormIdentifier()).getDynamicFormResults());
		// A second submission is posted one second later from another thread, so the blocking call
		// below has to wait for it. Any failure is rethrown only inside that thread.
		new Thread(() -> {
			try {
				Thread.sleep(1000);
				service.readWebActivity(url, "a=Sam");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
		// The call with true and 2 is expected to return once both submissions are in; the
		// preemptive timeout fails the test after 20 seconds instead of letting it hang.
		SpikeResponseMap results = assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> service.getResultsForForm(form.getFormIdentifier(), true, 2));
		assertEquals(List.of("{a=Alex}", "{a=Sam}"), results.getDynamicFormResults());

		// Asking for three results while only two exist waits. Interrupting the thread must end
		// that wait, which is checked by the thread having finished within the three-second join.
		Thread waiting = new Thread(() -> service.getResultsForForm(form.getFormIdentifier(), true, 3));
		waiting.start();
		Thread.sleep(500);
		waiting.interrupt();
		waiting.join(3000);
		assertFalse(waiting.isAlive());
	}
}
