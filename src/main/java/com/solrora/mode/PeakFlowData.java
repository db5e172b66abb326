package com.solrora.mode;

import java.io.Serializable;

/**峰值流速数据*/
public class PeakFlowData implements Serializable{
	/**功能码*/
	public String functionCode;
	/**设备地址*/
	public String addressCode;
	/**起始符*/
	public String startChar;
	/**数据*/
	public float fev1;
	/**数据*/
	public float fvc;
	/**数据*/
	public int pef;
	/**结束符*/
	public String endChar;
	/**crc*/
	public String crc;
	/**数据*/
	public String data;
	/**长度*/
	public String length;
	/**方式*/
	public int formtype;
}
