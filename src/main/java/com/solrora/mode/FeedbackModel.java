/*
 * Marks a feedback result; it adds nothing to BaseModel but a fixed serialVersionUID.
 */
package com.solrora.mode;

/**
 * 用户意见反馈
 * 
 */
public class FeedbackModel extends BaseModel {

	private static final long serialVersionUID = 1L;

}
