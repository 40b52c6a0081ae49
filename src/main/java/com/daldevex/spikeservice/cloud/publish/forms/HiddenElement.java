/*
 * Creates a form element rendered as a hidden input, with an empty label and the given value.
 */
package com.daldevex.spikeservice.cloud.publish.forms;

public class HiddenElement extends MobileFormElement {
 
     public HiddenElement(String elementKey, String elementValue) {
         super(elementKey, "", elementValue, MobileFormType.HIDDEN);
     }

     
    
}
