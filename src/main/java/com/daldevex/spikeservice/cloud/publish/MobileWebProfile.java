/*
 * Carries a mobile site's name, about text, colours and picture link, keyed by mobileSiteId.
 * Equality and hashing look only at that id, so profiles that differ in every other field still
 * compare equal. The other settings can change without affecting either result, while
 * setMobileSiteId changes both.
 */
package com.daldevex.spikeservice.cloud.publish;

import java.io.Serializable;

public class MobileWebProfile implements Serializable {
    
    private String mobileSiteAbout;
    
    private String mobileSiteName;
    
    private String mobileSiteThemeColor;
    
    private String mobileSiteBgColor;
    
    private String mobileSitePictureLink;
    
    private String mobileSiteId;

    public MobileWebProfile(String mobileSiteId) {
        this.mobileSiteId = mobileSiteId;
    }

    /**
     * Leaves the id null; two profiles whose ids are both null are equal.
     */
    public MobileWebProfile(){}

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a plain profile.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MobileWebProfile other = (MobileWebProfile) obj;
        // The reference check covers the case where both ids are null or are the same string.
        // Otherwise, a null id on this side or unequal strings mean the profiles are not equal.
        if (this.mobileSiteId != other.mobileSiteId && (this.mobileSiteId == null || !this.mobileSiteId.equals(other.mobileSiteId))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // A null id contributes 0, giving 79 * 7 = 553.
        hash = 79 * hash + (this.mobileSiteId != null ? this.mobileSiteId.hashCode() : 0);
        return hash;
    }
    

    
    public String getMobileSiteAbout() {
        return mobileSiteAbout;
    }

    public void setMobileSiteAbout(String mobileSiteAbout) {
        this.mobileSiteAbout = mobileSiteAbout;
    }

    public String getMobileSiteBgColor() {
        return mobileSiteBgColor;
    }

    public void setMobileSiteBgColor(String mobileSiteBgColor) {
        this.mobileSiteBgColor = mobileSiteBgColor;
    }

    public String getMobileSiteId() {
        return mobileSiteId;
    }

    public void setMobileSiteId(String mobileSiteId) {
        this.mobileSiteId = mobileSiteId;
    }

    public String getMobileSiteName() {
        return mobileSiteName;
    }

    public void setMobileSiteName(String mobileSiteName) {
        this.mobileSiteName = mobileSiteName;
    }

    public String getMobileSitePictureLink() {
        return mobileSitePictureLink;
    }

    public void setMobileSitePictureLink(String mobileSitePictureLink) {
        this.mobileSitePictureLink = mobileSitePictureLink;
    }
    

    public String getMobileSiteThemeColor() {
        return mobileSiteThemeColor;
    }

    public void setMobileSiteThemeColor(String mobileSiteThemeColor) {
        this.mobileSiteThemeColor = mobileSiteThemeColor;
    }

}
