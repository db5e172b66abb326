package com.solrora.mode;

/**
 * Version check result: needupdate ("1" when an update is needed) and the download url.
 */
public class VersionModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * A text flag: "1" means an update is needed, so compare it as a string.
	 */
	private String needupdate;
	private String updateurl;

	public String getNeedupdate() {
		return needupdate;
	}

	public void setNeedupdate(String needupdate) {
		this.needupdate = needupdate;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}
}
