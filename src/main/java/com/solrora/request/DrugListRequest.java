/*
 * Fetches the medicine catalogue for one medicine type and posts it as a DrugModel on the default
 * EventBus. sendRequest sends the type to the main_me_drug_url endpoint. onSuccess groups the
 * reply into ResultGroup objects, one per data.list entry, each holding GroupItem rows. Unlike the
 * evaluation and record requests, this one leaves cancelling to the caller through cancelRequests
 * instead of doing it in onFinish.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.dao.ResultGroup;
import com.solrora.dao.ResultGroup.GroupItem;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.mode.DrugModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class DrugListRequest extends BaseRequest {
    private String medicineType;
   

    public DrugListRequest(Context pApplicationContext, String pMedicinetype) {
        super(pApplicationContext);
        medicineType = pMedicinetype;
        ServiceLocator.getInstance();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable throwable) {
        // The failure path posts a model with only isSuccess false, leaving code and msg unset.
        DrugModel drugModel = new DrugModel();
        drugModel.isSuccess = false;
        EventBus.getDefault().post(drugModel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
        super.onSuccess(statusCode, headers, rawJsonData);
        JSONObject responseData = JSONObject.parseObject(rawJsonData);

        DrugModel drugModel = new DrugModel();
        drugModel.code = responseData.getIntValue("code");
        drugModel.msg = responseData.getString("msg");
        JSONObject data = responseData.getJSONObject("data");
        if(data != null){
        	// isSuccess here means only that a data object came back; the server code is copied
        	// but not checked.
        	drugModel.isSuccess = true;
        	JSONArray jsonArray = data.getJSONArray("list");
        	for (int i = 0; i < jsonArray.size(); i++) {
        		JSONObject obj = jsonArray.getJSONObject(i);
        		ResultGroup group = new ResultGroup();
        		// Each outer entry is one subject heading, named by medicinesubject, with its own
        		// nested list of medicines.
        		group.setName(obj.getString("medicinesubject"));
        		JSONArray ja = obj.getJSONArray("list");
        		ArrayList<GroupItem> items = new ArrayList<GroupItem>();
        		for (int j = 0; j < ja.size(); j++) {
        			JSONObject oj = ja.getJSONObject(j);
        			GroupItem item  = new GroupItem();
        			item.setLabel(oj.getString("medicinename"));
        			// The item's count field holds the medicine code, read as an Integer, while
        			// the label holds the medicine name.
        			item.setCount(oj.getInteger("medicinecode"));
        			items.add(item );
        		}
        		group.setItems(items);
        		drugModel.drugClassifyList.add(group);
			}
        }
        // Without "data" the model is posted unsuccessful, with the server's code and message.
        EventBus.getDefault().post(drugModel);
    }

    public void cancelRequests() {
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    @Override
    protected void sendRequest() {
        RequestParams params = buildDiseaseParams();
        params.put("medicinetype",medicineType);
        httpClient.post(buildUrl("main_me_drug_url"), params, this);
    }
}
