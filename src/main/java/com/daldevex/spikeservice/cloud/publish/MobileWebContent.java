/*
 * Turns one published message into a complete mobile HTML page. Callers fill the heading, body,
 * date, picture and publisher fields through setters. The chaining add methods write lists,
 * tables, links and a single form into a shared buffer, and keep pictures aside.
 * getPublicationTags then wraps the cleaned body, the commit output of that buffer, the child
 * links and a feedback footer in page markup. The body is filtered tag by tag to drop script-like
 * elements, and a plain-text summary is drawn from its paragraphs. Pictures arrive as bytes or
 * files and are kept as a local file path; large ones are scaled down to 240 pixels wide.
 */
package com.daldevex.spikeservice.cloud.publish;

import com.daldevex.spikeservice.bean.UserAccountInfo;
import com.daldevex.spikeservice.cloud.publish.forms.MobileForm;
import com.daldevex.spikeservice.utils.SpikeRandomNoHelper;
import com.daldevex.spikeservice.utils.SpikeServiceUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

public class MobileWebContent implements Serializable {

	private String fullPictureReference;
	private Boolean published;
	private String cloudStorageId;
	/**
	 * Read only by getPublicationTags, to decide whether the "Published By" block with contact
	 * details is written.
	 */
	private boolean includeFooter = true;
	private String fullCloudHtmlPath;
	private MobileWebContent mobileWebContent;
	/**
	 * Markup added by the add methods, in call order; commit copies it and never clears it, so
	 * each page built repeats everything added so far.
	 */
	private StringBuilder listedItemsBuffer;
	/**
	 * Pictures are held apart from the buffer and rendered by commit after all other added markup,
	 * whatever order they were added in.
	 */
	private List<MobileWebPictureElement> listedPictureContent;
	/**
	 * Set from the form passed to addFormElement; this is separate from formIdentifierId, which
	 * drives the page's onload script.
	 */
	private String formSubmissionIdentifierId;
	private MobileForm dform;
	private String additionalFooterInfo;
	private boolean homePageMode;
	private boolean autoSummarize;
	private String pictureCaption;
	private String feedbackType;
	private String publisherName;
    private String publisherMobile;
    private String publisherEmail;
	private String contentHeading;
	private String smsAlertTitle;
	private String contentBody;
	/**
	 * Returned as set only when autoSummarize is false; otherwise getContentSummary overwrites it
	 * with the computed summary.
	 */
	private String contentSummary;
	/**
	 * Local path of the content picture; the empty string means no usable picture, while null
	 * means none was ever given.
	 */
	private String contentPictureFile;
	private Date contentDate;
	private List<MobileWebContent> children;
	private String homePageLogoCloudId;

	public MobileWebContent(){
		// Children and buffers start empty, and the body and caption start as empty strings, so
		// the add methods and the body parsing never meet null on a fresh object.
		children = new LinkedList<MobileWebContent>();
		listedItemsBuffer = new StringBuilder();
		listedPictureContent = new LinkedList<MobileWebPictureElement>();
		autoSummarize = true;
		contentBody="";
		pictureCaption = "";
	}

	public String getFullPictureReference() {
		return fullPictureReference;
	}

	public Boolean getPublished() {
		return published;
	}

	public void setPublished(Boolean published) {
		this.published = published;
	}

	public void setFullPictureReference(String fullPictureReference) {
		this.fullPictureReference = fullPictureReference;
	}

	public String getCloudStorageId() {
		return cloudStorageId;
	}

	public void setCloudStorageId(String cloudStorageId) {
		this.cloudStorageId = cloudStorageId;
	}

	public List<MobileWebContent> getChildren() {
		return children;
	}

	public void setChildren(List<MobileWebContent> children) {
		// A null list is ignored; otherwise the contents are copied into the existing list, which
		// stays the same object getChildren hands out.
		if(children != null){
			this.children.clear();
			this.children.addAll(children);
		}
	}

	public String getHomePageLogoCloudId() {
		// Null reads back as the empty string, so callers can compare without a null check.
		if(homePageLogoCloudId == null){
			return "";
		}
		return homePageLogoCloudId;
	}

	public void setHomePageLogoCloudId(String homePageLogoCloudId) {
		this.homePageLogoCloudId = homePageLogoCloudId;
	}

	public MobileWebContent addSingleListElements(String singleListEntry){
		// Wraps the one entry in a list so it gets the same <ul> markup as addListElements.
		List<MobileListItem> listItems = new ArrayList<MobileListItem>();
		MobileListItem liItem = new MobileListItem(singleListEntry);
		listItems.add(liItem);
		return addListElements(listItems);
	}


	public MobileWebContent addSingleListElements(MobileListItem listItem){
		List<MobileListItem> listItems = new ArrayList<MobileListItem>();
		listItems.add(listItem);
		return addListElements(listItems);
	}


