package com.solrora.mode;

/**
 * 删除联系我的医生。
 */
public class DelDoctorModel extends BaseModel {
}
