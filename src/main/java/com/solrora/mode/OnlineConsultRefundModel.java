package com.solrora.mode;

/**
 * 付费病例退款
 * 
 * */
public class OnlineConsultRefundModel extends BaseModel {

}
