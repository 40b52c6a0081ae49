/*
 * Carries a user account's registration, contact and login data as a serializable bean. Identity
 * is the account ID alone, because equals and hashCode use only userAccountId. getAsVariables
 * flattens most fields into a map keyed by short upper-case names. toString prints the
 * registration fields but leaves out the password, tags, active flag and exchange ID.
 */
package com.daldevex.spikeservice.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserAccountInfo implements Serializable {

    private String userAccountId;
    private String username;
    /**
     * The getter and setter hand the same array reference in and out, so changes the caller later
     * makes to that array show up here.
     */
    private char [] password;
    private String userRegistrationAddress;
    private String userRegistrationMobile;
    private String userRegistrationEmail;
    private String userRegistrationName;
    private String userState;
    private String userCountry;
    private String userGatewayId;
    private Date userRegistrationDate;
    private String businessCardTags;
    private Boolean userAccountActive;
    private String userDataExchangeId;

    public UserAccountInfo() {
    }

    /**
     * Leaves businessCardTags, userAccountActive and userDataExchangeId null; they are set only
     * through their own setters.
     */
    public UserAccountInfo(String userAccountId, String username, char [] password,
	    String userRegistrationAddress,
	    String userRegistrationMobile, String userRegistrationEmail,
	    String userRegistrationName, String userState,
	    String userCountry, String userGatewayId, Date userRegistrationDate) {
	this.userAccountId = userAccountId;
	this.username = username;
	// The array is stored by reference, not copied.
	this.password = password;
	this.userRegistrationAddress = userRegistrationAddress;
	this.userRegistrationMobile = userRegistrationMobile;
	this.userRegistrationEmail = userRegistrationEmail;
	this.userRegistrationName = userRegistrationName;
	this.userState = userState;
	this.userCountry = userCountry;
	this.userGatewayId = userGatewayId;
	this.userRegistrationDate = userRegistrationDate;
    }

    public char [] getPassword() {
	return password;
    }

    public void setPassword(char [] password) {
	this.password = password;
    }

    
    public String getUserDataExchangeId() {
	return userDataExchangeId;
    }

    public void setUserDataExchangeId(String userDataExchangeId) {
	this.userDataExchangeId = userDataExchangeId;
    }

    public String getUserAccountId() {
	return userAccountId;
    }

    public void setUserAccountId(String userAccountId) {
	this.userAccountId = userAccountId;
    }

    public String getUserCountry() {
	return userCountry;
    }

    public void setUserCountry(String userCountry) {
	this.userCountry = userCountry;
    }

    public String getUserGatewayId() {
	return userGatewayId;
    }

    public void setUserGatewayId(String userGatewayId) {
	this.userGatewayId = userGatewayId;
    }

    public String getUserRegistrationAddress() {
	return userRegistrationAddress;
    }

    /**
     * Returns null when the flag was never set; there is no default of false here.
     */
    public Boolean getUserAccountActive() {
	return userAccountActive;
    }

    public void setUserAccountActive(Boolean userAccountActive) {
	this.userAccountActive = userAccountActive;
    }

    public void setUserRegistrationAddress(String userRegistrationAddress) {
	this.userRegistrationAddress = userRegistrationAddress;
    }

    /**
     * Builds a new HashMap on each call with eleven fixed keys. A null field becomes a null value
     * under its key rather than a missing key. The gateway ID, registration date and active flag
     * are not included, and the account ID appears under CODE.
     */
    public Map<String, String> getAsVariables() {
	Map<String, String> mapInfo = new HashMap<>();
	mapInfo.put("NAME", userRegistrationName);
	mapInfo.put("MOBILE", userRegistrationMobile);
	mapInfo.put("ADDRESS", userRegistrationAddress);
	mapInfo.put("EMAIL", userRegistrationEmail);
	mapInfo.put("STATE", userState);
	mapInfo.put("COUNTRY", userCountry);
	mapInfo.put("TAGS", businessCardTags);
	mapInfo.put("USERNAME", username);
	// The password must be non-null here, because new String(char[]) throws NullPointerException
	// on a null array. The map then holds a String copy of the characters that does not follow
	// later changes to the array.
	mapInfo.put("PASSWORD", new String(password));
	mapInfo.put("EXCH", userDataExchangeId);
	mapInfo.put("CODE", userAccountId);
	return mapInfo;
    }

    public Date getUserRegistrationDate() {
	return userRegistrationDate;
    }

    public void setUserRegistrationDate(Date userRegistrationDate) {
	this.userRegistrationDate = userRegistrationDate;
    }

    public String getUserRegistrationEmail() {
	return userRegistrationEmail;
    }

    public void setUserRegistrationEmail(String userRegistrationEmail) {
	this.userRegistrationEmail = userRegistrationEmail;
    }

    public String getUserRegistrationMobile() {
	return userRegistrationMobile;
    }

    public void setUserRegistrationMobile(String userRegistrationMobile) {
	this.userRegistrationMobile = userRegistrationMobile;
    }

    public String getUserRegistrationName() {
	return userRegistrationName;
    }

    public void setUserRegistrationName(String userRegistrationName) {
	this.userRegistrationName = userRegistrationName;
    }

    public String getUserState() {
	return userState;
    }

    public void setUserState(String userState) {
	this.userState = userState;
    }

    public String getUsername() {
	return username;
    }

    public void setUsername(String username) {
	this.username = username;
    }

    @Override
    public boolean equals(Object obj) {
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	final UserAccountInfo other = (UserAccountInfo) obj;
	// Two accounts whose IDs are both null compare equal.
	return this.userAccountId == null ? other.userAccountId == null : this.userAccountId.equals(other.userAccountId);
    }

    @Override
    public int hashCode() {
	int hash = 3;
	// For a null ID the hash is 59 * 3 + 0 = 177. Otherwise it is 177 plus the ID string's hash,
	// and int overflow wraps around.
	hash = 59 * hash + (this.userAccountId != null ? this.userAccountId.hashCode() : 0);
	return hash;
    }

    @Override
    public String toString() {
	// Each field goes on its own line, and the date prints through Date.toString.
	return "UserAccountInfo{" + "User Registration ID=" + userAccountId + "\nUsername=" + username + "\nuserRegistrationAddress=" + userRegistrationAddress + "\nuserRegistrationMobile=" + userRegistrationMobile + "\nuserRegistrationEmail=" + userRegistrationEmail + "\nuserRegistrationName=" + userRegistrationName + "\nuserState=" + userState + "\nuserCountry=" + userCountry + "\nuserGatewayId=" + userGatewayId + "\nuserRegistrationDate=" + userRegistrationDate + '}';
    }

    /**
     * @return the businessCardTags
     */
    public String getBusinessCardTags() {
	return businessCardTags;
    }

    /**
     * @param businessCardTags the businessCardTags to set
     */
    public void setBusinessCardTags(String businessCardTags) {
	this.businessCardTags = businessCardTags;
    }
}
