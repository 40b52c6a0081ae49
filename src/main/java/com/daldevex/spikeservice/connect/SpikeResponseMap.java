/*
 * Wraps one reply from a Spike server as a map of string keys to string values, built from a
 * caller's map, from a raw reply string parsed by SpikeServiceResponseParser, or from a byte
 * payload. Typed getters read fixed keys such as STATUS, MSG, VALUE, CDE, OBJ and TS, or any
 * caller-given key, and convert the text to booleans, numbers, dates, lists or decoded objects.
 * Nested values are parsed again with the same parser, and single values can be decoded through
 * SpikeBinaryObjectUtils. Zipped byte payloads are unpacked with ZipTech, either to text or
 * through Gson to a typed object. getNextMessageLine keeps a line cursor over the MSG text across
 * calls.
 */
package com.daldevex.spikeservice.connect;

import com.daldevex.data.utils.ZipTech;
import com.daldevex.spikeservice.bean.UserAccountInfo;
import com.daldevex.spikeservice.utils.SpikeBinaryObjectUtils;
import com.daldevex.spikeservice.utils.SpikeServiceResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Consolidates information received from Spike Server in a Map object for easy retrieval of
 * dynamic response details
 */
public final class SpikeResponseMap implements Serializable{
    /**
     * Filled lazily by the first getNextMessageLine call and then consumed one line at a time, so
     * it is the only state that changes as getters are called.
     */
    private List<String> messageLines;
    /**
     * Set only by the constructors that take a path, and read only by toString.
     */
    private String activityPath;
    private List<ParamUnit> parameters;

