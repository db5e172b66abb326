/*
 * Extends BaseModel with two String fields, each null until set; the getters return exactly what
 * the setters last stored.
 */
package com.solrora.mode;

/**
 * A plain-text notice: its title and content.
 */
public class PureTextNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
