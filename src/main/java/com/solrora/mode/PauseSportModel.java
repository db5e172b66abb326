package com.solrora.mode;

/**
 * 暂停运动返回码
 */

public class PauseSportModel extends BaseModel {
}
