/*
 * Holds a form definition (identifier, title, hint, ordered elements, owner account id and
 * feedback messages) and renders it as an HTML fragment for one of three states. For state 'a',
 * asHTMLExpression wraps the rows that each element renders in a titled side box holding a post
 * form whose action carries the form identifier and account id. getTail then closes that box with
 * a link that submits the form by its id. For states 'b' and 'c' only the title header and the
 * success or failure message are written. Each value this class writes into markup passes through
 * escapeHtml first.
 */
package com.daldevex.spikeservice.cloud.publish.forms;

import com.daldevex.spikeservice.utils.SpikeRandomNoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileForm implements Serializable {

    /**
     * Identifier of the form
     */
    private String formIdentifier;
  //title of the form 
    private String formTitle="Form"; 
    
  //hint of the form
    private String formHint="Fill The Form"; 
    
    /**
     * List Form element
     */
    private List<MobileFormElement> elements;

    /**
     * Parent AccountId
     */
    private String userAccountId;
    /**
     * Feedback message after complete form
     */
    private String successMessage;
    /**
     * Feedback message when the form has a problem
     *
     */
    private String failureMessage;

    private boolean singleSubmitPerUser;

    /**
     * Keeps the given identifier as is; it becomes both the HTML id of the form and the df
     * parameter of its action. getElementById in the submit link returns the first element with
     * that id, so two forms sharing one identifier on a page submit the same form.
     */
    public MobileForm(String formIdentifier) {
        this.formIdentifier = formIdentifier;
           // Starts with an empty list so addElement works at once; the no-argument constructor
           // does the same.
           this.elements = new ArrayList<MobileFormElement>();
    }

    /**
     * Returns the live list, not a copy, so changes through it affect rendering.
     */
    public List<MobileFormElement> getElements() {
        return elements;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in rendering; passing
     * null makes addElement and asHTMLExpression('a') throw NullPointerException.
     */
    public void setElements(List<MobileFormElement> elements) {
        this.elements = elements;
    }

    public String getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    public String getFormHint() {
        return formHint;
    }

    public void setFormHint(String formHint) {
        this.formHint = formHint;
    }
    
    

    public boolean getSingleSubmitPerUser() {
        return singleSubmitPerUser;
    }

    public void setSingleSubmitPerUser(boolean singleSubmitPerUser) {
        this.singleSubmitPerUser = singleSubmitPerUser;
    }

    public String getFormIdentifier() {
        return formIdentifier;
    }

    public void setFormIdentifier(String formIdentifier) {
        this.formIdentifier = formIdentifier;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    
    public MobileForm() {  

        // Gets the identifier from SpikeRandomNoHelper.generateKey with argument 23, so the caller
        // need not choose one.
        this.formIdentifier = SpikeRandomNoHelper.generateKey(23);
        this.elements = new ArrayList<MobileFormElement>();

    }

    /**
     * Appends in call order and keeps duplicates, since the list does no equality check; elements
     * render in this same order.
     */
    public void addElement(MobileFormElement ele) {
        this.elements.add(ele);
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    // state 
    //a = sending
    // b = feed back after completed
    // c = feed back after has a problem
    public String asHTMLExpression(char state) {
        // buf collects element rows and fullFormbuf the whole fragment. buf stays empty in states
        // 'b' and 'c', so appending it there adds nothing. Any state other than 'a', 'b' or 'c'
        // matches no case and yields an empty string.
        StringBuilder buf = new StringBuilder();
        StringBuilder fullFormbuf = new StringBuilder();
        String tags = "";
        String tail = "";
        switch (state) {
            case 'a':
                // add form tags to the Start
                String formLine = "<form id=\"" + escapeHtml(this.formIdentifier) + "\" action=\"https://formservice.example/service/?act=dform&df=" + escapeHtml(this.formIdentifier) + "&ab=" + escapeHtml(this.userAccountId) + "\" class=\"\" method=\"post\">";
                //sidebox form tag
                tags = "<div style=\"border: solid 1px #333;\" class=\"sideboxBottom\">"
                        + "<div class=\"side-window-headings\" onclick=\"toggle('contactsListCont');\"><b>"+escapeHtml(this.formTitle)+"</b></div> "
                        + "<div id=\"contactsListCont\" style=\"font-size: 110%;\"><div style=\"background-color: #f5f5f5;\"><div style=\"padding: 2px; \"><span>"+escapeHtml(this.formHint)+"</span></div><div id=\"input_form\" style=\"padding: 10px;\">"
                        + formLine
                        + "<table cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"  style=\"padding-bottom: 5px;\">";

                // Each element renders itself as one table row, in list order; an empty list gives
                // a form table with no rows.
                for (MobileFormElement element : elements) {
                    buf.append(element.asHTMLExpression());
                }
                // The header opens four divs, then the form, then a table. The tail for state 'a'
                // closes the table, the form and those four divs, so header and tail must change
                // together.
                fullFormbuf.append(tags);
                fullFormbuf.append(buf);
                tail = this.getTail(state);
                fullFormbuf.append(tail);
                break;
            case 'b':
                //sidebox form tag
                tags = "<div style=\"border: solid 1px #333;\" class=\"sideboxBottom\">"
                        + "<div class=\"side-window-headings\" onclick=\"toggle('contactsListCont');\"><b>"+escapeHtml(this.formTitle)+"</b></div> ";
              
                // Only the title header comes before the feedback message; no fields are rendered
                // in this state.
                fullFormbuf.append(tags);
                fullFormbuf.append(buf);
                tail = this.getTail(state);
                fullFormbuf.append(tail);
                break;
            case 'c':
                tags = "<div style=\"border: solid 1px #333;\" class=\"sideboxBottom\">"
                        + "<div class=\"side-window-headings\" onclick=\"toggle('contactsListCont');\"><b>"+escapeHtml(this.formTitle)+"</b></div> "; 
                fullFormbuf.append(tags);
                fullFormbuf.append(buf);
                tail = this.getTail(state);
                fullFormbuf.append(tail);
                break;

        }

        return fullFormbuf.toString();
    }
    
    
    
    
    /**
     * Link text of the submit link in state 'a', written escaped by getTail.
     */
    private String submitButtonInfo="Submit Now";

    public String getSubmitButtonInfo() {
        return submitButtonInfo;
    }

    public void setSubmitButtonInfo(String submitButtonInfo) {
        this.submitButtonInfo = submitButtonInfo;
    }

   
   //a = is form
 //  b = success feedback
 //  c = failure feedback
 private String getTail(char state) {
        String message = "";

        if ((state == 'a')) {
      
            // The identifier is escaped for a single-quoted JavaScript string first and then for
            // HTML, because it sits inside an onclick attribute. For example, O'x becomes O\'x and
            // then O\&#39;x; the browser decodes the attribute back to O\'x before running it.
            return " </table> <div class=\"menutab\"><a href=\"#\" onclick=\"document.getElementById('" + escapeHtml(escapeJsString(this.formIdentifier)) + "').submit();\"><strong>"+escapeHtml(this.submitButtonInfo)+"</strong></a></div></form>    </div></div></div></div>";
        } else if (state == 'b') {
            // A null successMessage becomes the text null, because escapeHtml passes its argument
            // through String.valueOf; the same holds for failureMessage below.
            message = escapeHtml(this.successMessage);
          return "<div style=\"border: solid 1px #ccc;padding-left: 5px;float:left;\">Feedback: "+message+"</div>";
        } else if (state == 'c') {
            message = escapeHtml(this.failureMessage);
           return "<div style=\"border: solid 1px #ccc;padding-left: 5px;float:left;\">Feedback: "+message+"</div>";
        }
        return "";
    }

    /**
     * Doubles backslashes before escaping single quotes. In the other order, the backslash added
     * for a quote would be doubled too, turning O'x into O\\'x, which ends the JavaScript string
     * early. A null argument becomes the text null.
     */
    private static String escapeJsString(String text) {
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Replaces the five HTML-special characters with entities and passes everything else through.
     * For example, a<"b" becomes a&lt;&quot;b&quot;.
     */
    private static String escapeHtml(String text) {
        // Works in one pass, so each character is replaced at most once; text that already holds
        // entities is escaped again, for example &lt; becomes &amp;lt;. A null argument yields the
        // text null.
        String value = String.valueOf(text);
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

   
}
