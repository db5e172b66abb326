/*
 * Carries one UserProfile in prscribeMedicationData, which is null until assigned.
 */
package com.solrora.mode;

/*
 * 获取处方详情
 * */

public class PrescribedMedicationDetaiModel extends BaseModel {

public UserProfile prscribeMedicationData;

}
