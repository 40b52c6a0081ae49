/*
 * Builds a small XML tree in memory and renders it as text. Nodes are linked through newChild,
 * addNode or addNodes, which set each child's parent. xmlOut then walks the tree depth first: only
 * a parentless node writes the XML declaration, and every node rewrites its own public buffer.
 * When namespace is true, tags carry a dos: prefix, and the root's opening tag also carries
 * namespace and schema declarations. Attribute and text values are escaped as they are written,
 * and tag names are escaped when they are set.
 */
package com.daldevex.spikeservice.cloud.publish;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobileXMLNode implements Serializable {
    /**
     * The list is public, so a node added to it directly keeps a null parent. That node is then
     * treated as a root and writes an XML declaration inside its parent's output.
     */
    public List<MobileXMLNode> children = new LinkedList<MobileXMLNode>();
    public MobileXMLNode parent;
    private String tagName;
    private String tagOpen;
    private String tagClose;
    /**
     * Decides the dos: prefix for this node only. newChild copies it to the child, while addNode
     * and addNodes leave the child's own value.
     */
    private Boolean namespace;
    /**
     * This is a HashMap, so the order of attributes in the output is not fixed.
     */
    private Map<String, Object> attributesMap = new HashMap<String, Object>();
    private String tagValue;
    /**
     * Holds the last rendering. Each xmlOut or toString starts it afresh.
     */
    public StringBuilder buffer = new StringBuilder();

    private MobileXMLNode() {
    }

    /**
     * Links the child to this node, as newChild does, so it renders without an XML declaration of
     * its own.
     */
    public MobileXMLNode addNode(MobileXMLNode node) {
        this.children.add(node);
        node.setParent(this);
        return this;
    }

    /**
     * Each node in the list gets this node as parent; a node already under another parent also
     * stays in that parent's children.
     */
    public MobileXMLNode addNodes(List<MobileXMLNode> nodes) {
        this.children.addAll(nodes);
        for (MobileXMLNode node : nodes) {
            node.setParent(this);
        }
        return this;
    }

    public MobileXMLNode(String tagName, String tagValue) {
        this();
        this.setTagName(tagName);
        this.setValue(tagValue);
        this.namespace = false;
    }

    public MobileXMLNode(String tagName, String tagValue, Boolean namespace) {
        this();
        this.setTagName(tagName);
        this.setValue(tagValue);
        this.namespace = namespace;
    }

    public MobileXMLNode(String tagName, Boolean namespace) {
        this();
        this.setTagName(tagName);
        this.namespace = namespace;
    }

    public MobileXMLNode(String tagName) {
        this();
        this.setTagName(tagName);
        this.namespace = false;
    }

    public final MobileXMLNode setTagName(String tagName) {
        // A null or empty name leaves the previous name, which for a new node is null.
        if (tagName == null || tagName.equalsIgnoreCase("")) {
            return this;
        } else {
            // The ampersand is escaped first, so the &gt; and &lt; inserted afterwards keep their
            // single ampersand.
            this.tagName = tagName.replaceAll("&", "&amp;")
                    .replaceAll("\\?", "&apos;")
                    .replaceAll("\\?", "&#8211;")
                    .replaceAll(">", "&gt;")
                    .replaceAll("<", "&lt;");
        }

        return this;
    }

    /**
     * The value is escaped when it is written out.
     */
    public final MobileXMLNode setValue(String tagValue) {
        this.tagValue = tagValue;
        return this;
    }

    public final MobileXMLNode setValue(Integer tagValue) {
        this.tagValue = "" + tagValue;
        return this;
    }

    public final MobileXMLNode setValue(Long tagValue) {
        this.tagValue = "" + tagValue;
        return this;
    }

    public final MobileXMLNode setValue(Date tagValue) {
        this.tagValue = "" + tagValue;
        return this;
    }

    public final MobileXMLNode setValue(Float tagValue) {
        this.tagValue = "" + tagValue;
        return this;
    }

    public final  MobileXMLNode addAttribute(String name, String value) {
        this.attributesMap.put(name, value);
        return this;
    }

    public final MobileXMLNode addAttribute(String name, Integer value) {
        this.attributesMap.put(name, value);
        return this;
    }

    public final MobileXMLNode addAttribute(String name, Long value) {
        this.attributesMap.put(name, value);
        return this;
    }

    public final MobileXMLNode addAttribute(String name, Date value) {
        this.attributesMap.put(name, value);
        return this;
    }

    public MobileXMLNode newChild(String name) {
        // The child takes this node's namespace flag and no value. The child, not the parent, is
        // returned, so chained calls apply to it.
        MobileXMLNode child = new MobileXMLNode(name, this.namespace);
        this.children.add(child);
        child.setParent(this);
        return child;
    }

    public boolean isRoot() {
        return this.parent == null;
    }

    public MobileXMLNode parent() {
        return this.parent;
    }

    private void setParent(MobileXMLNode parent) {
        this.parent = parent;
    }

    /**
     * Each attribute is written as name="value" followed by a space. The trailing space is then
     * dropped and one leading space is added, so two attributes give ' a="1" b="2"' and none gives
     * an empty string.
     */
    private String expressAttributes() {
        StringBuilder attbuf = new StringBuilder();
        Set<String> keys = this.attributesMap.keySet();
        for (String string : keys) {
            Object value = attributesMap.get(string);
            attbuf.append(string).append("=\"").append(escapeAttribute(value)).append("\"").append(" ");
        }

        // Any attribute makes the buffer at least four characters long (an empty name and value
        // give ="" plus a space), so this removes the trailing space whenever one exists.
        if (attbuf.length() > 2) {
            attbuf.deleteCharAt(attbuf.length() - 1);
        }

        if (attbuf.length() > 0) {
            return " " + attbuf.toString();
        } else {
            return "";
        }
    }

    /**
     * Escapes the same five characters as the HTML version, but the apostrophe becomes &apos;. A
     * null value becomes "null". Used for attribute values and node values alike.
     */
    private static String escapeAttribute(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public String xmlOut() {
        this.buffer.setLength(0);
        if (this.isRoot()) {
            this.buffer.append("<?xml version=\"1.0\" ?>");
            this.buffer.append("\n\t");
            // Only a namespaced root writes the namespace and schema declarations, and its
            // attributes follow them in the same opening tag.
            if (this.namespace) {
                String appended = "dos:" + this.tagName
                        + "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                        "xmlns:dos=\"http://xml.schemas.example/schema/service\" " +
                        "xsi:schemaLocation=\"http://www.schemas.example/actionschema.xsd\"";
                this.tagOpen = "<" + (this.namespace ? appended : "") + this.expressAttributes() + '>';
            } else {
                this.tagOpen = "<" + (this.namespace ? "dos:" : "") + this.tagName + this.expressAttributes() + '>';
            }
        } else {
            this.tagOpen = "<" + (this.namespace ? "dos:" : "") + this.tagName + this.expressAttributes() + '>';
        }

        if (this.namespace) {
            this.tagClose = "</" + (this.namespace ? "dos:" : "") + this.tagName + '>';
        } else {
            this.tagClose = "</" + this.tagName + '>';
        }

        this.buffer.append(this.tagOpen);
        this.buffer.append("\n\t");
        // A null value writes no text line. Children follow, each on its own tab-indented line.
        if (this.tagValue != null) {
            this.buffer.append(escapeAttribute(this.tagValue));
            this.buffer.append("\n\t");
        }
        for (MobileXMLNode child : this.children) {
            // Each child clears and refills its own buffer, and its output is copied into this one
            // followed by a newline and a tab.
            this.buffer.append(child.xmlOut());
            this.buffer.append("\n\t");
        }
        this.buffer.append(this.tagClose);

        return this.buffer.toString();
    }

    @Override
    public String toString() {
        return this.xmlOut();
    }

    public static void main(String[] args) {
        // Sample of a namespaced root with a date attribute and two entries, which inherit the
        // dos: prefix through newChild.
        MobileXMLNode node = new MobileXMLNode("data", true);
        node.addAttribute("createdOn", new Date());
        node.newChild("entry").addAttribute("id", "1").addAttribute("pid", "24").setValue("Alex Example");
        node.newChild("entry").addAttribute("id", "2").addAttribute("pid", "44").setValue("Sam Example");
        System.out.println(node.xmlOut());
    }
}
