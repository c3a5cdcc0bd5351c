package com.renvonix;

/**
 * One item of the float menu: its key (which page it opens), icon, page address and label.
 */
public class TalsaRenMenuData {

	/**
	 * A plain holder: fields stay 0 or null until set, and nothing is checked.
	 */
	private int key;
	private int resourceId;
	private String url;
	private String text;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