	public MobileWebContent addListElements(List<MobileListItem> listItems){
		// Null or empty input adds no markup, not even an empty <ul>.
		if(listItems == null || listItems.isEmpty()){
			return this;
		}
		// Each call opens its own list, so two calls give two stacked lists rather than one longer
		// list; item names and attributes go in as given, unescaped.
		listedItemsBuffer.append("<ul style=\"list-style-type: none;margin: 0px; padding: 0px;\">");
		for(MobileListItem mobileListItem : listItems){
			listedItemsBuffer.append("<li class=\"" + mobileListItem.getTagClass() + "\" id=\"" + mobileListItem.getItemId() + "\" style=\"padding-top:3px;padding-bottom:3px;border-bottom:solid 1px #999;"+ mobileListItem.getStyle() + "\">");
			listedItemsBuffer.append(mobileListItem.getItemName());
			listedItemsBuffer.append("</li>");
		}
		listedItemsBuffer.append("</ul>");
		return this;
	}


	public MobileWebContent addPictureElements(List<MobileWebPictureElement> listItems){
		// Pictures are only stored here; their markup is produced on each commit.
		if(listItems == null || listItems.isEmpty()){
			return this;
		}
		listedPictureContent.addAll(listItems);
		return this;
	}


	public MobileWebContent addTableElements(MobileTableHeaderElement header, List<MobileTableRowElement> rowElements){
		// The table goes at the current end of the buffer, after anything added earlier; the row
		// list must not be null, as the loop below walks it directly.
		listedItemsBuffer.append("<table id=\"one-column-emphasis\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\"><colgroup><col class=\"oce-first\" /></colgroup>");
		if(header != null){
			listedItemsBuffer.append(header.asHTMLExpression());
		}
		for(MobileTableRowElement mobileTableRowElement : rowElements){
			listedItemsBuffer.append(mobileTableRowElement.asHTMLExpression());
		}
		listedItemsBuffer.append("</table>");

		return this;
	}

	public MobileWebContent addFormElement(MobileForm mform){

        // Only one form is allowed per page; a second call throws and leaves the first form, its
        // identifier and its markup in place.
        if(dform == null) {
        	dform = mform;
        	formSubmissionIdentifierId = mform.getFormIdentifier();
        	// The form markup lands in the shared buffer where the call happens, between whatever
        	// was added before and after it.
        	listedItemsBuffer.append(mform.asHTMLExpression('a'));
        	return this;
        } else {
        	throw new IllegalStateException("You cannot set a form after one has already been set");
        }

    }

	public MobileForm getDform() {
		return dform;
	}

	public String getFormSubmissionIdentifierId() {
		return formSubmissionIdentifierId;
	}

	public MobileWebContent addTableElements(List<MobileTableRowElement> rowElements){
		return addTableElements(null, rowElements);
	}


	public String getAdditionalFooterInfo() {
		if(additionalFooterInfo == null){
			return "";
		}
		return additionalFooterInfo;
	}


	public void setAdditionalFooterInfo(String additionalFooterInfo) {
		this.additionalFooterInfo = additionalFooterInfo;
	}

	public List<MobileWebPictureElement> getListedPictureContent() {
		return listedPictureContent;
	}

	public MobileWebContent addLink(String title, String href){
		// The link starts on a fresh line after a non-breaking space; title and href go in as
		// given.
		listedItemsBuffer.append("&nbsp;<br/>");
		listedItemsBuffer.append("<a href=\"").append(href).append("\"").append(">").append(title).append("</a>");
		return this;
	}

	public String commit(){
		// Built on a copy, so each page built gets the listed pictures once.
		StringBuilder committed = new StringBuilder(listedItemsBuffer);
		// Pictures come last, each as a floated list item holding its thumbnail markup followed by
		// its large caption.
		if(!listedPictureContent.isEmpty()){
			committed.append("<ul style=\"list-style-type: none;margin: 0px; padding: 0px;\">");
			for(MobileWebPictureElement pictureElement : listedPictureContent){
				committed.append("<li style=\"padding-top:3px;padding-bottom:3px;border-bottom:solid 1px #999;float:left;\">");
				committed.append(pictureElement.getStringForThumbnails()).append(pictureElement.getLargeCaption());
				committed.append("</li>");
			}
			committed.append("</ul>");
		}
		return committed.toString();
	}

	public String getContentHeading() {
		return contentHeading;
	}

	public File getContentPictureAsJavaFile() {
		// Both null and the empty-string marker that the picture setters use on failure give null
		// here.
		if(contentPictureFile == null || contentPictureFile.equalsIgnoreCase("")){
			return null;
		}
		return new File(contentPictureFile);
	}

