/*
 * Callback that postBinaryData invokes after each chunk with total and sent byte counts.
 */
package com.daldevex.spikeservice.connect;

public interface SpikeBinaryTransportStatusTracker {

	public void onTransportStatus(long totalLength, long totalLengthSent);
}
