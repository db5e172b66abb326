/*
 * Base for the response handlers; keeps the construction Context for subclasses.
 */
package com.solrora.request.process;

import android.content.Context;

/**
 * 接口处理
 * 
 * 
 */
public abstract class Process implements ResponseHandler {
	protected Context context;

	public Process(Context context) {
		this.context = context;
	}
}
