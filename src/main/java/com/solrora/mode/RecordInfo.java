package com.solrora.mode;

/**
 * A sex edit result: the chosen title, level 0 (unchanged) or 1 (changed), and enabled once changed.
 */
public class RecordInfo {

	private String title;
	/**
	 * level and enabled are set separately; nothing here keeps them consistent.
	 */
	private int level;
	private boolean enabled;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
