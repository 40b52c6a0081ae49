/*
 * Describes one form control (its key, label, type, current value, combobox choices or picture id)
 * and renders it as a single HTML table row for MobileForm. Each constructor fixes a type, either
 * passed in or implied: the choice-list constructor makes a COMBOBOX and the four-string
 * constructor a PICTURE. asHTMLExpression switches on the type to build the control, uses the key
 * as both id and name, and places the control under a label. Equality and hashing depend only on
 * the key and the exact runtime class.
 */
package com.daldevex.spikeservice.cloud.publish.forms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileFormElement implements Serializable {

    /**
     * Element key
     *
     * it is like variable name
     *
     *
     */
    private String elementKey;
    /**
     * Element label to show UI
     *
     *
     */
    private String elementLabel;
    /**
     * Form Type
     *
     */
    private MobileFormType formType;

    /**
     * Default value of the element
     *
     *
     */
    private String defaultValue;

    /**
     * Pre-filled value for TEXT and HIDDEN inputs, text of a LABEL, and caption under a PICTURE;
     * the other types ignore it when rendering.
     */
    private String elementValue;

    /**
     * Options for COMBOBOX, written in list order; only the choice-list constructor sets it, so it
     * is null otherwise.
     */
    private List<String> choiceList;

    /**
     * Appended to the image source path for PICTURE; null or empty leaves the row without an
     * image.
     */
    private String pictureCloudId;

    /**
     * Leaves the label null, which renders as the text null in the label cell.
     */
    public MobileFormElement(String elementKey, MobileFormType formType) {
        this.elementKey = elementKey;
        this.formType = formType;
        this.elementValue = "";

    }

    /**
     * Takes a single char as key and stores it as a one-character string, so 'q' becomes "q".
     */
    public MobileFormElement(char elementKey, String elementLabel, MobileFormType formType) {
        this.elementKey = String.valueOf(elementKey);
        this.elementLabel = elementLabel;
        this.formType = formType;
        this.elementValue = "";
    }

    /**
     * String.valueOf turns a null key into the string null here, while the other constructors keep
     * a null key as is.
     */
    public MobileFormElement(String elementKey, String elementLabel, String elementValue, MobileFormType formType) {
        this.elementKey = String.valueOf(elementKey);
        this.elementLabel = elementLabel;
        this.formType = formType;
        this.elementValue = elementValue;
    }

    public MobileFormElement(String elementKey, String elementLabel, MobileFormType formType) {
        this.elementKey = elementKey;
        this.elementLabel = elementLabel;
        this.formType = formType;
        this.elementValue = "";
    }

    /**
     * Leaves the element value null; COMBOBOX rendering does not read it.
     */
    public MobileFormElement(String elementKey, String elementLabel, List<String> choiceList) {
        this.elementKey = elementKey;
        this.elementLabel = elementLabel;
        this.choiceList = choiceList;
        this.formType = MobileFormType.COMBOBOX;
    }

    /**
     * The details text is stored as the element value and shown as the caption under the image.
     */
    public MobileFormElement(String elementKey, String elementLabel, String pictureCloudId, String details) {
        this.elementKey = elementKey;
        this.elementLabel = elementLabel;
        this.pictureCloudId = pictureCloudId;
        this.elementValue = details;
        this.formType = MobileFormType.PICTURE;
    }

    @Override
    public int hashCode() {
        // Only the key feeds the hash: 47 * 7 plus the key's hash, which is 329 plus that hash, or
        // 329 for a null key. This matches equals, which also compares keys alone.
        int hash = 7;
        hash = 47 * hash + (this.elementKey != null ? this.elementKey.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so a HiddenElement and a plain MobileFormElement with the same
        // key are never equal. Two plain elements with one key are equal whatever their type or
        // label.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MobileFormElement other = (MobileFormElement) obj;

        return this.elementKey != null ? this.elementKey.equals(other.elementKey) : other.elementKey == null;
    }

    public String getElementKey() {
        return elementKey;
    }

    public void setElementKey(String elementKey) {
        this.elementKey = elementKey;
    }

    public MobileFormType getFormType() {
        return formType;
    }

    /**
     * Returns a fresh empty list when none is set, so additions to it are lost; a list given to
     * the constructor is returned live.
     */
    public List<String> getChoiceList() {
        if (choiceList == null) {
            return new ArrayList<String>();
        }
        return choiceList;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getElementLabel() {
        return elementLabel;
    }

    public void setElementLabel(String elementLabel) {
        this.elementLabel = elementLabel;
    }

    public void setFormType(MobileFormType formType) {
        this.formType = formType;
    }

    public String asHTMLExpression() {
        StringBuilder buf = new StringBuilder();
        String formLine = "";
        // The escaped key serves as both id and name, so each field is submitted under its key.
        String key = escapeHtml(this.elementKey);
        // A null formType makes this switch throw NullPointerException.
        switch (formType) {
            case SEPARATOR:
                formLine = "<div style=\"border-bottom:solid 1px #ccc; height:2px;\"></div>";
                break;
            case PICTURE:
                // Without a picture id the control stays empty, but the label row is still
                // written.
                if (pictureCloudId != null && !pictureCloudId.isEmpty()) {
                    formLine = "<table cellpadding=0 cellspacing=0 border=0 width=100%><tr><td><img id=\"" + key + "\" src=\"http://formservice.example/m/" + escapeHtml(this.pictureCloudId) + "\" width=\"100%\"/></td></tr><tr><td><div style=\"\">"+escapeHtml(this.elementValue)+"</div></td></tr></table>";
                }
                break;
            case LABEL:
                formLine = "<p id=\"" + key + "\" class=\"\"  style=\"font-weight:bold;font-size:120%;\">" + escapeHtml(this.elementValue) + "</p>";
                break;
            case TEXT:
                formLine = "<input id=\"" + key + "\" name=\"" + key + "\" class=\"\" type=\"text\" value=\"" + escapeHtml(this.elementValue) + "\"/>";
                break;
            case HIDDEN:
                formLine = "<input id=\"" + key + "\" name=\"" + key + "\" class=\"\" type=\"hidden\" value=\"" + escapeHtml(this.elementValue) + "\"/>";
                break;
            case BOOLEAN:
                // A checked box submits TRUE under the key; an unchecked box submits nothing.
                formLine = "<input id=\"" + key + "\" name=\"" + key + "\" class=\"\" value=\"TRUE\" type=\"checkbox\"/>";
                break;
            case DATE:
                formLine = "<input id=\"" + key + "\" name=\"" + key + "\" class=\"\" type=\"date\"/>";
                break;
            case PASSWORD:
                formLine = "<input id=\"" + key + "\" name=\"" + key + "\" class=\"\" type=\"password\"/>";
                break;
            case COMBOBOX:
                formLine = "<select id=\"" + key + "\" name=\"" + key + "\" class=\"\" >";
                // A null or empty choice list gives a select with no options.
                if (this.choiceList != null && !this.choiceList.isEmpty()) {
                    for (String string : choiceList) {
                        formLine = formLine.concat("<option>").concat(escapeHtml(string)).concat("</option>");
                    }
                }
                formLine = formLine.concat("</select>");
                break;
            case TEXTAREA:
                formLine = "<textarea rows=\"3\" cols=\"15\" id=\"" + key + "\" name=\"" + key + "\" class=\"\"></textarea>";
                break;

            // Falls back to a plain text input with no value for any type without its own case.
            default:
                formLine = "<input id=\"" + key + "\" name=\"" + key + "\" class=\"\" type=\"text\"/>";
                break;
        }
        // Each control, including HIDDEN and SEPARATOR, sits in the same row shape under a label.
        String header = "<tr> <td style=\"\"><div style=\"letter-spacing: 0px; font-size: 85%;\"><label style=\"vertical-align: middle;\">"
                + escapeHtml(this.elementLabel) + "</label></div><div>" + formLine + "</div></td></tr>";
        buf.append(header);
        return buf.toString();

    }

    /**
     * Same one-pass escaping as the private copy in MobileForm; a null argument gives the text
     * null.
     */
    private static String escapeHtml(String text) {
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
