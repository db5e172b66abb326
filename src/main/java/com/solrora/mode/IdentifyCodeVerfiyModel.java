package com.solrora.mode;

/**
 * 验证验证码是否有效
 *
 */
public class IdentifyCodeVerfiyModel extends BaseModel {

}
