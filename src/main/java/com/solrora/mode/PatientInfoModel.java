/*
 * Flat holder for a patient profile. Personal and contact details are kept as strings, including
 * weight, height and birthday. It adds two double readings, fev1 and pefstandard, a pefchange
 * flag, and two Disease lists that stay null until assigned.
 */
package com.solrora.mode;

import com.solrora.dao.Disease;

import java.util.List;

public class PatientInfoModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String weight;
	public String area;
	public String email;
	public String height;
	public String sex;
	public String birthday;
	public String realname;
	public String nickName;
	public String note;
	public String pimageurl;
	public String phone;

	public String userId;
	public String systemtime;
	public String diseaseName;

	public double fev1;

	public boolean pefchange;

	public double pefstandard;

	public List<Disease> diseasedetails;

	public List<Disease> familydiseasecondition;

}
