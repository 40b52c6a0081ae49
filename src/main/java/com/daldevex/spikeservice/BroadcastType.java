/*
 * Names the kinds of broadcast, each bound to an integer code: getType gives a constant's code,
 * valueTypeOf maps a code back, and getFlash and getUnicode return FLASH and SPECIAL_CODES
 * directly.
 */
package com.daldevex.spikeservice;

public enum BroadcastType
{
	/**
	 * Codes do not follow declaration order and are not unique: SPECIAL_CODES and BINARY both
	 * carry 2, so BINARY does not survive a round trip through getType and then valueTypeOf.
	 */
	WAP_PUSH(7), BIZ_CARD(6), BASIC(0), PICTURE(34), BIRTHDAY(33), FLASH(1), MADEX(8), SPECIAL_CODES(2), BINARY(2), VOICE(14), FILE(
			16), LONG_SMS(18), FREE_SMS(24), CONNECT_SMS(25), MOBILE_WEB(28), FEEDBACK(36), SPIKE_NOTIFICATION(32), HELP_INFO(45), EMAIL(
			67);

	private int typeNum;

	private BroadcastType(int typeNum)
	{
		this.typeNum = typeNum;
	}

	public int getType()
	{
		return typeNum;
	}
	
	/**
	 * Maps a code back to its constant. Code 2, shared by SPECIAL_CODES and BINARY, gives
	 * SPECIAL_CODES. Any other code falls back to BASIC.
	 */
	public static BroadcastType valueTypeOf(int typeNum)
	{
		switch (typeNum)
		{
			case 7:
				return BroadcastType.WAP_PUSH;
			case 6:
				return BroadcastType.BIZ_CARD;
			case 0:
				return BroadcastType.BASIC;
			case 34:
				return BroadcastType.PICTURE;
			case 1:
				return BroadcastType.FLASH;
			case 8:
				return BroadcastType.MADEX;
			case 2:
				return BroadcastType.SPECIAL_CODES;
			case 14:
				return VOICE;
			case 16:
				return FILE;
			case 18:
				return LONG_SMS;
			case 24:
				return FREE_SMS;
			case 28:
				return MOBILE_WEB;
			case 33:
				return BroadcastType.BIRTHDAY;
			case 32:
				return BroadcastType.SPIKE_NOTIFICATION;
			case 67:
				return BroadcastType.EMAIL;
			case 25:
				return CONNECT_SMS;
			case 36:
				return FEEDBACK;
			case 45:
				return HELP_INFO;
		}
		
		// Unknown codes, negatives included, land here.
		return BroadcastType.BASIC;
	}

	public static BroadcastType getFlash()
    {
	    return FLASH;
    }
	
	public static BroadcastType getUnicode()
    {
		return SPECIAL_CODES;
    }
}
