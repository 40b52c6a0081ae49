/*
 * Declares how a client sends parameter lists or binary payloads to a web service and gets back a
 * SpikeResponseMap, text or bytes. Implementations are configured through initialize and the
 * setters for service line, security, transport mode, login and whether a response is required.
 * The constants name option keys and values shared with callers.
 */
package com.daldevex.spikeservice.connect;

import java.util.List;
import java.util.Map;

public interface WebTransport {
	String TRANSPORT_OPTION = "t_option";

	/**
	 * The four delimiter options are separate bit flags (1, 2, 4, 8), so they can be OR-ed
	 * together without clashing.
	 */
	int TRANSPORT_OPTION_FULL_DELIMITER = 0x000000001;
	/**
	 * Boxed copy of the flag, for places that need an object rather than an int.
	 */
	Integer TRANSPORT_OPTION_FULL_DELIMITER_OBJECT = new Integer( TRANSPORT_OPTION_FULL_DELIMITER);

	int TRANSPORT_OPTION_HALF_DELIMITER = 0x000000002;
	Integer TRANSPORT_OPTION_HALF_DELIMITER_OBJECT = new Integer( TRANSPORT_OPTION_HALF_DELIMITER);

	int TRANSPORT_OPTION_FULL_PIM_DELIMITER = 0x000000004;
	Integer TRANSPORT_OPTION_FULL_PIM_DELIMITER_OBJECT = new Integer( TRANSPORT_OPTION_FULL_PIM_DELIMITER);

	int TRANSPORT_OPTION_HALF_PIM_DELIMITER = 0x000000008;
	Integer TRANSPORT_OPTION_HALF_PIM_DELIMITER_OBJECT = new Integer( TRANSPORT_OPTION_HALF_PIM_DELIMITER);

	String COMPRESS_OPTION_NO = "false";
	String MULTI_PART_OPTION = "p";
	String MULTI_PART_OPTION_YES = "true";
	String MULTI_PART_OPTION_NO = "false";
	String SMS_PORT = "pt";

	public static enum TransportMode { TEXT, BINARY }

	public SpikeResponseMap executeTransport(List<ParamUnit> units);

	public SpikeResponseMap executeBinaryTransport(String url, byte[] dataBuffer, SpikeBinaryTransportStatusTracker statusTracker);

	/**
	 * Unlike executeBinaryTransport, this declares a checked Exception, so the caller must handle
	 * any failure.
	 */
	public String postBinaryData(String url, byte[] dataBuffer, SpikeBinaryTransportStatusTracker statusTracker)
			throws Exception;

	public String readWebActivity(String url, String data)
			throws Exception;

	public byte[] readBinaryActivity(String url, String data)
			throws Exception;

	public String getServiceUrl();

	public void setTargetPath(String url) ;

	public StringBuilder convertToTranport(List<ParamUnit> unitList,
			String messageVal);

	public void initialize(Map<String, String> connectConfig);

	public void setServiceLine(String serviceLine);

	public void setSecure(boolean secure);
	public void setTransportMode(TransportMode mode);
	public void setLogin(boolean login);

	boolean isResponseRequired();

	void setResponseRequired(boolean responseRequired);

	char getType();

	List<ParamUnit> newHeaderParamSet(String crmUserName);

}
