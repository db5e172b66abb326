/*
 * Records the family history of asthma and allergy for the parent and grandparent generations:
 * four text answers, plus two flags saying whether each generation's part was filled in.
 */
package com.solrora.mode;

public class HistoryFamilyModel extends BaseModel {

	private String parentAsthma,grandpaAsthma, parentAllergy,grandpaAllergy;//父母哮喘，爷爷哮喘&父母过敏，爷爷过敏
	/**
	 * Both flags default to false, so a model built without setting them reads as not filled in.
	 * Check them before trusting the four strings, which default to null.
	 */
	private boolean parentIsWritten,grandpaIsWritten;//父母是否填写，爷爷是否填写哮喘过敏家族情况
	public String getParentAsthma() {
		return parentAsthma;
	}
	public void setParentAsthma(String parentAsthma) {
		this.parentAsthma = parentAsthma;
	}
	public String getGrandpaAsthma() {
		return grandpaAsthma;
	}
	public void setGrandpaAsthma(String grandpaAsthma) {
		this.grandpaAsthma = grandpaAsthma;
	}
	public String getParentAllergy() {
		return parentAllergy;
	}
	public void setParentAllergy(String parentAllergy) {
		this.parentAllergy = parentAllergy;
	}
	public String getGrandpaAllergy() {
		return grandpaAllergy;
	}
	public void setGrandpaAllergy(String grandpaAllergy) {
		this.grandpaAllergy = grandpaAllergy;
	}
	public boolean isParentIsWritten() {
		return parentIsWritten;
	}
	public void setParentIsWritten(boolean parentIsWritten) {
		this.parentIsWritten = parentIsWritten;
	}
	public boolean isGrandpaIsWritten() {
		return grandpaIsWritten;
	}
	public void setGrandpaIsWritten(boolean grandpaIsWritten) {
		this.grandpaIsWritten = grandpaIsWritten;
	}
}
