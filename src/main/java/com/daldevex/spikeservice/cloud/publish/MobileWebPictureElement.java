/*
 * Holds one picture's captions, creation date, local file path and cloud location, and is
 * identified for equality and hashing by id alone. toString renders it as a full-width image div,
 * and getStringForThumbnails renders it as a linked thumbnail. Both pass every attribute value
 * through escapeAttribute, and both return an empty string when no cloud path is set. toString
 * also fills an empty cloud path from the storage id and keeps the result, so calling it first
 * changes what the getter and the thumbnail method see.
 */
package com.daldevex.spikeservice.cloud.publish;

import java.io.Serializable;
import java.util.Date;

public class MobileWebPictureElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    
    private String caption;
    
    private String largeCaption;
    
    private Date creationDate;
    
    private String localPictureFilePath;
    
    private String cloudPictureWebPath;
    
    private String cloudStorageId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MobileWebPictureElement)) {
            return false;
        }
        MobileWebPictureElement other = (MobileWebPictureElement) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        if (cloudPictureWebPath != null) {
            // An empty path is replaced in the field itself by a fixed prefix plus cloudStorageId;
            // with a null storage id the path ends in "null".
            if (cloudPictureWebPath.equalsIgnoreCase("")) {
                cloudPictureWebPath = "http://cloud.example/service/cloudget/" + cloudStorageId;
            }
            return "\n<div><img src=\"" + 
                    escapeAttribute(cloudPictureWebPath) + 
                    "\" alt=\"" + 
                    escapeAttribute(cloudStorageId) + 
                    "\" width=\"100%\" style=\"float:left;padding:5px;\" /></div>\n";
        } else {
            return "";
        }        
    }
    
    
    
    public String getStringForThumbnails() {
        // Unlike toString, this does not fill an empty path, so an empty path gives href and src
        // values that are empty.
        if (cloudPictureWebPath != null) {
            return "\n<a href=\"" + 
                    escapeAttribute(cloudPictureWebPath) + 
                    "\"><img src=\"" + 
                    escapeAttribute(cloudPictureWebPath) + 
                    "\" alt=\"" + 
                    escapeAttribute(cloudStorageId) + 
                    "\" height=\"100px;\" style=\"float:left;padding:2px 5px 0px 2px;\" /></a>\n";
        } else {
            return "";
        }        
    }

    /**
     * Escapes the five characters that are special inside an HTML attribute, with the apostrophe
     * as &#39;. A null value becomes the text "null", so a missing storage id shows as alt="null".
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
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Only the local path is set here. The cloud fields stay null until set, and until then both
     * renderers return an empty string.
     */
    public MobileWebPictureElement(String localPictureFilePath) {
        this.localPictureFilePath = localPictureFilePath;
    }
    
    public MobileWebPictureElement(String localPictureFilePath, String largeCaption) {
        this.localPictureFilePath = localPictureFilePath;
        this.largeCaption = largeCaption;
    }

    public String getLargeCaption() {
        return largeCaption;
    }

    public void setLargeCaption(String largeCaption) {
        this.largeCaption = largeCaption;
    }    
    
    public String getCloudPictureWebPath() {
        return cloudPictureWebPath;
    }

    public void setCloudPictureWebPath(String cloudPictureWebPath) {
        this.cloudPictureWebPath = cloudPictureWebPath;
    }

    public String getCloudStorageId() {
        return cloudStorageId;
    }

    public void setCloudStorageId(String cloudStorageId) {
        this.cloudStorageId = cloudStorageId;
    }

    public String getLocalPictureFilePath() {
        return localPictureFilePath;
    }

    public void setLocalPictureFilePath(String localPictureFilePath) {
        this.localPictureFilePath = localPictureFilePath;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }


}
