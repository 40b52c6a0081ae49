/*
 * Lists the kinds of form control. findByStr matches a name ignoring case, so "combobox" gives
 * COMBOBOX, and it returns TEXT for null or any unknown name.
 */
package com.daldevex.spikeservice.cloud.publish.forms;

public enum MobileFormType {
    TEXT,
    PASSWORD,
    COMBOBOX,
    TEXTAREA,
    BOOLEAN,
    DATE,
    PICTURE,
    LABEL,
    SEPARATOR,
    HIDDEN;

    public static MobileFormType findByStr(String name) {
        for (MobileFormType mobileFormType : values()) {
            if (mobileFormType.name().equalsIgnoreCase(name)) {
                return mobileFormType;
            }
        }
        return TEXT;
    }
}
