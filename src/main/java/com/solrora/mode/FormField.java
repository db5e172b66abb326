/*
 * Plain holder with no logic: each of its twelve fields has a getter that returns it as stored and
 * a setter that overwrites it, with no checks, copying or derived values.
 */
package com.solrora.mode;

/**
 * One row of the sport report form: label, unit and the display attributes its adapter reads.
 */
public class FormField {

	/**
	 * Every String field starts null and stays null until its setter runs, so readers should allow
	 * for null.
	 */
	private String label;
	private String unit;
	/**
	 * Starts false, so isVisible reports false until setVisible(true) is called.
	 */
	private boolean visible;
	private String format;
	private String hint;
	/**
	 * Starts at 0, and nothing here checks it against a range or for duplicates among rows.
	 */
	private int position;
	private String placeholder;
	private String pattern;
	private String prefix;
	private String tag;
	private String suffix;
	private String group;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
