package com.solrora.mode;

/**
 * 删除问答
 *
 */
public class MyAskDeleteModel extends BaseModel {

}
