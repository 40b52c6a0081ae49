package com.daldevex.spikeservice.cloud.publish;

import java.io.Serializable;

/**
 * Builds a madex row expression made of numbered entries of the form {@code n:{item};},
 * padded with {@code &nbsp;} entries up to the span length.
 */
public class MadexSeq implements Serializable {
    
    /**
     * Next entry number. It counts up from 1 in forward mode and down from the span length in
     * reverse mode.
     */
    private int sequence;
    private StringBuilder buf;
    private int spanLength;
    private boolean reverse;
    
    public MadexSeq() {
        this.sequence = 1;
        this.buf = new StringBuilder();
    }
    
    public MadexSeq(int spanLength) {
        this(spanLength, false);
    }
    
    public MadexSeq(int spanLength, boolean reverse) {
        this.spanLength = spanLength;
        this.reverse = reverse;
        if (reverse) {
            this.sequence = spanLength;
        } else {
            this.sequence = 1;
        }
        this.buf = new StringBuilder();
    }    
    
    public MadexSeq addInt(int item) {
        return this.add("" + item);
    }
    
    public MadexSeq addNumber(Number item) {
        return this.add("" + item);
    }
    
    public MadexSeq addObject(Object item) {
        return this.add("" + item);
    }
    
    /**
     * Both modes put the higher numbers first in the text. Forward mode prepends with rising
     * numbers, so add("Alex").add("Sam") gives "2:{Sam};1:{Alex};". Reverse mode appends with
     * falling numbers.
     */
    public MadexSeq add(String item) {
        if (this.reverse) {
            this.buf.append(this.sequence--).append(":{").append(item).append("};");
        } else {
            this.addBefore(item);
        }
        return this;
    }
    
    public MadexSeq addBefore(String item) {
        StringBuilder ib = new StringBuilder();
        if (this.reverse) {
            ib.append(this.sequence--).append(":{").append(item).append("};");
        } else {
            ib.append(this.sequence++).append(":{").append(item).append("};");  
        }
        ib.append(this.buf);
        this.buf = new StringBuilder();
        this.buf.append(ib);
        return this;
    }
    
    /**
     * Adds the entries still below the last number, appended with falling numbers as add does in
     * reverse mode. With span 6 after one add, sequence is 5, so entries 5 down to 1 are padded.
     */
    public MadexSeq padLeft() {
        for (int i = this.sequence; i > 0; i--) {
            System.out.println(i);
            this.add("&nbsp;");
        }
        return this;
    }
    
    /**
     * Adds rem + 1 entries, which fills the numbers up to the span. With span 6 after three adds,
     * sequence is 4 and rem is 2, so entries 4, 5 and 6 are padded.
     */
    public MadexSeq padRight() {
        int rem = this.spanLength - this.sequence;
        for (int i = 0; i <= rem; i++) {
            this.add("&nbsp;");
        }
        return this;
    }
    
    /**
     * Pads the buffer in place, so each call changes the object's state and later calls see the
     * padded sequence.
     */
    @Override
    public String toString() {
        if (this.reverse) {
            this.padLeft();
        } else {
            this.padRight();
        }
        return this.buf.toString();
    }
    
    public static void main(String[] args) {
        String ml = new MadexSeq(6).add("Alex").add("Sam").add("Kim").toString();
        MobileTableHeaderElement row = new MobileTableHeaderElement(ml);
        System.out.println(row.asHTMLExpression());
    }
}
