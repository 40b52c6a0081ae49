package com.daldevex.spikeservice.utils;

import java.security.SecureRandom;

/**
 * Random keys: decimal ones for message, transaction and form ids, alphanumeric ones for file
 * names and cipher keys.
 */
public class SpikeRandomNoHelper {

	private static final String ALPHABET62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * @return n random decimal digits
	 */
	public static String generateKey(int n) {
		return randomKey(n, 10);
	}

	/**
	 * @return n random characters of 0-9, A-Z and a-z
	 */
	public static String generateRandomAlphabet62Key(int n) {
		return randomKey(n, 62);
	}

	private static String randomKey(int n, int radix) {
		StringBuilder buf = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			buf.append(ALPHABET62.charAt(RANDOM.nextInt(radix)));
		}
		return buf.toString();
	}
}
