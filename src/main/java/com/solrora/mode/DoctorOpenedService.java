/*
 * Describes one service a doctor has opened: code, title, price, two flags and a team id, all held
 * as strings. It is Serializable, so instances can go through Java serialization, for example
 * inside DoctorInfoModel's services list.
 */
package com.solrora.mode;

import java.io.Serializable;

public class DoctorOpenedService  implements Serializable{

	private String servicecode;
	private String servicetitle;
	/**
	 * Price is kept as text, so comparing two prices with compareTo compares characters, not
	 * amounts; "10" sorts before "9".
	 */
	private String serviceprice;
	private String isopen;
	private String issign;
	private String teamid;
	public String getServicecode() {
		return servicecode;
	}
	public void setServicecode(String servicecode) {
		this.servicecode = servicecode;
	}
	public String getServicetitle() {
		return servicetitle;
	}
	public void setServicetitle(String servicetitle) {
		this.servicetitle = servicetitle;
	}
	public String getServiceprice() {
		return serviceprice;
	}
	public void setServiceprice(String serviceprice) {
		this.serviceprice = serviceprice;
	}
	public String getIsopen() {
		return isopen;
	}
	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}
	public String getIssign() {
		return issign;
	}
	public void setIssign(String issign) {
		this.issign = issign;
	}
	public String getTeamid() {
		return teamid;
	}
	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}
	
	
}
