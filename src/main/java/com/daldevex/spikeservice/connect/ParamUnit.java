package com.daldevex.spikeservice.connect;

import com.daldevex.spikeservice.utils.SpikeBinaryObjectUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * One request parameter. The value travels as its text: a char[] as the characters it holds, null
 * as empty text.
 */
public class ParamUnit implements Serializable {

	private final String key;
	private final String value;

	public ParamUnit(String key, Object value) {
		this.key = key;
		if (value == null) {
			this.value = "";
		} else if (value instanceof char[]) {
			this.value = new String((char[]) value);
		} else {
			this.value = value.toString();
		}
	}

	/**
	 * @return key=value, the value URL-encoded as UTF-8
	 */
	public String transportString() {
		return key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * @return key=hex of the value encrypted with the cipher
	 */
	public String secureTransport(Cipher cipher) {
		try {
			return key + "=" + SpikeBinaryObjectUtils.binHexaData(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("Unable to encrypt " + key, e);
		}
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
