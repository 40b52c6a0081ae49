/*
 * Builds one HTML table row. Cells added with addElement come right after the opening tr, and
 * asHTMLExpression then appends one cell per entry parsed from the madex expression, ordered by
 * key. The heading flag picks th or td for both kinds of cell, and thead or tbody for the section.
 * The header subclass overrides isHeading, so it is always true there.
 */
package com.daldevex.spikeservice.cloud.publish;

import com.daldevex.spikeservice.utils.SpikeServiceResponseParser;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobileTableRowElement implements Serializable {

    private String madexRowExpr;
    /**
     * Starts as "<tr>" and only grows; addElement writes into it, and asHTMLExpression copies it.
     */
    private StringBuilder builder;
    private boolean heading;   
    
    public MobileTableRowElement(String madexRowExpr) {
        this.madexRowExpr = madexRowExpr;
        this.builder = new StringBuilder();
        this.builder.append("<tr>");
    }

    /**
     * Calls toString on the sequence, which pads it to its span length, so the expression carries
     * an entry for every column.
     */
    public MobileTableRowElement(MadexSeq madexSeq) {
        this(madexSeq.toString());
    }    
    
    public MobileTableRowElement() {
        this("");
    }    

    /**
     * Subclasses may override this; addElement and asHTMLExpression both call it rather than
     * reading the field.
     */
    public boolean isHeading() {
        return heading;
    }

    public void setHeading(boolean heading) {
        this.heading = heading;
    }

    public String getMadexRowExpr() {
        return madexRowExpr;
    }

    public void setMadexRowExpr(String madexRowExpr) {
        this.madexRowExpr = madexRowExpr;
    }

    /**
     * Cells added here land before any cells from the expression, whatever their keys, since the
     * expression cells are appended only at render time.
     */
    public void addElement(String item) {
        if (this.isHeading()) {
            this.builder.append("<th>").append(item).append("</th>");            
        } else {
            this.builder.append("<td>").append(item).append("</td>");               
        }
    }

    /**
     * Renders from a copy of the builder, so each call gives the same row and addElement still
     * works afterwards. A non-empty expression puts the row in a thead or tbody section. With an
     * empty expression and no added elements the result is just "<tr></tr>".
     */
    public String asHTMLExpression() {
        Map<String, String> madexExp = SpikeServiceResponseParser.stringToHashTable(this.madexRowExpr);
        StringBuilder row = new StringBuilder(this.builder);
        if (!madexExp.isEmpty()) {
            List<String> keys = new LinkedList<String>(madexExp.keySet());
            Collections.reverse(keys);
            // Shorter keys sort first, so column "10" comes after column "2". This sort decides
            // the final cell order.
            keys.sort(Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
            
            // Inserting at index 0 puts the section tag before the "<tr>" that the builder began
            // with, giving <thead><tr>...</tr></thead>.
            if (this.isHeading()) {
                row.insert(0, "<thead>");           
            } else {
                row.insert(0, "<tbody>");        
            }
            
            for (String string : keys) {
                String value = madexExp.get(string);
                if (this.isHeading()) {
                    row.append("<th>").append(value).append("</th>");                    
                } else {
                    row.append("<td>").append(value).append("</td>");                    
                }
            }
        }
        row.append("</tr>");
        // The section is closed only when the expression parsed to a non-empty map, which keeps
        // the closing tag paired with the insert above.
        if (!madexExp.isEmpty()) {
            if (this.isHeading()) {
                row.append("</thead>");
            } else {
                row.append("</tbody>");
            }          
        }
        return row.toString();
    }

    public static void main(String[] args) {
        String md = "1:Alex;2:Sam;3:Kim;";
        new MobileTableHeaderElement(md);
        System.out.println("You Bought 3 items costing a total of 23,000. You paid 23,000 and your balance is 0.00.".length());
    }
}
