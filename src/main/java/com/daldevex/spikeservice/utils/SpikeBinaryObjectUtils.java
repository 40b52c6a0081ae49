package com.daldevex.spikeservice.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Hex text for binary data, and for Java objects through their serialization, so both can travel
 * as request and answer values.
 */
public class SpikeBinaryObjectUtils {

	public static String binHexaData(byte[] data) {
		StringBuilder buf = new StringBuilder(data.length * 2);
		for (byte b : data) {
			buf.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return buf.toString();
	}

	public static byte[] hexaBinData(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/**
	 * @return the hex of the object's Java serialization, or null when it can't be serialized
	 */
	public static String objectInStringLoader(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return binHexaData(bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the object that objectInStringLoader wrote, or null when the text holds none
	 */
	public static Object stringInObjectLoader(String hex) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(hexaBinData(hex)));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
