/*
 * Lists nine survey types, each pairing a display name with an index from 3 to 11.
 * getSFQuestionTypeEnum maps an index back to its constant. The setters change the shared constant
 * itself, so any caller sees the new value. The lookup switch still matches fixed literals, not
 * getIndex.
 */
package com.solrora.mode;

public enum SFQuestionTypeEnum {
	/**
	 * 生理机能调查表
	 */
	PHY_ENGINERY("生理机能调查表", 3),
	/**
	 * 生理职能调查表
	 */
	PHY_FUNCATION("生理职能调查表", 4),
	/**
	 * 躯体疼痛调查表
	 */
	BODY_PAIN("躯体疼痛调查表", 5),
	/**
	 * 一般健康状态调查表
	 */
	GENERAL_HEALTH_STATUS("一般健康状态调查表", 6),
	/**
	 * 患者精力情况调查表
	 */
	ENERGY_INFORMATION("患者精力情况调查表", 7),
	/**
	 * 患者社会功能情况调查表
	 */
	SOCIAL_FUNCTION("患者社会功能情况调查表", 8),
	/**
	 * 患者情感职能情况调查表
	 */
	EMOTIONAL_INFORMATION("患者情感职能情况调查表", 9),
	/**
	 * 患者精神健康情况调查表
	 */
	MENTAL_HEALTH("患者精神健康情况调查表", 10),
	/**
	 * 患者健康变化情况调查表
	 */
	HEALTH_CHANGE("患者健康变化情况调查表", 11);

	private String name;
	private int index;

	public void setName(String name) {
		this.name = name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private SFQuestionTypeEnum(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * This is an instance method, so it must be called on some constant, but the receiver does not
	 * affect the result; for example, 7 yields ENERGY_INFORMATION.
	 */
	public SFQuestionTypeEnum getSFQuestionTypeEnum(int typeIndex) {
		SFQuestionTypeEnum sfqte = null;
		switch (typeIndex) {
		case 3:
			sfqte = SFQuestionTypeEnum.PHY_ENGINERY;
			break;
		case 4:
			sfqte = SFQuestionTypeEnum.PHY_FUNCATION;
			break;
		case 5:
			sfqte = SFQuestionTypeEnum.BODY_PAIN;
			break;
		case 6:
			sfqte = SFQuestionTypeEnum.GENERAL_HEALTH_STATUS;
			break;
		case 7:
			sfqte = SFQuestionTypeEnum.ENERGY_INFORMATION;
			break;
		case 8:
			sfqte = SFQuestionTypeEnum.SOCIAL_FUNCTION;
			break;
		case 9:
			sfqte = SFQuestionTypeEnum.EMOTIONAL_INFORMATION;
			break;
		case 10:
			sfqte = SFQuestionTypeEnum.MENTAL_HEALTH;
			break;
		case 11:
			sfqte = SFQuestionTypeEnum.HEALTH_CHANGE;
			break;
		// Any index outside 3 to 11, such as 0 or 12, ends here, and the method returns null.
		default:
			break;
		}

		return sfqte;
	}
}
