package com.solrora.mode;

/**
 * A weight edit result: the text entered, and urgent when it differs from the value passed in.
 */
public class NoteInfo {

	private String text;
	/**
	 * Nothing here compares text; whoever builds this sets urgent.
	 */
	private boolean urgent;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}
}
