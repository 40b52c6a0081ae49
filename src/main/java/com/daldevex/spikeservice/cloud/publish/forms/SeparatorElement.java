/*
 * Creates an element rendered as a horizontal rule row with an empty label.
 */
package com.daldevex.spikeservice.cloud.publish.forms;

public class SeparatorElement  extends MobileFormElement{
    
    public SeparatorElement(String elementKey) {
        super(elementKey, "", MobileFormType.SEPARATOR);
    }
    
}
