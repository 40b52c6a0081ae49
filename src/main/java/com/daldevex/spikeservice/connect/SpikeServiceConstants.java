package com.daldevex.spikeservice.connect;

/**
 * Holds short string keys for request and response fields, plus a few fixed values and error
 * codes. Keys are mostly two lowercase letters, grouped by first letter: a for customer, credit
 * and order fields, b for subscription, broadcast and account fields, c for support, orders,
 * content and mobile web, d for dynamic forms. Only the string value is the key: renaming a
 * constant leaves the key unchanged, while changing its value changes the key.
 */
public class SpikeServiceConstants {

    // general contants related to spikeService

    public static final String CUST_WEBSITE = "bf";		// customer web-site
    public static final String ACCOUNT_CLASS = "bg";	// preferred package
    public static final String ACCOUNT_VOLUME = "bh";	// preferred volume
    public static final String ACCOUNT_SERVER = "bi";	// corp server domain
    public static final String SALES_REP_ID = "bj";		// sales rep id
    public static final String BCAST_USERNAME = "bk";	// broadcast message username
    public static final String BCAST_PASSWORD = "bl";	// broadcast message password
    public static final String BCAST_DEST_BATCH = "bm";	// broadcast entire batch to a single destination
    public static final String BCAST_MESSAGE = "bn";	// broadcast entire batch to use a single message
    public static final String BCAST_ROUTE = "bo";		// broadcast entire batch to use a single route
    public static final String BCAST_SUBJECT = "bp";	// broadcast entire batch to use a single subject
    public static final String BCAST_TYPE = "bq";		// broadcast entire batch to use a single type
    public static final String BCAST_DEST_BATCH_COUNT = "br";
    public static final String ACCOUNT_DOM = "bs";		// Account server Domain
    public static final String REMOTE_OBJ = "bt";
    public static final String VOICE_TAG = "bu";
    public static final String VOICE_PIN = "bv";
    public static final String USER_NETWORK = "bw";
    public static final String DEVELOPER_ID = "bx";

    /**
     * The c group starts here at ca; the b group stops at bx (and ACTIVATION_CODE's by below), so
     * bz is not yet assigned.
     */
    public static final String SUPPORT_TITLE = "ca";
    public static final String SUPPORT_BODY = "cb";
    public static final String SUPPORT_MOBILE = "cc";
    public static final String TICKET_ID = "cd";
    public static final String GATEWAY_TYPE = "ce";
    public static final String TICKET_COMPLETE = "cf";
    public static final String CUST_COUNTRY = "cg";
    /**
     * Unlike its neighbours, this is a full word rather than a short key code.
     */
    public static final String GATEWAY_DEFAULT = "nuObjects";

    public static final String ORDER_STAFF_ID = "ch";
    public static final String ORDER_ACCOUNT_NAME = "ci";
    public static final String BCAST_BATCH_NO = "cj";
    public static final String BCAST_MOBILE_NO = "ck";

    public static final String CONTENT_PUBLICATION_HEADING = "cl";
    public static final String CONTENT_PUBLICATION_PATH = "cm";
    public static final String CONTENT_PUBLICATION_CLOUD_ID = "cn";
    public static final String CONTENT_PUBLICATION_SUMMARY = "co";

    public static final String MWEB_NAME = "cp";
    public static final String MWEB_ID = "cq";
    public static final String MWEB_ABOUT = "cr";
    public static final String MWEB_BANNER = "cs";
    public static final String MWEB_THEME_COLOR = "ct";
    public static final String MWEB_BG_COLOR = "cu";
    public static final String CONTENT_HOME_FEATURED = "cv";
    public static final String MWEB_LOGO = "cw";

    /**
     * With cz the c group is full, so any further keys need another first letter.
     */
    public static final String HARMONY_LICENSE_HASH = "cx";
    public static final String HARMONY_LICENSE_ID = "cy";
    public static final String HARMONY_DBHASH = "cz";

    // Fields related to dForm Actions

    public static final String SEND_EMAIL_SUBJECT = "da";
    public static final String SEND_EMAIL_BODY = "db";
    public static final String SEND_EMAIL_DESTINATION = "dc";

    public static final String FILE_PATH = "pth";

    // constants related to customer creation

    public static final String CUSTOMER_NAME = "aa";	// valid customer account name
    public static final String LICENSE_ID = "ab"; 		// received license id

    /** interim id assign till license valid */
    public static final String TEMP_LICENSE_ID = "ac";

