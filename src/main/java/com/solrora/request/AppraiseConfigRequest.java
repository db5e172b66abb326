/*
 * Posts an online-ask id to the appraise-config endpoint and turns the JSON reply into a
 * GetAppraiseOnlineConsultModel posted on the default EventBus. A progress dialog built in the
 * constructor is shown in beforeRequest and dismissed by whichever callback runs. On success the
 * "appraise" array becomes a two-level TreeNode list, each top-level entry holding its
 * "appraiselist" entries as children; on failure only code and msg are copied. Both paths set
 * isRefresh, so subscribers handle either outcome through the same model type.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.GetAppraiseOnlineConsultModel;
import com.solrora.mode.TreeNode;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

public class AppraiseConfigRequest extends BaseRequest {
	private ProgressDialog progressDialog;
	/**
	 * Sent as the "onlineaskid" parameter in sendRequest.
	 */
	private long onlineAskId;

	public AppraiseConfigRequest(Context context,long onlineAskId) {
		super(context);
		this.onlineAskId = onlineAskId;
		this.progressDialog = ProgressDialog.createDialog(context);
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		JSONObject obj = JSONObject.parseObject(responseString);
		GetAppraiseOnlineConsultModel model = new GetAppraiseOnlineConsultModel();
		model.isRefresh = true;
		model.code = obj.getIntValue("code");
		model.msg = obj.getString("msg");
		
		JSONObject objData = obj.getJSONObject("data");
		
			if(objData.containsKey("appraise")){
				List<TreeNode> nodes = new ArrayList<TreeNode>();
				JSONArray array = objData.getJSONArray("appraise");
				if (array != null) {
					
					for (int i = 0, n = array.size(); i < n; i++) {
						
						JSONObject item = array.getJSONObject(i);
						// TreeNode fields are used as slots here: value holds the list code, unit
						// the list name, remark the normal-state URL and description the
						// selected-state URL.
						TreeNode node = new TreeNode();
						if (item.containsKey("appraiselistcode"))
							node.setValue(item.getString("appraiselistcode"));
						if (item.containsKey("appraiselistname"))
							node.setUnit(item.getString("appraiselistname"));
						//NORMAL
						if (item.containsKey("appraiseurlnormal"))
							node.setRemark(item.getString("appraiseurlnormal"));
						//SELECT
						if (item.containsKey("appraiseurlselect"))
							node.setDescription(item.getString("appraiseurlselect"));
						
						if (item.containsKey("appraiselist")){
							JSONArray childArray = item.getJSONArray("appraiselist");
							// An entry without "appraiselist", or with a null one, gets no
							// children set.
							if (childArray != null) {
								List<TreeNode> childNodes = new ArrayList<TreeNode>();
								for (int j = 0, m = childArray.size(); j < m; j++) {
									JSONObject childItem = childArray.getJSONObject(j);
									TreeNode childNode = new TreeNode();
									// For children the slots differ: key holds the detail name and
									// name holds the detail code.
									if (childItem.containsKey("appraisedetailname"))
										childNode.setKey(childItem.getString("appraisedetailname"));
									if (childItem.containsKey("appraisedetailcode"))
										childNode.setName(childItem.getString("appraisedetailcode"));
									
									
									childNodes.add(childNode);
								}
								node.setChildren(childNodes);
							}
							
						}
						
						nodes.add(node);
						
					}
					// The list is set only when "appraise" is present and non-null; otherwise the
					// model keeps its own default list.
					model.setList(nodes);
				}
				
			}
		
		// isSuccess depends on code alone, so a code of 0 marks success even when no list was
		// parsed.
		if(model.code== 0){
			model.isSuccess = true;
		}
		EventBus.getDefault().post(model);
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		JSONObject obj = JSONObject.parseObject(responseString);
		GetAppraiseOnlineConsultModel model = new GetAppraiseOnlineConsultModel();
		model.isRefresh = true;
		// When the failure body does not parse to an object, code and msg keep their defaults and
		// the model is still posted.
		if (obj != null) {
			model.code = obj.getIntValue("code");
			model.msg = obj.getString("msg");
		}
	
		EventBus.getDefault().post(model);
		
	}
	

	@Override
	protected void beforeRequest() {
		super.beforeRequest();
		progressDialog.show();
	}
	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		params.put("onlineaskid", onlineAskId);
		httpClient.post(buildUrl("/clientapi/onlineask/getappraiseconfig.page"),params,this);
		
	}

}
