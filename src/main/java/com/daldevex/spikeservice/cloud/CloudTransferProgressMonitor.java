package com.daldevex.spikeservice.cloud;

/**
 * This interface outlines the minimum set of monitor services that should
 * monitor the uploading/downloading of cloud contents.
 */
public interface CloudTransferProgressMonitor {

    /**
     * Upon acquiring the transfer id, this method will be executed.
     *
     * @param totalBytes available to be transferred.
     * @param transferId as of file name at cloud service provider.
     */
    void onTransferIdAcquired(long totalBytes, String transferId);

    /**
     * Upon successful pushing of a block of one or more bytes, this method
     * will be executed.
     *
     * @param partNo partial identifier of the transferred object.
     * @param totalParts total number of blocks.
     * @param partTransferred bytes transferred so far.
     * @param totalFileSize in bytes of the file being uploaded as cloud
     * element.
     */
    void onCloudPartSent(int partNo, long totalParts, long partTransferred, long totalFileSize);

    /**
     * Upon failure of transfer block of one or more bytes, this method
     * will be executed.
     *
     * @param reason description of the failure.
     */
    void onTransferFailure(String reason);

    /**
     * Upon transfer completion, this method will be executed.
     *
     * @param tempTransferId as of file name at cloud service provider.
     */
    void onEOF(String tempTransferId);
}
