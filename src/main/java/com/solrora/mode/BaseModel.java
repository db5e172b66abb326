/*
 * Common base for response models: request type tag, refresh flag, status code, message and
 * success flag.
 */
package com.solrora.mode;

import java.io.Serializable;

public abstract class BaseModel implements FeatureFlags,Serializable{
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	/** 代表此model绑定的那个接口 */
	public int reqType;
	public boolean isRefresh;// 网路请求首次页面一般为true 下一页为false
	public int code;
	public String msg;
	public boolean isSuccess;// 表示调用接口是否成功，不依赖except

}
