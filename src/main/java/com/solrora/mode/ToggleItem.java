package com.solrora.mode;

/**
 * A real-name edit result: the name, and whether it was changed.
 */
public class ToggleItem {

	/**
	 * The name after the edit.
	 */
	private String label;
	/**
	 * True when the edit changed the name.
	 */
	private boolean selected;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
