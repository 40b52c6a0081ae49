/*
 * Uploads one local picture file for a MobileWebPictureElement and records the result on that
 * element. The constructor reads the picture's size and dimensions. uploadPicturePack, which run
 * also reaches, hands the file to a CloudTransferOperation together with a progress monitor. When
 * run supplies this object as that monitor, its callbacks update the part counters, the transfer
 * ID and the completion flag. The transfer ID stored by onTransferIdAcquired is copied onto the
 * element at onEOF, and either onEOF or onTransferFailure makes ifCloudFileReady return true.
 */
package com.daldevex.spikeservice.cloud;

import com.daldevex.spikeservice.cloud.publish.MobileWebPictureElement;
import com.daldevex.spikeservice.connect.WebTransport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * This monitor class will coordinate the transfer of individual cloud element
 * over the internet. Picture Pack is represented as a local picture file
 * associated with a single {@link  #element element}.
 */
public class CloudPicturePackItemTransfer implements Serializable, CloudTransferProgressMonitor, Runnable {

    private MobileWebPictureElement element;
    private File localPictureFile;
    private long partNo;
    private long totalParts;
    /**
     * Holds the ID from onTransferIdAcquired until onEOF writes it to the element.
     */
    private String cloudTransferId;
    /**
     * Set true on both success and failure, so it marks that the transfer ended, not that it
     * worked.
     */
    private boolean transferComplete;
    private String fullPictureWebPath;
    private int height;
    private int width;
    private long filesize;
    private String licenseCode;
    private String password;
    private final String cloudPath;
    private WebTransport transport;

    public CloudPicturePackItemTransfer(String cloudPath, String password, MobileWebPictureElement element, File localPictureFile, WebTransport transport) {
	this.element = element;
	this.localPictureFile = localPictureFile;
	this.cloudPath = cloudPath;
	this.password = password;
	this.transport = transport;
	// Runs inside the constructor, so the size and dimension getters are filled right after
	// construction and before any upload.
	processFile();
    }

    public MobileWebPictureElement getElement() {
	return element;
    }

    public void setElement(MobileWebPictureElement element) {
	this.element = element;
    }

    @Override
    public boolean equals(Object obj) {
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	final CloudPicturePackItemTransfer other = (CloudPicturePackItemTransfer) obj;
	return (this.element == other.element) || (this.element != null && this.element.equals(other.element));
    }

    @Override
    public String toString() {
	return element.toString();
    }

    @Override
    public int hashCode() {
	int hash = 7;
	hash = 19 * hash + (this.element != null ? this.element.hashCode() : 0);
	return hash;
    }

    public long getPartNo() {
	return partNo;
    }

    public void setPartNo(long partNo) {
	this.partNo = partNo;
    }

    public long getTotalParts() {
	return totalParts;
    }

    public void setTotalParts(long totalParts) {
	this.totalParts = totalParts;
    }

    @Override
    public void onTransferIdAcquired(long dataLength, String transferId) {
	cloudTransferId = transferId;
    }

    @Override
    public void onCloudPartSent(int partNo, long totalParts, long sentBytes, long totalBytes) {
	this.partNo = partNo;
	this.totalParts = totalParts;
    }

    @Override
    public void onTransferFailure(String reason) {
	transferComplete = true;
    }

    @Override
    public void onEOF(String transferId) {
	element.setCloudStorageId(cloudTransferId);
	transferComplete = true;
    }

    private void processFile() {
	try {
	    // A null or missing file leaves width, height and filesize at 0.
	    if (localPictureFile == null || !localPictureFile.exists()) {
		return;
	    }
	    BufferedImage imgRaw = ImageIO.read(localPictureFile);
	    // A file the reader can't decode leaves width and height at 0.
	    if (imgRaw != null) {
		width = imgRaw.getWidth();
		height = imgRaw.getHeight();
	    }
	    filesize = localPictureFile.length();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    public void uploadPicturePack(CloudTransferProgressMonitor monitor) {
	// An element that already has a storage ID is skipped, so calling this again after a
	// successful upload does nothing.
	if (element.getCloudStorageId() == null) {
	    System.out.println("Uploading...");
	    // Gets back the same file, with width, height and filesize read again.
	    localPictureFile = compressFile(localPictureFile);
	    CloudTransferOperation transferOperation
		    = new CloudTransferOperation(cloudPath, localPictureFile, "",
			    licenseCode, password, transport);
	    try {
		fullPictureWebPath = transferOperation.doTransfer(monitor, true);
		// The element is updated only when doTransfer returns a path; otherwise it stays
		// unchanged. Any exception is printed and not rethrown, so the caller gets no failure
		// signal from this method.
		if (fullPictureWebPath != null) {
		    element.setCloudPictureWebPath(fullPictureWebPath);
		    element.setCloudStorageId(transferOperation.getFileTransferId());
		}
	    } catch (Exception exception) {
		exception.printStackTrace();
	    }
	}
    }

    /**
     * Reads the image only to refresh width, height and filesize. Whether or not reading succeeds,
     * it returns the argument file unchanged.
     */
    public File compressFile(File contentPictureFile) {
	try {
	    BufferedImage image = ImageIO.read(contentPictureFile);
	    if (image != null) {
		width = image.getWidth();
		height = image.getHeight();
	    }
	    filesize = contentPictureFile.length();
	    return contentPictureFile;
	} catch (IOException ex) {
	    ex.printStackTrace();
	}
	return contentPictureFile;
    }

    /**
     * @return the filesize
     */
    public long getFilesize() {
	return filesize;
    }

    /**
     * @return the height
     */
    public int getHeight() {
	return height;
    }

    /**
     * @return the localPictureFile
     */
    public File getLocalPictureFile() {
	return localPictureFile;
    }

    /**
     * @return the width
     */
    public int getWidth() {
	return width;
    }

    public void setSpikeLicenseCode(String licenseCode) {
	this.licenseCode = licenseCode;
    }

    public boolean ifCloudFileReady() {
	return transferComplete;
    }

    @Override
    public void run() {
	// Passing this as the monitor routes the transfer callbacks into this object, so
	// ifCloudFileReady turns true once onEOF or onTransferFailure fires.
	uploadPicturePack(this);
    }

}
