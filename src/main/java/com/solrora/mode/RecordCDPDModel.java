/*
 * Wraps one CopdDirary, created eagerly so the field is non-null from construction.
 */
package com.solrora.mode;

import com.solrora.dao.CopdDirary;

/**
 * @category COPD日记
 */
public class RecordCDPDModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public CopdDirary copdDirary = new CopdDirary();
}
