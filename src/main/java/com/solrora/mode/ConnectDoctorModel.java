package com.solrora.mode;

/**
 * 在线医生 连接实体。
 */
public class ConnectDoctorModel extends BaseModel {
}
