package com.daldevex.spikeservice.cloud.publish;

import java.io.Serializable;

/**
 * One entry of a list on a mobile page. Its tag class, id and style are empty.
 */
public class MobileListItem implements Serializable {

	private final String itemName;

	public MobileListItem(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return itemName;
	}

	public String getTagClass() {
		return "";
	}

	public String getItemId() {
		return "";
	}

	public String getStyle() {
		return "";
	}
}
