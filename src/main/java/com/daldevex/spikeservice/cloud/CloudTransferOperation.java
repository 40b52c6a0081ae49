package com.daldevex.spikeservice.cloud;

import com.daldevex.spikeservice.connect.ParamUnit;
import com.daldevex.spikeservice.connect.SpikeResponseMap;
import com.daldevex.spikeservice.connect.SpikeServiceConstants;
import com.daldevex.spikeservice.connect.WebPortParamUnit;
import com.daldevex.spikeservice.connect.WebTransport;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads one file or stream to the cloud store at the given cloud path, under the given account:
 * it opens a transfer ({@code act=cloudnew}), which names the transfer id, then posts the data in
 * parts to {@code <cloudPath>/cloudput/<transferId>}.
 */
public class CloudTransferOperation {

	/** Bytes sent in one part. */
	static final int PART_SIZE = 64 * 1024;

	private final String cloudPath;
	private final File file;
	private final InputStream stream;
	private final String fileName;
	private final String aboutMessage;
	private final String streamTracker;
	private final String accountId;
	private final String password;
	private final boolean personalToAccOwner;
	private final WebTransport transport;
	private String fileTransferId;

	public CloudTransferOperation(String cloudPath, File file, String aboutMessage, String accountId,
			String password, WebTransport transport) {
		this(cloudPath, file, aboutMessage, accountId, password, false, transport);
	}

	public CloudTransferOperation(String cloudPath, File file, String aboutMessage, String accountId,
			String password, boolean personalToAccOwner, WebTransport transport) {
		this(cloudPath, file, null, file.getName(), aboutMessage, "", accountId, password, personalToAccOwner,
				transport);
	}

	public CloudTransferOperation(String cloudPath, InputStream stream, String fileName, String streamTracker,
			String accountId, String password, WebTransport transport) {
		this(cloudPath, null, stream, fileName, "", streamTracker, accountId, password, false, transport);
	}

	private CloudTransferOperation(String cloudPath, File file, InputStream stream, String fileName,
			String aboutMessage, String streamTracker, String accountId, String password,
			boolean personalToAccOwner, WebTransport transport) {
		this.cloudPath = cloudPath;
		this.file = file;
		this.stream = stream;
		this.fileName = fileName;
		this.aboutMessage = aboutMessage;
		this.streamTracker = streamTracker;
		this.accountId = accountId;
		this.password = password;
		this.personalToAccOwner = personalToAccOwner;
		this.transport = transport;
	}

	/**
	 * Runs the transfer to its end. The monitor, which may be null, hears of the transfer id, of
	 * each part sent, and of the end or the failure.
	 *
	 * @param monitor
	 * @param waitForCompletion the transfer always runs to its end before this returns
	 * @return the file's web reference, {@code <cloudPath>/cloudget/<transferId>}, or null when the
	 *         transfer failed
	 */
	public String doTransfer(CloudTransferProgressMonitor monitor, boolean waitForCompletion) {
		try {
			byte[] data;
			try (InputStream in = file != null ? new FileInputStream(file) : stream) {
				data = in.readAllBytes();
			}
			List<ParamUnit> units = new ArrayList<ParamUnit>();
			units.add(new WebPortParamUnit("cloudnew"));
			units.add(new ParamUnit(SpikeServiceConstants.LICENSE_ID, accountId));
			units.add(new ParamUnit(SpikeServiceConstants.CUST_PASS, password));
			units.add(new ParamUnit(SpikeServiceConstants.FILE_PATH, fileName));
			units.add(new ParamUnit(SpikeServiceConstants.MWEB_ABOUT, aboutMessage));
			units.add(new ParamUnit("sz", data.length));
			units.add(new ParamUnit(SpikeServiceConstants.REVEAL_STATE, personalToAccOwner));
			units.add(new ParamUnit("tk", streamTracker));
			SpikeResponseMap opened = new SpikeResponseMap(
					transport.readWebActivity(cloudPath, transport.convertToTranport(units, null).toString()));
			if (!opened.isSuccess()) {
				throw new IllegalStateException(opened.getMessage());
			}
			fileTransferId = opened.getFileCloudId();
			if (monitor != null) {
				monitor.onTransferIdAcquired(data.length, fileTransferId);
			}
			long totalParts = (data.length + PART_SIZE - 1) / PART_SIZE;
			for (int partNo = 1; partNo <= totalParts; partNo++) {
				int sent = (int) Math.min((long) partNo * PART_SIZE, data.length);
				byte[] part = Arrays.copyOfRange(data, (partNo - 1) * PART_SIZE, sent);
				SpikeResponseMap put = new SpikeResponseMap(
						transport.postBinaryData(cloudPath + "/cloudput/" + fileTransferId, part, null));
				if (!put.isSuccess()) {
					throw new IllegalStateException(put.getMessage());
				}
				if (monitor != null) {
					monitor.onCloudPartSent(partNo, totalParts, sent, data.length);
				}
			}
			if (monitor != null) {
				monitor.onEOF(fileTransferId);
			}
			return cloudPath + "/cloudget/" + fileTransferId;
		} catch (Exception exception) {
			if (monitor != null) {
				monitor.onTransferFailure(String.valueOf(exception.getMessage()));
			}
			return null;
		}
	}

	public String getFileTransferId() {
		return fileTransferId;
	}
}
