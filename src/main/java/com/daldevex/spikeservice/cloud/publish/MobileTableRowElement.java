package com.daldevex.spikeservice.cloud.publish;

import com.daldevex.spikeservice.utils.SpikeServiceResponseParser;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobileTableRowElement implements Serializable {

    private String madexRowExpr;
    private StringBuilder builder;
    private boolean heading;   
    
    /**
     * The opening <tr> is written here, so cells from addElement come before anything
     * asHTMLExpression adds.
     */
    public MobileTableRowElement(String madexRowExpr) {
        this.madexRowExpr = madexRowExpr;
        this.builder = new StringBuilder();
        this.builder.append("<tr>");
    }

    public MobileTableRowElement(MadexSeq madexSeq) {
        this(madexSeq.toString());
    }    
    
    public MobileTableRowElement() {
        this("");
    }    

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

    public void addElement(String item) {
        if (this.isHeading()) {
            this.builder.append("<th>").append(item).append("</th>");            
        } else {
            this.builder.append("<td>").append(item).append("</td>");               
        }
    }

    /**
     * Appends to the same builder, so each call adds the cells and the closing </tr> again. With
     * an empty expression and no added elements the result is just "<tr></tr>".
     */
    public String asHTMLExpression() {
        Map madexExp = SpikeServiceResponseParser.stringToHashTable(this.madexRowExpr);
        if (!madexExp.isEmpty()) {
            List<String> keys = new LinkedList<String>(madexExp.keySet());
            Collections.reverse(keys);
            // Keys sort as strings, so "10" comes before "2". This sort decides the final cell
            // order.
            Collections.sort(keys);
            
            if (this.isHeading()) {
                this.builder.append("<thead>");           
            } else {
                this.builder.append("<tbody>");        
            }
            
            for (String string : keys) {
                // Parser values are cast to String, so any other value type fails here with a
                // ClassCastException.
                String value = (String) madexExp.get(string);
                if (this.isHeading()) {
                    this.builder.append("<th>").append(value).append("</th>");                    
                } else {
                    this.builder.append("<td>").append(value).append("</td>");                    
                }
            }
            
            if (this.isHeading()) {
                this.builder.append("</thead>");
            } else {
                this.builder.append("</tbody>");
            }          
        }
        this.builder.append("</tr>");
        return this.builder.toString();
    }

    public static void main(String[] args) {
        String md = "1:Alex;2:Sam;3:Kim;";
        new MobileTableHeaderElement(md);
        System.out.println("You Bought 3 items costing a total of 23,000. You paid 23,000 and your balance is 0.00.".length());
    }
}