	public String getSmsAlertTitle() {
		return smsAlertTitle;
	}

	public boolean isHomePageMode() {
		return homePageMode;
	}

	public void setHomePageMode(boolean homePageMode) {
		this.homePageMode = homePageMode;
	}


	public void setSmsAlertTitle(String smsAlertTitle) {
		// Null or blank titles become a default, and longer ones are cut to 11 characters;
		// "BREAKINGNEWS!" (13 characters) becomes "BREAKINGNEW".
		if(smsAlertTitle == null || smsAlertTitle.equalsIgnoreCase("")){
			this.smsAlertTitle = "INFO!";
			return;
		}
		if(smsAlertTitle.length() > 11){
			this.smsAlertTitle = smsAlertTitle.substring(0, 11);
			return;
		}
		this.smsAlertTitle = smsAlertTitle;
	}

	public void setContentSummary(String contentSummary) {
		this.contentSummary = contentSummary;
	}

	/**
	 * Collects the text between exact <p> and </p> tags, ends each paragraph with a newline, then
	 * turns every whitespace character into a space. Tracing "<p>Hi</p><p>there</p>" gives
	 * "Hi\nthere\n" and then "Hi there ". Inner tags such as <b> are dropped but their text is
	 * kept. A paragraph written with attributes, like <p class="x">, is not recognised, so its
	 * text is skipped.
	 */
	private String captureParagraphContent(){
		// A missing or empty body yields a fixed placeholder message rather than an empty string,
		// so getContentSummary returns that text.
		if(contentBody == null || contentBody.equalsIgnoreCase("")){
			return "No Message Publihsed";
		}
		int len = contentBody.length();
		StringBuilder buf = new StringBuilder();
		StringBuilder tag = new StringBuilder();
		boolean appendContent = true;
		boolean tagOpen = false;
		boolean appendTag = false;
		for (int i = 0; i < len; i++) {
			String it = contentBody.substring(i, i+1);
			// A '<' starts a tag and stops text collection until the matching '>' resets the tag
			// buffer.
			if(it.equalsIgnoreCase("<")){
				appendTag = true;
				appendContent = false;
				tag.append(it);
			} else {
				if(appendTag){
					tag.append(it);
				}
				if(it.equalsIgnoreCase(">")){
					appendTag = false;
					if(tag.toString().equalsIgnoreCase("<p>")){
						//open para
						tagOpen = true;
					} else if(tag.toString().equalsIgnoreCase("</p>")){
						//close para
						tagOpen = false;
						buf.append("\n");
					}
					appendContent = true;
					tag = new StringBuilder();
				} else {
					if(tagOpen){
						if(appendContent){
							buf.append(it);
						}
					}
				}
			}
		}
		return buf.toString().replaceAll("\\p{Space}", " ");
	}


