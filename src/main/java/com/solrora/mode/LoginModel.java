package com.solrora.mode;

/**
 * 登录
 * 
 */
public class LoginModel extends BaseModel {

	public String sex;//	性别 1男 0女
	public int age;//	年龄
	/**
	 * Weight is in kilograms, a float. Height below is in centimetres, an int.
	 */
	public float weight;//	体重,单位KG
	public int height;//	身高,单位CM
	public String diseasename;//		主要疾病
	public boolean isRegist;//是否已经注册
	public String userId;
	public String nickName;
	/**
	 * When false, the app should open the page for completing personal info.
	 */
	public boolean hasfullinfo;//		是否已经填写完整个人信息.. = false-系统应该调用个人信息完善页面
	public String realname;//	真实姓名
	
	

}
