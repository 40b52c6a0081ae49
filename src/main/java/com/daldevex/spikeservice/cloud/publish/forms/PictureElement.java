/*
 * Creates a picture element whose image comes from a cloud id, with the details shown under it.
 */
package com.daldevex.spikeservice.cloud.publish.forms;

public class PictureElement extends MobileFormElement {

    public PictureElement(String elementKey, String elementLabel, String pictureCloudId, String details) {
        super(elementKey, elementLabel, pictureCloudId, details);
    }
}
