/*
 * Holds one support ticket as a serializable bean whose identity rests on the ticket ID alone:
 * equals and hashCode compare only ticketId, so two tickets with different details but the same ID
 * count as equal in sets and maps.
 */
package com.daldevex.spikeservice.bean;

import java.io.Serializable;

/**
 * This is the pojo representation of a support ticket.
 * <p>The category is always stored in capital letters.
 */
public class SupportTickets implements Serializable {

    private String category;
    private String problemDetails;
    private String ticketId;
    private Boolean makePublic;
    private String systemDetails;

    public SupportTickets() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        // Concatenating with "" turns a null argument into the string "NULL" before upper-casing,
        // so once this setter runs the stored category is never null.
        this.category = ("" + category).toUpperCase();
    }

    public String getProblemDetails() {
        return problemDetails;
    }

    public Boolean getMakePublic() {
        // An unset flag reads as false, so callers never get null from this getter.
        if (makePublic == null) {
            return false;
        }
        return makePublic;
    }

    public String getSystemDetails() {
        return systemDetails;
    }

    public void setSystemDetails(String systemDetails) {
        this.systemDetails = systemDetails;
    }

    public void setMakePublic(Boolean makePublic) {
        this.makePublic = makePublic;
    }

    public void setProblemDetails(String problemDetails) {
        this.problemDetails = problemDetails;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SupportTickets other = (SupportTickets) obj;
        // Two tickets whose IDs are both null compare equal.
        return this.ticketId == null ? other.ticketId == null : this.ticketId.equals(other.ticketId);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // With a null ID the hash is 71 * 7 + 0 = 497, which agrees with equals treating every
        // null-ID ticket alike.
        hash = 71 * hash + (this.ticketId != null ? this.ticketId.hashCode() : 0);
        return hash;
    }
}