    public List<ParamUnit> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParamUnit> parameters) {
        this.parameters = parameters;
    }

    /**
     * Final, but its contents can change through addResponse. The map-taking constructors store
     * the caller's map itself, so additions show up in that map too.
     */
    private final Map<String, String> responseMap;

    private String responseStr;

    /**
     * Null for every constructor except the two byte-array ones.
     */
    private final byte[] binaryData;

    public SpikeResponseMap(Map<String, String> responseMap) {
        this.responseMap = responseMap;
        binaryData = null;
    }

    public SpikeResponseMap(Map<String, String> responseMap, String activityPath) {
        this.responseMap = responseMap;
        this.binaryData = null;
        this.activityPath = activityPath;
    }

    /**
     * A non-null payload seeds STATUS as TRUE and SIZE as its length, so isSuccess is true, and a
     * 512-byte payload gives SIZE "512". A null payload leaves the map empty, so STATUS is absent
     * and isSuccess is false.
     */
    public SpikeResponseMap(byte[] binaryData) {
        this.responseMap = new HashMap<>();
        this.binaryData = binaryData;
        if (binaryData != null) {
            responseMap.put("STATUS", "TRUE");
            responseMap.put("SIZE", "" + binaryData.length);
        }
    }

    public SpikeResponseMap(byte[] binaryData, List<ParamUnit> parameters) {
        this.responseMap = new HashMap<>();
        this.binaryData = binaryData;
        this.parameters = parameters;
        if (binaryData != null) {
            responseMap.put("STATUS", "TRUE");
            responseMap.put("SIZE", "" + binaryData.length);
        }
    }

    /**
     * Keeps both the parsed map and the raw text, so getResponse can return the reply exactly as
     * received.
     */
    public SpikeResponseMap(String responseStr) {
        this.responseMap = SpikeServiceResponseParser.stringToHashTable(responseStr);
        this.responseStr = responseStr;
        this.binaryData = null;
    }

    public SpikeResponseMap(String responseStr, String activityPath) {
        this.responseMap = SpikeServiceResponseParser.stringToHashTable(responseStr);
        this.responseStr = responseStr;
        this.activityPath = activityPath;
        this.binaryData = null;
    }

    public SpikeResponseMap(String responseStr, List<ParamUnit> parameters) {
        this.responseMap = SpikeServiceResponseParser.stringToHashTable(responseStr);
        this.responseStr = responseStr;
        this.binaryData = null;
        this.parameters = parameters;
    }

    /**
     * New entries replace any existing values under the same keys.
     */
    public void addResponse(Map<String, String> newEntries) {
        responseMap.putAll(newEntries);
    }

    public void addResponse(String key, String value) {
        responseMap.put(key, value);
    }

    /**
     * Returns a copy, so changes made by the caller do not reach the internal map.
     */
    public Map<String, String> getResponseMap() {
        return new HashMap<>(responseMap);
    }

    public String getResponse() {
        return responseStr;
    }

    /**
     * Only the text "true", in any letter case, gives true. A missing STATUS or any other text
     * gives false.
     */
    public Boolean getBoolStatus() {
        return Boolean.parseBoolean(responseMap.get("STATUS"));
    }

    /**
     * Returns true if the server activity execution was successful
     * @return 
     */
    public Boolean isSuccess() {
        return getBoolStatus();
    }

    /**
     * The cloud id of a stored file
     */
    public String getFileCloudId() {
        return responseMap.get("FILE_ID");
    }

    /**
     * The remote form's id stored in cloud
     * @return 
     */
    public String getDFormId() {
        return responseMap.get("FORM_ID");
    }

   /**
    * The cloud id of published content
    * @return 
    */
    public String getContentCloudId() {
        return responseMap.get("PUB_ID");
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    /**
     * Unlike getUnzipBinaryDataToString, any failure is thrown to the caller instead of being
     * turned into null.
     */
    public String getUnZippedBinaryData() throws Exception {
        return ZipTech.unzipDataBytesToString(getBinaryData()).toString();
    }

    /**
     * Unzips the payload to JSON and maps it onto the given class, reading dates in the pattern
     * yyyy-MM-dd'T'HH:mm:ssZ. Any failure in unzipping or mapping prints the stack trace and
     * returns null.
     */
    public <T> T getBinaryDataObj(Class<T> cl) {
        try {
            StringBuilder unzipped = ZipTech.unzipDataBytesToString(getBinaryData());
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
            return gson.fromJson(unzipped.toString(), cl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUnzipBinaryDataToString() {
        try {
            return ZipTech.unzipDataBytesToString(getBinaryData()).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String getStatus() {
        return responseMap.get("STATUS");
    }

    /**
     * Retrieve the contents of a received encoded Object within a response object
     */
    public String getObjectMessageStr() {
        return responseMap.get("OBJ");
    }

    /**
     * Returns the object decoded from the received message, or null if none was received
     */
    public Object getObjectMessage() {
        // The OBJ text is decoded only when the key is present, so a reply without it gives null
        // instead of reaching the loader.
        String objStr = responseMap.get("OBJ");
        if (objStr != null) {
            return SpikeBinaryObjectUtils.stringInObjectLoader(objStr);
        }
        return null;
    }

    /**
     * Reads VALUE as a long. A missing or non-numeric value returns 0 instead of throwing.
     */
    public Long getLongInfo() {
        try {
            return Long.parseLong(responseMap.get("VALUE"));
        } catch (Exception e) {
            return 0l;
        }
    }

    public Integer getIntegerInfo() {
        try {
            return Integer.parseInt(responseMap.get("VALUE"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the same VALUE key as getIntegerInfo, so it gives 0 when the balance is missing or
     * unreadable.
     */
    public Integer getCreditBalance() {
        return getIntegerInfo();
    }

    /**
    *  Returns the ServerSession Id if received
     */
    public String getServerSessionId() {
        return responseMap.get("SID");
    }

    /**
     * Server response message, or an empty string if none was received
     * @return 
     */
    public String getMessage() {
        // Callers can rely on a non-null result, so the empty string stands in for a missing MSG.
        String response = responseMap.get("MSG");

        if (response == null) {
            return "";
        }
        return response;
    }

  
    @Override
    public String toString() {
        return "ResponseMap{"
                + "responseMap=" + responseMap + ", messageLines=" + messageLines + '}' + ", PathInfo: " + activityPath + " - From Parameters: - " + parameters;
    }

    /**
     * Returns the next line of the server message, or null when no lines remain
     * @return 
     */
    public String getNextMessageLine() {
        // The first call splits MSG into lines and returns the first one. Later calls take the
        // next line until the list is empty, then return null. For example, "a\r\nb" gives "a",
        // then "b", then null. An empty MSG gives one empty line before null.
        String message = getMessage();
        if (message == null) {
            return null;
        }
        if (messageLines == null) {
            // The two-character breaks come first in the alternation, so "\r\n" counts as one
            // break rather than two, which would leave an empty line between.
            String[] lines = message.split("\r\n|\n\r|\n|\r");
            messageLines = new ArrayList<>(Arrays.asList(lines));
            if (messageLines.size() > 0) {
                return messageLines.remove(0);
            } else {
                return null;
            }
        } else if (messageLines.isEmpty()) {
            return null;
        }
        return messageLines.remove(0);
    }

    /**
     * Returns the response status code, or zero if it is missing or not a number
     * @return 
     */
    public Integer getStatusCode() {
        try {
            // A missing or non-numeric CDE returns 0, so callers cannot tell a missing code from a
            // real zero.
            return Integer.parseInt(responseMap.get("CDE"));
        } catch (Exception e) {
            return 0;
        }
    }

    public String get(String key) {
        String value = responseMap.get(key);
        // Prints every value read through this method to standard output.
        System.out.println("Getting >>>> " + value);
        return value;
    }

    public final Date getAsDate(String key) {
        String value = responseMap.get(key);
        if (value == null) {
            return null;
        }
        try {
            // The execution time TS comes as 2023/12/08 13.27.41, other dates as 2023/12/22 00:00.
            String pattern = value.contains(".") ? "yyyy/MM/dd HH.mm.ss" : "yyyy/MM/dd HH:mm";
            return new SimpleDateFormat(pattern).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    public final Date getTimeExecuted() {
        return getAsDate("TS");
    }

    public Boolean getAsBool(String key) {
        // A missing key gives false, the same result as any text other than "true".
        if (responseMap.get(key) == null) {
            return false;
        }
        return Boolean.parseBoolean(responseMap.get(key));
    }
 
    /**
     * Throws NumberFormatException if the key is missing or the value is not an integer. There is
     * no default here.
     */
    public Integer getAsInt(String key) {
        return Integer.parseInt(responseMap.get(key));
    }

    public Double getAsDouble(String key) {
        // Double.parseDouble throws NullPointerException for a missing key and
        // NumberFormatException for non-numeric text.
        return Double.parseDouble(responseMap.get(key));
    }

    /**
     * To Retrieve a BulkList of String values from Key
     * @param tag
     * @return 
     */
    public List<String> getStringList(String tag) {
        // The value under the tag is parsed again as a nested key-value list. Its values are then
        // returned in the reverse of the order the parsed map yields them.
        String listString = responseMap.get(tag);
        Map<String, String> listMap = SpikeServiceResponseParser.stringToHashTable(listString);
        List<String> results = new ArrayList<>(listMap.values());
        Collections.reverse(results);
        return results;
    }

    /**
     * Same nested parse and reversal as getStringList. Any element that is not a long throws
     * NumberFormatException.
     */
    public List<Long> getListOfLong(String tag) {
        String listString = responseMap.get(tag);
        Map<String, String> listMap = SpikeServiceResponseParser.stringToHashTable(listString);
        List<String> results = new ArrayList<>(listMap.values());
        Collections.reverse(results);
        List<Long> longs = new ArrayList<>();
        for (String object : results) {
            longs.add(Long.parseLong(object));
        }
        return longs;
    }

    public List<String> getDynamicFormResults() {
        return getStringObjectList("RESULTS");
    }

    /**
     * Each nested value is decoded by SpikeBinaryObjectUtils, and the toString text of the decoded
     * object is kept.
     */
    public List<String> getStringObjectList(String tag) {
        String listString = responseMap.get(tag);
        Map<String, String> listMap = SpikeServiceResponseParser.stringToHashTable(listString);
        List<String> results = new ArrayList<>(listMap.values());
        Collections.reverse(results);
        List<String> objects = new ArrayList<>();
        for (String string : results) {
            objects.add(SpikeBinaryObjectUtils.stringInObjectLoader(string).toString());
        }
        return objects;
    }

    /**
     * Returns the nested parse as is, keeping the keys that the list getters drop.
     */
    public Map<String, String> getStringMap(String tag) {
        String listString = responseMap.get(tag);
        return SpikeServiceResponseParser.stringToHashTable(listString);
    }

   /**
    * To Retrieve a map of Long value lists from Key
    * @param key
    * @return 
    */
    public Map<String, List<Long>> getMappedLongList(String key) {
        // Unlike the static overload, this one prints each inner expression and orders each list
        // by reversing the parsed values rather than sorting by index key.
        String mapOfStringAndListLong = responseMap.get(key);
        Map<String, String> listMap = SpikeServiceResponseParser.stringToHashTable(mapOfStringAndListLong);
        Map<String, List<Long>> items = new HashMap<>();
        Set<String> keyElements = listMap.keySet();
        for (String keyElement : keyElements) {
            String listExpression = listMap.get(keyElement);
            System.out.println("listExpression: " + listExpression);
            // Braces are stripped before the inner parse, so each row's list is read as a flat
            // sequence of entries.
            Map<String, String> listOfLongMap = SpikeServiceResponseParser.stringToHashTable(listExpression.replaceAll("\\}", "").replaceAll("\\{", ""));
            List<String> results = new ArrayList<>(listOfLongMap.values());
            Collections.reverse(results);
            List<Long> longs = new ArrayList<>();
            for (String object : results) {
                longs.add(Long.parseLong(object));
            }
            items.put(keyElement, longs);
        }
        return items;
    }

    /**
     * To retrieve an Object map with full info
     * @param tag
     * @return 
     */
    public Map<String, ?> getObjectMap(String tag) {
        // Keeps the nested keys and decodes each value into an object, so the caller gets typed
        // values rather than text.
        String listString = responseMap.get(tag);
        Map<String, String> listMap = SpikeServiceResponseParser.stringToHashTable(listString);
        Map<String, Object> objectMap = new HashMap<>();
        List<String> results = new ArrayList<>(listMap.keySet());
        for (String key : results) {
            objectMap.put(key, SpikeBinaryObjectUtils.stringInObjectLoader(listMap.get(key)));
        }
        return objectMap;
    }
    
    /**
     * To Recover a StringArray Bulk value from Key
     * @param tag
     * @return 
     */
    public String[] getStringArray(String tag) {
        return getStringArray(tag, false);
    }

    /**
     * To Retrive a StringArray of bulk value from key
     * @param tag
     * @param indexPrecise
     * @return 
     */
    public String[] getStringArray(String tag, boolean indexPrecise) {
        // Without indexPrecise, order follows getStringList, which is the reversed order of the
        // parsed values.
        if (!indexPrecise) {
            return getStringList(tag).toArray(new String[0]);
        }
        String listString = responseMap.get(tag);
        Map<String, String> listMap = SpikeServiceResponseParser.stringToHashTable(listString);
        // The array size is the entry count, so the keys must be exactly the integers 0 to n-1.
        // For example, keys "0", "1", "2" fill an array of three. A key of "3" in a three-entry
        // map throws ArrayIndexOutOfBoundsException.
        String[] arr = new String[listMap.size()];
        List<String> results = new ArrayList<>(listMap.keySet());
        // Sorting is alphabetical, but it does not affect the result, because each value goes to
        // the slot named by its own key.
        Collections.sort(results);
        for (String indexKey : results) {
            arr[Integer.parseInt(indexKey)] = listMap.get(indexKey);
        }
        return arr;
    }

    /**
     * Parses a sample reply and prints its MSG and its MAXP value read as a long.
     */
    public static void main(String[] args) {
    String responseStr = "DBHASH:{};EXTERNAL_PASS:{EXTERNAL_PASS_PLACEHOLDER};ACTIVATION:{ACTIVATION_PLACEHOLDER};MONEY:{NGN};CDE:100;STATE:{Municipal Area Council,FCT};"
            + "VALUE:30000;EMAIL:{shop.owner@mail.example};PLAN:{S};ADMIN_PASS:{ADMIN_PASS_PLACEHOLDER};STATUS:true;SPIKE_CODE:{16544214};COUNTRY:{NG};DATA_CLOUD_ID:{null};NEXT_DATE:{2023/12/22 00:00};PRV_KEY:{PRIVATE_KEY_PLACEHOLDER};ABOUT:{Clothing & Accessories};MSG:Restoration Successful;HID:{54b203f4169a-999548063744-2};ADMIN_USER:{shopadmin};LEVEL:1;RE_INSTALL:true;NAME:{SAMPLE TEXTILES (DEMO TRADERS)};SID:{01821};MAXP:0;CODE:{ADYWO0AYN};INTERNAL_PASS:{INTERNAL_PASS_PLACEHOLDER};ADMIN_NAME:{Miss JANE SAMPLE};ADDRESS:{Shop 1, Sample block, Central Market, Sample City.};EXCH:{M51FCV};TS:2023/12/08 13.27.41;MOBILE:{08000000000};";

    SpikeResponseMap respMap = new SpikeResponseMap(responseStr);
    System.out.println(respMap.getMessage());
    System.out.println(respMap.getAsLong("MAXP"));
}

    /**
     * Regroups per-row value lists into one list per heading, the heading at
     * sorted position i taking the i-th value of every row
     * @param mapOfStringAndListofLong
     * @param headings
     * @return 
     */
    private Map<String, List<Long>> translateMap(Map<String, List<Long>> mapOfStringAndListofLong, Map<String, String> headings) {
        // Rows are read in the key set's iteration order, so each heading's list follows that
        // order and not a sorted one.
        Set<String> locationsRows = mapOfStringAndListofLong.keySet();

        Map<String, List<Long>> destKeyListOfValueMap = new HashMap<>();

        Set<String> keys = headings.keySet();
        List<String> keyslist = new ArrayList<>(keys);
        Collections.sort(keyslist);

        int i = 0;
        for (String key : keyslist) {

            List<Long> keyValueList = new ArrayList<>();
            for (String location : locationsRows) {
                // Every row list needs at least as many values as there are headings. For example,
                // rows A=[5,7] and B=[6,8] with headings x and y give x=[5,6] and y=[7,8], in row
                // order.
                keyValueList.add(mapOfStringAndListofLong.get(location).get(i)); // one at a time
            }
            i++;
            destKeyListOfValueMap.put(key, keyValueList);
        }
        return destKeyListOfValueMap;
    }

    /**
     * Static form of getMappedLongList that works on any map, so it can be used without building a
     * SpikeResponseMap.
     */
    public static Map<String, List<Long>> getMappedLongList(Map<String, String> responseMap, String key) {
        String mapOfStringAndListLong = responseMap.get(key);
        Map<String, String> listMap = SpikeServiceResponseParser.stringToHashTable(mapOfStringAndListLong);
        Map<String, List<Long>> items = new HashMap<>();
        Set<String> keyElements = listMap.keySet();
        for (String keyElement : keyElements) {
            String listExpression = listMap.get(keyElement);
            Map<String, String> listOfLongMap = SpikeServiceResponseParser.stringToHashTable(listExpression.replaceAll("\\}", "").replaceAll("\\{", ""));
            List<String> keys = new ArrayList<>(listOfLongMap.keySet());
            // Shorter index keys first, so "10" comes after "2".
            keys.sort(Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
            List<String> results = new ArrayList<>();
            for (String string : keys) {
                results.add(listOfLongMap.get(string));
            }
            List<Long> longs = new ArrayList<>();
            for (String object : results) {
                longs.add(Long.parseLong(object));
            }
            items.put(keyElement, longs);
        }
        return items;
    }

    /**
     * Throws NumberFormatException when the key is missing or the value is not a long.
     */
    public Long getAsLong(String key) {
        return Long.parseLong(responseMap.get(key));
    }

    /**
     * The default is returned only for a missing key. A value that is present but not a number
     * still throws.
     */
    public Long getAsLong(String key, Long def) {
        if (responseMap.get(key) == null) {
            return def;
        }
        return Long.parseLong(responseMap.get(key));
    }

    public String getLastSentBatchTrackingId() {
        return responseMap.get("TCODE");
    }

    public Integer getMessageBatchNo() {
        // Throws NumberFormatException when BATCH is missing or not an integer.
        return Integer.parseInt(responseMap.get("BATCH"));
    }
   /**
    * Returns the data exchange ID received from the server
    * @return 
    */  
    public String getDataExchangeId(){
        return responseMap.get("EXCH");
    }

    public String getUserAccountCode(){
        return responseMap.get("CODE");
    }

    public Properties getMailerInfo() {
        Properties mailer = new Properties();

        String mailhost = responseMap.get("SMH");
        String username = responseMap.get("US");
        String password = responseMap.get("PS");
        String fromaddress = responseMap.get("FA");
        String smtpauth = responseMap.get("MSA");

        // Properties holds no null values, so a setting the response lacks is left out.
        if (mailhost != null) {
            mailer.put("mail.smtp.host", mailhost);
        }
        if (username != null) {
            mailer.put("username", username);
        }
        if (password != null) {
            mailer.put("password", password);
        }
        if (fromaddress != null) {
            mailer.put("from.address", fromaddress);
        }
        if (smtpauth != null) {
            mailer.put("mail.smtp.auth", smtpauth);
        }

        return mailer;
    }

    /**
     * Returns null when NAME, MOBILE, USERNAME, PASSWORD or CODE is missing. Email, address,
     * state, country, tags and EXCH may be null and are stored as they are.
     */
    public UserAccountInfo getLocalUserAccount(){
         try {
            UserAccountInfo account = new UserAccountInfo();
            String accountName = responseMap.get("NAME");
            String mobile = responseMap.get("MOBILE");
            String address = responseMap.get("ADDRESS");
            String email = responseMap.get("EMAIL");
            String state = responseMap.get("STATE");
            String country = responseMap.get("COUNTRY");
            String tags = responseMap.get("TAGS");
            String username = responseMap.get("USERNAME");
            String password = responseMap.get("PASSWORD");
            String exch = responseMap.get("EXCH");
            String code = responseMap.get("CODE");

            if (accountName == null ||  mobile == null || username == null || password == null || code == null) {
                return null;
            }
            account.setUserRegistrationName(accountName);
            account.setUsername(username);
            account.setUserRegistrationEmail(email);
            account.setUserRegistrationAddress(address);
            account.setUserRegistrationMobile(mobile);
            account.setUserState(state);
            account.setUserCountry(country);
            account.setBusinessCardTags(tags);
            account.setUserAccountId(code);
            // The password is stored as a char array, as the setter takes it, not as a String.
            account.setPassword(password.toCharArray());
            // The registration date is the local time of this call, not a value from the reply,
            // and the account is always marked active.
            account.setUserRegistrationDate(new Date());
            account.setUserAccountActive(Boolean.TRUE);
            account.setUserDataExchangeId(exch);
            return account;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    
}
