/*
 * Extends BaseModel; each field has a setter, and all but position also have a getter that returns
 * it unchanged.
 */
package com.solrora.mode;

/**
 * State of one doctor service; position is the list row the request was made for.
 */
public class ServiceStateModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Integer, so it stays null until setPosition is called; this class offers no getter
	 * for it.
	 */
	private Integer position;
	private String servicetype;
	private String serviceid;
	/**
	 * status and statusstring are set separately, and nothing here keeps them in step.
	 */
	private String status;
	private String statusstring;

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getServiceid() {
		return serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusstring() {
		return statusstring;
	}

	public void setStatusstring(String statusstring) {
		this.statusstring = statusstring;
	}
}
