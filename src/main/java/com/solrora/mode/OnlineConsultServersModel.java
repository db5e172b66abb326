/*
 * Keeps a ConsultRecord list behind a getter and setter. The getter returns the stored list
 * itself, and the setter stores its argument as given, so a null argument makes the getter return
 * null.
 */
package com.solrora.mode;

import java.util.ArrayList;
import java.util.List;

public class OnlineConsultServersModel extends BaseModel {

	private List<ConsultRecord> services = new ArrayList<>();
	
	public List<ConsultRecord> getServices() {
		return services;
	}

	public void setServices(List<ConsultRecord> services) {
		this.services = services;
	}
	
}