	/**
	 * Removes each element named tagToReplace together with the text between its opening and
	 * closing tags, and rebuilds every other tag. For target "script", "a<script>x()</script>b"
	 * gives "ab": text is suppressed after the opening tag and resumed after the closing one.
	 * Characters inside a tag never reach the output directly; only the rebuilt tag does.
	 */
	private String purgeContent(String tagToReplace, String content){
		int len = content.length();
		StringBuilder buf = new StringBuilder();
		StringBuilder tag = new StringBuilder();
		boolean appendContent = true;
		boolean tagOpen = false;
		for (int i = 0; i < len; i++) {
			String it = content.substring(i, i+1);
			// Tag characters gather in tag while appendContent stays false, so a '<' with no
			// closing '>' before the end drops everything after it.
			if(it.equalsIgnoreCase("<")){
				tagOpen = true;
				appendContent = false;
			} else if(tagOpen && it.equalsIgnoreCase(">")) {
				tagOpen = false;
				String tagsDump = tag.toString();
				// The tag's own name decides, so <p style="..."> stays when style tags are purged.
				String tagName = tagsDump.startsWith("!--") ? "!--" : tagsDump.replaceFirst("^/", "").split("[\\s/]", 2)[0];
				// For example, <a href="b" onclick="x()"> is rebuilt as <a href="b">.
				if(!tagName.equalsIgnoreCase(tagToReplace)){
					appendContent = true;
					// A kept tag loses its event handler attributes and script links.
					buf.append("<").append(tagsDump.replaceAll("(?i)\\s+on\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"']+)", "")
							.replaceAll("(?i)javascript:", "")).append(">");
				} else {
					// Text after a purged closing tag or comment is kept again.
					appendContent = tagsDump.startsWith("/") || tagName.equals("!--");
				}
				// Reset so the next tag's name is read from scratch.
				tag = new StringBuilder();
			} else {
				if(tagOpen){
					tag.append(it);
				}
				if(appendContent){
					buf.append(it);
				}
			}
		}
		return buf.toString();
	}

	public boolean isAutoSummarize() {
		return autoSummarize;
	}

	public void setAutoSummarize(boolean autoSummarize) {
		this.autoSummarize = autoSummarize;
	}

	public String getContentSummary() {
		// With automatic summaries off, whatever was set through setContentSummary is returned
		// untouched, which may be null.
		if(!autoSummarize){
			return contentSummary;
		}
		// Summaries are capped at 114 characters and also stored in contentSummary. If no
		// paragraph text was found, the raw body, tags included, is cut instead: a 200-character
		// body without <p> tags gives its first 114 characters.
		String cleanTag = captureParagraphContent();
		if(cleanTag.isEmpty()){
			if(contentBody.length() > 114){
				return (contentSummary = contentBody.substring(0,114));
			}
			return (contentSummary = contentBody);
		}
		if(cleanTag.length() > 114){
			return (contentSummary = cleanTag.substring(0, 114));
		}
		return (contentSummary = cleanTag);
	}

	public void setContentHeading(String contentHeading) {
		this.contentHeading = contentHeading;
	}

	public String getFullCloudHtmlPath() {
		return fullCloudHtmlPath;
	}

	public void setFullCloudHtmlPath(String fullCloudHtmlPath) {
		this.fullCloudHtmlPath = fullCloudHtmlPath;
	}

	public void setContentPicture(byte[] contentPicture, String pictureType) {
		try {
			// The temp file gets a random five-character prefix and a suffix built from
			// pictureType with any dots removed, so "jpg" and ".jpg" both give ".jpg".
			File tempFile = File.createTempFile(SpikeRandomNoHelper.generateRandomAlphabet62Key(5), "." + pictureType.replace(".", ""));
			contentPictureFile = tempFile.getAbsolutePath();
			// try-with-resources closes the stream even when the write fails.
			try (FileOutputStream out = new FileOutputStream(contentPictureFile)) {
				out.write(contentPicture);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// No picture rather than a missing or partial one.
			contentPictureFile = "";
		}

	}

	public String getPictureCaption() {
		return pictureCaption;
	}

	public void setPictureCaption(String pictureCaption) {
		this.pictureCaption = pictureCaption;
	}


	public StringBuffer getPublicationTags(String bannerPictureId, UserAccountInfo publisher){
		// Home page mode decides the layout: a small logo beside the heading instead of a
		// full-width banner picture.
		return getPublicationTags(isHomePageMode(), bannerPictureId, publisher);
	}

	/**
	 * Null gives no markup; otherwise the picture is a 64-pixel-high image floated left between
	 * line breaks.
	 */
	public String getStringForThumbnails(String cloudPictureWebPath){
		if(cloudPictureWebPath != null){


			return "<br/><img src=\"" + cloudPictureWebPath + "\" alt=\"logo\" height=\"64px;\" style=\"float:left;padding:2px 5px 0px 2px;\" /><br/>";
		}
		return "";
	}

	public String getInnerContentStream(){
		// Holds the inner content of the last page built; it is empty until getPublicationTags has
		// run.
		return innerContentBodyBuffer.toString();
	}

	/**
	 * Rebuilt on each getPublicationTags call and read by getInnerContentStream.
	 */
	private StringBuffer innerContentBodyBuffer  = new StringBuffer();
	/**
	 * When set, the page body gets an onload script that fills the element with id formId.
	 */
	private String formIdentifierId;
	private boolean includeDOSSig;

	public String getFormIdentifierId() {
		return formIdentifierId;
	}

	public void setFormIdentifierId(String formIdentifierId) {
		this.formIdentifierId = formIdentifierId;
	}

	/**
	 * Builds the page as head, body and closing tags in three buffers joined at the end. The body
	 * is one table: a heading row, a banner-picture row unless asLogo, and the content row with
	 * the cleaned message and the commit output. After it come the child links, the extra footer
	 * text, the publisher block and the footer line. The call fills blank publisher fields from
	 * publisher, and those values stay on this object.
	 */
	public StringBuffer getPublicationTags(boolean asLogo, String bannerPictureId, UserAccountInfo publisher){
		StringBuffer contentBodyBuffer = new StringBuffer();
		StringBuilder headerBuf =  new StringBuilder();
		StringBuilder footerBuf =  new StringBuilder();
		headerBuf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		headerBuf.append("<head>");
		headerBuf.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		headerBuf.append("<title>");
		// The heading is escaped wherever it appears: here, in the visible heading and in child
		// links.
		headerBuf.append(escapeHtmlText(contentHeading));
		headerBuf.append("</title>");
		headerBuf.append("<link href=\"/service/style/site.css\" rel=\"stylesheet\" type=\"text/css\" />");
		headerBuf.append("</head>");
		if(formIdentifierId == null){
			headerBuf.append("<body style=\"background-color:white;\">");
		} else {
			// The browser joins the form identifier with a random whole number below 3792377 on
			// each load, so the formId field gets a new value per page view.
			headerBuf.append("<body onload=\"document.getElementById('formId').value = ('" + formIdentifierId + "' + Math.floor(Math.random()*3792377));\" style=\"background-color:white;\">");
		}
		
		contentBodyBuffer.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
		contentBodyBuffer.append("<tr>");
		contentBodyBuffer.append("<td>");
		// Logo mode puts the banner as a thumbnail before a left-floated heading; otherwise the
		// heading sits in a dark bar and the banner gets its own row below.
		if(asLogo){
			contentBodyBuffer.append(getStringForThumbnails(bannerPictureId));
			contentBodyBuffer.append("<div style=\"border-bottom:solid 1px #333; float:left; padding-left: 5px;padding-top: 3px;\">");
		} else {
			contentBodyBuffer.append("<div style=\"border: solid 1px #333; padding-left: 5px;padding-top: 3px;background:url('/images/backfade.png') repeat-x top #333333;color:white;\">");
			
		}
		contentBodyBuffer.append("<span style=\"font-size: 120%; font-weight: bold;\">");
		contentBodyBuffer.append(escapeHtmlText(contentHeading));
		contentBodyBuffer.append("<br/>");
		contentBodyBuffer.append("</span>");
		contentBodyBuffer.append("<span style=\"font-size: 100%;\">");
		contentBodyBuffer.append(SpikeServiceUtils.formatDate(contentDate, "EEEE, MMM d, yyyy 'at' hh:mm a"));
		contentBodyBuffer.append("</span>");
		contentBodyBuffer.append("</div>");
		contentBodyBuffer.append("</td>");
		contentBodyBuffer.append("</tr>");



		if(!asLogo){
			contentBodyBuffer.append("<tr>");
			contentBodyBuffer.append("<td>");
			contentBodyBuffer.append("<div style=\"padding-top:4px;padding-bottom:2px;border-bottom:1px solid #666;\">");
			// In this branch bannerPictureId must not be null; an empty string leaves out the
			// picture but still writes the caption.
			if(!bannerPictureId.equalsIgnoreCase("")){
				contentBodyBuffer.append("<img alt=\"").append(escapeHtmlText(getPictureCaption())).append("\" style=\"width:100%;padding-bottom:2px;\" width=\"100%\" src=\"").append(bannerPictureId).append("\"/>");
			}
			contentBodyBuffer.append("<br/>");
			contentBodyBuffer.append("<span style=\"font-size:80%;color:#666;\">").append(escapeHtmlText(getPictureCaption())).append("</span>");
			contentBodyBuffer.append("</div>");
			contentBodyBuffer.append("</td>");
			contentBodyBuffer.append("</tr>");
		}


		contentBodyBuffer.append("<tr>");
		contentBodyBuffer.append("<td>");
		// Each page built starts the inner content afresh.
		innerContentBodyBuffer.setLength(0);
		innerContentBodyBuffer.append("<p style=\"padding:3px;border-bottom:solid 1px #ccc;\">");
		// The purges run one element name at a time, and each pass also strips event handler
		// attributes and script links from the tags it keeps; comments are removed last.
		String purgedContent = purgeContent("object", contentBody);
		purgedContent = purgeContent("script", purgedContent);
		purgedContent = purgeContent("style", purgedContent);
		purgedContent = purgeContent("head", purgedContent);
		purgedContent = purgeContent("html", purgedContent);
		purgedContent = purgeContent("iframe", purgedContent);
		purgedContent = purgeContent("!--", purgedContent);
		// Bare ampersands are escaped while existing entities stay, so "R&D &amp; co" becomes
		// "R&amp;D &amp; co"; the right single quote and en dash become entities before line
		// breaks are added.
		innerContentBodyBuffer.append(breakContent(purgedContent.replaceAll("&(?!#?\\w+;)", "&amp;").replaceAll("\u2019", "&apos;").replaceAll("\u2013", "&#8211;")));

		innerContentBodyBuffer.append("</p>");
		
		//Adding form to contents
		innerContentBodyBuffer.append(commit());
		
		// The commit output follows the paragraph, so added lists, tables, the form, links and
		// pictures appear below the message.
		contentBodyBuffer.append(innerContentBodyBuffer);
		contentBodyBuffer.append("</td>");
		contentBodyBuffer.append("</tr>");
		contentBodyBuffer.append("</table>");
		contentBodyBuffer.append("<div style=\"padding-top:4px;\">");
		try{
			// Child entries link through their stored picture reference and cloud HTML path, with
			// only the heading escaped; an exception while listing them stops the list but keeps
			// what was already written.
			if(getChildren().isEmpty()){
				//No Children
			} else {
				contentBodyBuffer.append("<div style=\"font-size:85%;padding-left:4px;border-bottom:solid 1px #333;\">");
				contentBodyBuffer.append("<strong>See Also </strong>");
				contentBodyBuffer.append("</div>");
				contentBodyBuffer.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				for(MobileWebContent mwebContent: getChildren()){
					contentBodyBuffer.append("<tr>");
					contentBodyBuffer.append("<td style=\"vertical-align:top;padding:2px;width:32px;\">").append("<img src=\"").append(mwebContent.getFullPictureReference()).append("\" alt=\"\" width=\"32\" />").append("</td>");
					contentBodyBuffer.append("<td style=\"vertical-align:top;padding:2px;\">").append("<a style=\"text-decoration:none;\" href=\"").append(mwebContent.getFullCloudHtmlPath()).append("\">").append(escapeHtmlText(mwebContent.getContentHeading())).append("</a>").append("</td>");
					contentBodyBuffer.append("</tr>");
				}
				contentBodyBuffer.append("</table>");
			}
		} catch(Exception e){}

		contentBodyBuffer.append("<div style=\"padding: 5px;\">");
		contentBodyBuffer.append(getAdditionalFooterInfo());
		contentBodyBuffer.append("</div>");
		contentBodyBuffer.append("<div style=\"font-size:85%;padding-left:4px;padding-bottom:4px;border-bottom:solid 1px #333;\">");
		contentBodyBuffer.append("<strong>Feedback Information</strong>");
		contentBodyBuffer.append("</div>");
		contentBodyBuffer.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
		contentBodyBuffer.append("<tr>");
		contentBodyBuffer.append("<td>");
		// Only null or empty fields are filled from the publisher's registration details, so
		// values set through the setters win.
		if(publisher != null){
			if(publisherName == null || publisherName.equalsIgnoreCase("")){
				publisherName = publisher.getUserRegistrationName();
			}
			if(publisherEmail == null || publisherEmail.equalsIgnoreCase("")){
				publisherEmail = publisher.getUserRegistrationEmail();
			}
			if(publisherMobile == null || publisherMobile.equalsIgnoreCase("")){
				publisherMobile = publisher.getUserRegistrationMobile();
			}

		} else {
			// Without a publisher, only the details that were not set are left empty.
			if(publisherName == null){
				publisherName = "";
			}
			if(publisherEmail == null){
				publisherEmail = "";
			}
			if(publisherMobile == null){
				publisherMobile = "";
			}
		}
		if(includeFooter){
			contentBodyBuffer.append("<div style=\"font-size:85%;padding-left:4px;padding-top:4px;\">");
			contentBodyBuffer.append("Published By: ");
			contentBodyBuffer.append("<strong>");
			contentBodyBuffer.append(escapeHtmlText(publisherName));
			contentBodyBuffer.append("</strong>");
			contentBodyBuffer.append(" on ");
			contentBodyBuffer.append("<span>");
			contentBodyBuffer.append(SpikeServiceUtils.formatDate(contentDate, "EEEE, MMM d, yyyy 'at' hh:mm a"));
			contentBodyBuffer.append("</span>");
			contentBodyBuffer.append("<br/>");
			contentBodyBuffer.append("You Can Respond By Sending SMS/Calling to ");
			contentBodyBuffer.append(escapeHtmlText(publisherMobile));
		    contentBodyBuffer.append(" or Sending");
		    contentBodyBuffer.append(" an Email to ");
		    contentBodyBuffer.append(escapeHtmlText(publisherEmail));
	        contentBodyBuffer.append("</div>");
            contentBodyBuffer.append("<br/>");
		}
		// The product footer text always ends the page content; the signature text is appended
		// only when includeDOSSig is set.
		contentBodyBuffer.append("<span style=\"font-size:80%;color:#666;\">").append(productAdFooter).append(includeDOSSig ? "From Acme Publishing (www.vendor.example)</span>" : "</span>");
		contentBodyBuffer.append("</td>");
		contentBodyBuffer.append("</tr>");
		contentBodyBuffer.append("</table>");
		contentBodyBuffer.append("</div>");

		footerBuf.append("</body>");
		footerBuf.append("</html>");
		StringBuffer finalBuf = new StringBuffer();
		finalBuf.append(headerBuf);
		finalBuf.append(contentBodyBuffer);
		finalBuf.append(footerBuf);
		return finalBuf;
	}

    
	private static String escapeHtmlText(String text){
		// Null stays null rather than becoming an empty string.
		if(text == null){
			return null;
		}
		// The ampersand is replaced first so the entities added for the other characters are not
		// escaped again; "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	public boolean isIncludeDOSSig() {
		return includeDOSSig;
	}

	public void setIncludeDOSSig(boolean includeDOSSig) {
		this.includeDOSSig = includeDOSSig;
	}

	/**
	 * Turns line breaks into <br/> for plain text and leaves lines with markup alone. A line
	 * containing a tag gets no break, and neither does the plain line right after it.
	 * "Hello\nWorld" gives "Hello<br/>World<br/>", while "<b>x</b>\nnext\nlast" gives
	 * "<b>x</b>nextlast<br/>". Splitting treats \r\n, \n and \r alike.
	 */
	private String breakContent(String selected){
		String[] items = selected.split("\r\n|\n|\r");
		StringBuilder buf = new StringBuilder();
		boolean foundTagearlier = false;
		for(String line : items){
			//Break new line only if no previous element is a tag
			//This prevents <img/>, <iframe/>, <p/>, <b/> tag elements from being induced with breakline
			//So keep original style alignments
			if(line.contains("<") || line.contains("/>") || line.contains("</") ){
				buf.append(line);
				foundTagearlier = true;
				continue;
			}
			//No tags so far
			//if earlier element had open tag item like <iframe/>, <p/> etc
			//then do not force new line. Otherwise force
			if(foundTagearlier){
				foundTagearlier = false;
				buf.append(line);
				continue;
			}
			//Otherwise is original line. Just force new line
			buf.append(line).append("<br/>");
		}
		return buf.toString();
	}

	/**
	 * Returns a script that posts an action and data to a fixed service address carrying this
	 * page's cloud storage id and the publisher's account id. It writes the response into the
	 * element named by its third argument, or an error message when the status is not 200.
	 * publisher must not be null.
	 */
	private String getAjaxJavaScript(UserAccountInfo publisher){
		return 	"<script type=\"text/javascript\">" +
				"var req;" +
				"var ele;" +
				"function runPostAtServer(a,b,c){" +
				"ele=c;" +
				"var d='http://publish-host.example:8080/service?act='+a+'&data='+b+'&tp=ajax'+'&cn=" + cloudStorageId + "&ab=" + publisher.getUserAccountId()+ "&noise='+noise();" +
				"if(window.XMLHttpRequest){req=new XMLHttpRequest()}" +
				"else if(window.ActiveXObject){" +
				"req=new ActiveXObject(\"Microsoft.XMLHTTP\")" +
				"}" +
				"req.open(\"POST\",d,true);" +
				"req.onreadystatechange=pageCallback;" +
				"req.send(null)" +
				"}" +
				"function pageCallback(){" +
				"if(req.readyState==4){" +
				"if(req.status==200){" +
				"var a=req.responseText;" +
				"document.getElementById(ele).style.display='';" +
				"document.getElementById(ele).innerHTML=a" +
				"}" +
				"else{" +
				"document.getElementById(ele).innerHTML='<div>Could Not Reach Server at the moment. Try Again</div>'" +
				"}" +
				"}" +
				"}" +
			"</script>";
	}


	/**
	 * Default footer line; setProductAdFooter replaces it, and it is written unescaped.
	 */
	private String productAdFooter = "Generated By SMS Spike Engine";

	public String getProductAdFooter() {
		return productAdFooter;
	}

	public void setProductAdFooter(String productAdFooter) {
		this.productAdFooter = productAdFooter;
	}

	public String getPublisherEmail() {
		return publisherEmail;
	}

	public void setPublisherEmail(String publisherEmail) {
		this.publisherEmail = publisherEmail;
	}

	public String getPublisherMobile() {
		return publisherMobile;
	}

	public void setPublisherMobile(String publisherMobile) {
		this.publisherMobile = publisherMobile;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public void setContentPicture(File contentPictureFileObject) {
		// A null or missing file leaves the empty-string marker, so getContentPictureAsJavaFile
		// returns null.
		if(contentPictureFileObject == null || !contentPictureFileObject.exists()){
			contentPictureFile = "";
		} else {
			// Files over 57344 bytes (56 KiB) are scaled to 240 pixels wide and rewritten as jpg
			// or png, with the same file name, under a relative images directory. Other types, and
			// any failure in reading or writing, keep the original path.
			if(contentPictureFileObject.length() > 57344L){

				System.out.println("Compressing...");
				try {
					String ext = SpikeServiceUtils.getFileExtensionWithoutDot(contentPictureFileObject);
					// ImageIO.read returns null for a format it cannot read; the resize then
					// throws, and the catch falls back to the original file.
					BufferedImage imgRaw = ImageIO.read(contentPictureFileObject);
					imgRaw = compressImage(imgRaw, 0.5f);
					// A 1200x800 picture becomes 240x160, since (240*800)/1200 = 160; pictures
					// under 80 pixels high keep their size.
					imgRaw = resizeImage(imgRaw, 240, false);
					File compressedPictureFileObject = new File("images" + "/" + contentPictureFileObject.getName());
					if (ext.equalsIgnoreCase("jpg")
							|| ext.equalsIgnoreCase(".jpg")) {
						System.out.println("Ext."+ext);
						ImageIO.write(imgRaw, "jpg", compressedPictureFileObject);
						contentPictureFile = compressedPictureFileObject.getAbsolutePath();
					} else if (ext.equalsIgnoreCase("png")
							|| ext.equalsIgnoreCase(".png")) {
						System.out.println("Ext."+ext);
						ImageIO.write(imgRaw, "png", compressedPictureFileObject);
						contentPictureFile = compressedPictureFileObject.getAbsolutePath();
					} else {
						contentPictureFile = contentPictureFileObject.getAbsolutePath();
					}

				} catch (Exception e) {
					e.printStackTrace();
					contentPictureFile = contentPictureFileObject.getAbsolutePath();
				}

			} else {
				contentPictureFile = contentPictureFileObject.getAbsolutePath();
			}

		}
	}


	public boolean isPictureSizeOk(){
		// No picture at all counts as acceptable; otherwise the file must be at most 262144 bytes
		// (256 KiB).
		return contentPictureFile == null || new File(contentPictureFile).length() <= 262144;
	}

	public static BufferedImage compressImage(BufferedImage bufferedImage,
            float ratio) {
		return bufferedImage;
   }

    public String getContentPictureFile() {
		return contentPictureFile;
	}

	public void setContentPictureFile(String contentPictureFile) {
		this.contentPictureFile = contentPictureFile;
	}

	public MobileWebContent getMobileWebContent() {
		return mobileWebContent;
	}

	public void setMobileWebContent(MobileWebContent mobileWebContent) {
		this.mobileWebContent = mobileWebContent;
	}

	/**
	 * Width and height scale by the same factor with integer division, so fractional pixels are
	 * dropped; with byH false, 1000x333 at size 240 gives height (240*333)/1000 = 79.
	 */
	private BufferedImage resizeImage(BufferedImage originalImage, int size, boolean byH) {
		int w = originalImage.getWidth();
		int h = originalImage.getHeight();
		//Small images are left as they are
		if(h < 80){
			return originalImage;
		}

		int scaledWidth = 0;
		int scaledHeight = 0;
		//Resize proportionately, by height or by width
		if (byH) {
			scaledHeight = size;
			scaledWidth = (size * w) / h;
		} else {
			scaledHeight = (size * h) / w;
			scaledWidth = size;
		}
		// Resize preserving aspect ratio
		boolean preserveAlpha = true;

		// A picture with transparency keeps it; one without (a jpg) stays RGB, which every writer takes.
		int imageType = preserveAlpha && originalImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB
				: BufferedImage.TYPE_INT_RGB;
		BufferedImage scaledBI = new BufferedImage(scaledWidth, scaledHeight,
				imageType);
		Graphics2D g = scaledBI.createGraphics();
		if (preserveAlpha) {
			// AlphaComposite.Src copies each source pixel, alpha included, instead of blending it
			// with the empty target.
			g.setComposite(AlphaComposite.Src);
		}
		// Drawing into the target size does the scaling in one step; dispose releases the graphics
		// context.
		g.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null);
		g.dispose();
		return scaledBI;
	}

	public String getContentBody() {
		return contentBody;
	}

	public void setContentBody(String contentBody) {
		this.contentBody = contentBody;
	}


	public Date getContentDate() {
		return contentDate;
	}

	public void setContentDate(Date contentDate) {
		this.contentDate = contentDate;
	}

	private BufferedImage compressPicture(BufferedImage originalImage, int size, boolean byH) {
		int w = originalImage.getWidth();
		int h = originalImage.getHeight();
		//Small images are left as they are
		if(h < 80){
			return originalImage;
		}

		int scaledWidth = 0;
		int scaledHeight = 0;
		//Resize proportionately, by height or by width
		if (byH) {
			scaledHeight = size;
			scaledWidth = (size * w) / h;
		} else {
			scaledHeight = (size * h) / w;
			scaledWidth = size;
		}
		// Resize preserving aspect ratio
		boolean preserveAlpha = true;

		// A picture with transparency keeps it; one without (a jpg) stays RGB, which every writer takes.
		int imageType = preserveAlpha && originalImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB
				: BufferedImage.TYPE_INT_RGB;
		BufferedImage scaledBI = new BufferedImage(scaledWidth, scaledHeight,
				imageType);
		Graphics2D g = scaledBI.createGraphics();
		if (preserveAlpha) {
			g.setComposite(AlphaComposite.Src);
		}
		g.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null);
		g.dispose();
		return scaledBI;
	}

}
