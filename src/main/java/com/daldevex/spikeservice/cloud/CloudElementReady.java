package com.daldevex.spikeservice.cloud;

/**
 * This interface outlines the minimum set of monitor services that should
 * monitor the uploading/downloading of cloud contents.
 */
public interface CloudElementReady {

    /**
     * Upon successful pushing of cloud element to remote server, this method
     * will be executed.
     *
     * @param elementName as it is remote name in cloud environment.
     * @param partNo partial identifier of the transferred object.
     * @param totalParts total number of blocks.
     */
    void onCloudElementPutComplete(String elementName, Integer partNo, long totalParts);

    /**
     * Upon failure to push cloud element to remote server, this method
     * will be executed.
     *
     * @param tempElementName as it is temporary name during local creation
     * process.
     * @param partNo partial identifier of the transferred object.
     * @param totalParts total number of blocks.
     */
    void onCloudElementPutFailure(String tempElementName, Integer partNo, long totalParts);
}
