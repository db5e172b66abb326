package com.solrora.mode;

/**
 * 修改密码
 * 
 */
public class EditPwdModel extends BaseModel {

}
