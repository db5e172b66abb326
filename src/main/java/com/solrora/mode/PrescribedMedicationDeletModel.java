package com.solrora.mode;

/*
  * 删除处方的服药计划
  * */

public class PrescribedMedicationDeletModel extends BaseModel {

}