    public static final String SMS_VOLUME = "ad"; // specify the volume of the plan to which to subscribe to
    public static final String CUST_USER  = "ae"; // user name
    public static final String CUST_PASS  = "af"; // password
    public static final String CUST_EMAIL = "ag"; // email address of the customer
    public static final String CUST_STATE = "ah"; // state of operations for the customer
    public static final String CUST_TAGS  = "ai"; // comma separated service tags for filtering
    public static final String REGISTER_TYPE = "aj";

    // constants related to activity interface
    public static final String LICENSE_TRANSFER_ID = "ak";
    public static final String CUSTOMER_ADDRESS = "al";
    public static final String CUST_MOBILE = "am";

    // add or sub or set credit constraints
    public static final String ACTIVITY_CODE = "an"; // see below the constants

    // constraints for credit transaction activity-codes
    /** @deprecated */
    @Deprecated
    public static final int ACTIVITY_ADD_SMS = 1;
    /** @deprecated */
    @Deprecated
    public static final int ACTIVITY_SUBTRACT_SMS = 2;
    /** @deprecated */
    @Deprecated
    public static final int ACTIVITY_SET_SMS = 3;
    /** @deprecated */
    @Deprecated
    public static final int ACTIVITY_TRANSFER_CREDIT = 4;

    // constraints for buy credit interface
    public static final String ORDER_NAME = "ao";
    public static final String ORDER_ADDRESS = "ap";
    public static final String ORDER_STATE = "aq";
    public static final String ORDER_UNITS = "ar";
    public static final String ORDER_METHOD = "as";
    public static final String ORDER_EMAIL = "at";
    public static final String ORDER_MOBILE = "au";

    // constants related to redeem credit interface
    public static final String CREDIT_CODE = "av";

    // constants related server errors
    public static final String SERVER_ERROR 				= "ERROR1";
    /**
     * Error codes are numbered in sequence from ERROR1, so a new one takes the next free number
     * and existing codes keep their meaning.
     */
    public static final String CARD_PREVIOUSLY_USED 		= "ERROR2";
    public static final String CARD_PREVIOUSLY_ACTIVATED 	= "ERROR3";
    public static final String INVALID_CODE 				= "ERROR4";

    /**
     * ERROR5 to ERROR10 each report one required registration field left empty.
     */
    public static final String EMPTY_BUSINESS_NAME 	= "ERROR5";
    public static final String EMPTY_MOBILE_NO 		= "ERROR6";
    public static final String EMPTY_EMAIL 			= "ERROR7";
    public static final String EMPTY_MAILING_ADDRESS = "ERROR8";
    public static final String EMPTY_STATE_OF_OPS 	= "ERROR9";
    public static final String EMPTY_SERVICE_TAGS 	= "ERROR10";

    public static final String USER_NOT_REGISTRED	= "ERROR11";

    // constants relating to subscribe interface

    public static final String CUST_VOLUME = "ax";

    public static final String CUST_EX_ID = "ay";

    public static final String STATUS_MODE = "az";

    public static final String REVEAL_STATE = "ba";

    public static final String MESSAGE_ID = "bb";

    public static final String MESSAGE_TO_CAST = "bc";

    public static final String SUBJECT_TO_CAST = "bd";

    public static final String EXCHANGE_ID = "be";

    public static final String ACTIVATION_CODE = "by";

    // support ticket statuses

    public static final String SUPPORT_STATUS_WAITING = "WAITING";
    /**
     * These are ticket status values rather than keys, written as full uppercase words with
     * underscores.
     */
    public static final String SUPPORT_STATUS_INPROG = "IN_PROGRESS";
    public static final String SUPPORT_STATUS_POSITIVE = "TREATED_POSITIVE";
    public static final String SUPPORT_STATUS_NEGATIVE = "TREATED_NEGATIVE";

    //constants related to chat
    public static final String CHAT_MESSAGE = "ms";
    /**
     * These keys, like FILE_PATH, fall outside the lettered groups, so any new two-letter key must
     * be checked against them too to stay unique.
     */
    public static final String CHAT_PEER_MOBILE = "pm";

    // constants related to dynamic forms

    public static final String DFORM_SUCCESS_CALLBACK_URL = "dd";
    public static final String DFORM_FAILURE_CALLBACK_URL = "de";
    public static final String DFORM_FORM_SUBMIT_URL 	  = "df";
    public static final String DFORM_SUBMIT_PARAMETERS 	  = "dg";

    public static final String DFORM_SINGLE_ENTRY = "dh";

    /**
     * This is the last key in the d group, so the next d key would be dj.
     */
    public static final String MADEX_STR = "di";
}
