/*
 * Parses an article list for one of two screens, chosen by medicineType: 2 builds a
 * KnowAnskAnswerModel and any other value a RightMedicineModel. Both get the same RightMedicine
 * items from data.list. The model is held as a BaseModel so the shared isSuccess, code and msg
 * fields are set once, and each item goes into the rightMedicine list of whichever subclass was
 * created. Nothing is cached. onFailure returns an empty model of the matching class with
 * isSuccess false and ignores the failure body.
 */
package com.solrora.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.service.MainArticleService;
import com.solrora.dao.service.RightMedicine;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.BaseModel;
import com.solrora.mode.FeatureFlags;
import com.solrora.mode.KnowAnskAnswerModel;
import com.solrora.mode.RightMedicineModel;
import com.solrora.util.CommonUtils;
import com.solrora.util.DateUtils;

import org.apache.http.Header;


public class RightMedicineProcess extends Process {
	private String loadMode;
	private MainArticleService recordService;
	private int start;
	private ServiceLocator daoManager;
	private int medicineType;
	public RightMedicineProcess(Context context,int start,String loadMode,int medicineType){
		super(context);
		this.loadMode=loadMode;
		this.start=start;
		this.daoManager=ServiceLocator.getInstance();;
		this.medicineType=medicineType;
	}
	@Override
	public FeatureFlags onSuccess(int statusCode, Header[] headers, String response) {
		// medicineType is assigned only in the constructor, so every later test of it, including
		// the casts when adding items and returning, matches the instance created here.
		BaseModel model=null;
		if(medicineType==2){
			model=new KnowAnskAnswerModel();
		}else{
			model=new RightMedicineModel();
		}
		model.isSuccess=true;								
		JSONObject jsonObject=JSONObject.parseObject(response);
		if(jsonObject!=null){
			model.code=jsonObject.getIntValue("code");
			model.msg=jsonObject.getString("msg");
				JSONObject dataJsonObject=jsonObject.getJSONObject("data");
					if(dataJsonObject!=null && dataJsonObject.containsKey("list") ){
						JSONArray listJSONArray=dataJsonObject.getJSONArray("list");
						if(listJSONArray!=null && listJSONArray.size()>0){
							for(int i=0;i<listJSONArray.size();i++){
								JSONObject listItem=listJSONArray.getJSONObject(i);
								RightMedicine useMedicine=new RightMedicine();
								// Every key carries an information prefix except readAmount,
								// isCollection, type and collectAmount; a missing informationid
								// gives id 0, and a missing type or collectAmount gives 0.
								useMedicine.setUseMedecineId(listItem.getLongValue("informationid"));
								useMedicine.setMedecineTitle(listItem.getString("informationTitle"));
								if(listItem.containsKey("informationdate")){
									// informationdate is formatted with DateUtils.formatDateOnly
									// only when present; otherwise the date stays unset.
									useMedicine.setMedecinedate(DateUtils.formatDateOnly(listItem.getString("informationdate")));
								}
								useMedicine.setMedecinesubTitle(listItem.getString("informationsubTitle"));
								String medecinecontentUrl=listItem.getString("informationcontentUrl");
								// readAmount is stored as a string, with no numeric parsing, so a
								// non-numeric value cannot break the loop here.
								useMedicine.setReadCount(listItem.getString("readAmount"));
								// toAbsoluteUrl is called twice for each URL; when it returns null
								// the field gets an empty string instead, so content and image
								// URLs are never stored as null.
								useMedicine.setMedecinecontentUrl(CommonUtils.toAbsoluteUrl(medecinecontentUrl)!=null?CommonUtils.toAbsoluteUrl(medecinecontentUrl):"");
								// getBooleanValue yields false when isCollection is absent, so an
								// item counts as not collected by default.
								useMedicine.setIsCollection(listItem.getBooleanValue("isCollection"));
								useMedicine.setType(listItem.getIntValue("type"));
								String medecineImageUrl=listItem.getString("informationImageUrl");
								useMedicine.setMedecineImageUrl(CommonUtils.toAbsoluteUrl(medecineImageUrl)!=null?CommonUtils.toAbsoluteUrl(medecineImageUrl):"");
								useMedicine.setCollectAmout(listItem.getIntValue("collectAmount"));
								if(medicineType==2){
									((KnowAnskAnswerModel) model).rightMedicine.add(useMedicine);
								}else{
									((RightMedicineModel) model).rightMedicine.add(useMedicine);
								}
							}
						}
					}
			}
			
			if( loadMode.equals("down") ) {
			}
		
		// The cast returns the same object; it only restates which subclass was built for this
		// medicineType.
		return medicineType==2?(KnowAnskAnswerModel)model:(RightMedicineModel)model;
	}
	@Override
	public FeatureFlags onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		BaseModel model=null;
		// The model class follows the same medicineType rule as onSuccess, so callers can cast a
		// failure result the same way they cast a success result.
		if(medicineType==2){
			model=new KnowAnskAnswerModel();
		}else{
			model=new RightMedicineModel();
		}
		model.isSuccess=false;
		return medicineType==2?(KnowAnskAnswerModel)model:(RightMedicineModel)model;
	}

}
