/*
 * Supplies a MyTakeMedicineModel holding ten MyTakeMedicine records built with the default
 * constructor, on success and on failure alike. The response body and status code are not read.
 * The two paths differ only in isSuccess. The medicine service is fetched from ServiceLocator in
 * the constructor.
 */
package com.solrora.request.process;

import android.content.Context;

import com.solrora.dao.MyTakeMedicine;
import com.solrora.dao.service.MyTakeMedicineService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.MyTakeMedicineModel;

import org.apache.http.Header;

/**
 * 读取服药记录
 *
 */

public class MyTakeMedicineProc extends Process {

	private ServiceLocator daoManager;
	private MyTakeMedicineService takeMedicineService;
	
	public MyTakeMedicineProc(Context context) {
		super(context);
		daoManager = ServiceLocator.getInstance();
		takeMedicineService = (MyTakeMedicineService) daoManager.getService(MyTakeMedicineService.class);
	}

	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MyTakeMedicineModel model = new MyTakeMedicineModel();
		model.isSuccess = true;
		//模拟数据加载
		for(int i = 0;i < 10;i++){
			MyTakeMedicine medicine = new  MyTakeMedicine();
			model.takeMedicines.add(medicine);
		}
		return model;
	}

	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		MyTakeMedicineModel model = new MyTakeMedicineModel();
		model.isSuccess = false;
		//模拟数据加载
		for(int i = 0;i < 10;i++){
			MyTakeMedicine medicine = new  MyTakeMedicine();
			model.takeMedicines.add(medicine);
		}
		return model;
	}
}
