package com.solrora.mode;

/**
 * 药物排查-保存排查药单
 *
 */
public class DrugSaveModel extends BaseModel {


}
