/*
 * Table row whose isHeading is final and always true, so every cell renders as th and any section
 * as thead.
 */
package com.daldevex.spikeservice.cloud.publish;

public class MobileTableHeaderElement extends MobileTableRowElement {
    
    public MobileTableHeaderElement(){
        this.setHeading(true);
    }
    
    public MobileTableHeaderElement(String madexRowExpr) {
        super(madexRowExpr);
        this.setHeading(true);
    }
    
    @Override
    public final boolean isHeading() {
        return true;
    }
    
}
