/*
 * Callbacks for following one interaction from its start, through progress counts and partial
 * responses, to either success or a coded failure.
 */
package com.daldevex.spikeservice;

import com.daldevex.spikeservice.connect.SpikeResponseMap;

import java.io.Serializable;

public interface SpikeServiceInteractionListener extends Serializable
{
	void onInteractionStarted(Object interactionId);
	void onInteractionFailed(int errorCode, String message, SpikeResponseMap responses);
	void onInteractionEndedSuccessfully(String message);//The whole interaction is successful.
	void onInteractionUpdate(long loadedSoFar, long fullLength, SpikeResponseMap responses);
}
