/*
 * Routes JPush broadcasts by action and by the "notitype" field of the extra JSON. A delivered
 * notification is passed to handleNotification. That method either broadcasts one of two app
 * actions or, for a vaccine reminder while the app is in the foreground, posts a delayed message
 * to the handler, which shows a toast. An opened notification starts the screen that matches
 * notitype. When no notitype matches, it falls back to a message detail screen keyed by
 * "messageId". The context of the latest onReceive is kept in a field because the handler reads it
 * later.
 */
package com.solrora.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.solrora.R;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MyAskAnswerDetailActivity;
import com.solrora.activity.MyDoctorDetialActivity;
import com.solrora.activity.MyMsgDetailActivity;
import com.solrora.activity.PeriodicAssessmentActivity;
import com.solrora.activity.StandardTreatmentActivity;
import com.solrora.activity.YiMiaoRemindActivity;
import com.solrora.dao.MyDoctor;
import com.solrora.dao.MyMessage;
import com.solrora.request.AskReplyRequest;
import com.solrora.util.CommonUtils.AppInfoUtil;
import com.solrora.util.DialogUtil;
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

public class JPushReceiver extends BroadcastReceiver{   
	private String tag = JPushReceiver.class.getName();
	/**
	 * Overwritten on each onReceive; the handler's toast uses whichever context was stored last.
	 */
	private Context context;
	private final String notiTypeOne = "1";//咨询回复
	private final String notiTypeTwo = "2";//疫苗提醒
	private final String notiTypeThree = "3";//我的医生
	/**
	 * Types "5" and "21" both open MainActivity, but only "5" also posts the page position event.
	 */
	private final String notiTypeFive = "5";//跳到主页
	private final String notiTypeSix = "6";//标准化治疗
	private final String notiTypeTwenty = "20";//跳到我要评估界面
	private final String notiTypeTwentyOne = "21";//跳到主页
	private AskReplyRequest requestHelper;
	
	public JPushReceiver(){
	}
	
	/**
	 * 处理极光推送的结果
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle extras = intent.getExtras();
		String extrasStr = extras.getString(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA);
		Log.i(tag, "onReceive - " + intent.getAction() + ", extras: " + extrasStr);
		
		// Registration and custom messages are only logged; no state changes for them.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.i(tag, "JPush用户注册成功");
			
		}else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
			Log.i(tag, "接受到推送下来的自定义消息");
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
			Log.i(tag, "接受到推送下来的通知");
			
			String extra = extras.getString(JPushInterface.EXTRA_EXTRA);
			// The extra is logged as is, so a notification without extra JSON logs null.
			Log.i(tag, "附加参数:"+extra);
			String msgID = extras.getString(JPushInterface.EXTRA_MSG_ID);
			Log.i(tag, "ID:" + msgID);
			
			handleNotification(context, extras);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			
			Log.i(tag, "用户点击打开了通知");
			// parseObject returns null for a missing extra, so json is checked before
			// containsKey is called.
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(extras.getString(JPushInterface.EXTRA_EXTRA));
			String notitype = null;
			if(json != null && json.containsKey("notitype"))
				notitype = json.getString("notitype");
			// notitype stays null when the JSON or its key is absent, so every equals test below
			// fails and control reaches the messageId branch.
			if(notiTypeTwo.equals(notitype)){//疫苗提醒 跳转到疫苗提醒页面
				Intent remindIntent = new Intent();
				remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				remindIntent.setClass(context, YiMiaoRemindActivity.class);
				context.startActivity(remindIntent);
				
			}else if(notiTypeOne.equals(notitype)){//咨询回复 跳转到我的咨询问答详情界面
				// "year" arrives as a string and is parsed, so a non-numeric value throws
				// NumberFormatException. A missing "notiid" makes getInteger return null and
				// intValue throw. The int is widened to long before it goes into the extra.
				int year = 0;
				if(json.containsKey("year"))
					year = Integer.parseInt(json.getString("year"));
				long notiid = json.getInteger("notiid").intValue();
				Intent answerIntent = new Intent();
				answerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answerIntent.setClass(context, MyAskAnswerDetailActivity.class);
				answerIntent.putExtra("year", year);
				answerIntent.putExtra("notiid", notiid);
				context.startActivity(answerIntent);
				
			}else if(notiTypeThree.equals(notitype)){//我的医生 跳转到我的医生详情
				MyDoctor mydoctor = new MyDoctor();
				mydoctor.setFaceImageurl(json.getString("faceImageurl"));
				mydoctor.setDoctoruserid(json.getString("doctoruserid"));
				mydoctor.setDoctorname(json.getString("doctorname"));
				mydoctor.setPosition(json.getString("position"));
				mydoctor.setUnit(json.getString("unit"));
				mydoctor.setDepartment(json.getString("department"));
				mydoctor.setExpert(json.getString("expert"));
				// Connection state and advice flag are fixed values here rather than read from the
				// push.
				mydoctor.setConnectstate(2);
				mydoctor.setHaveadvice(1);
				mydoctor.setUnit(json.getString("unit"));
				Intent doctorIntent = new Intent(context,MyDoctorDetialActivity.class);
				doctorIntent.putExtra("item", mydoctor);
				doctorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(doctorIntent);
				
			}else if(notiTypeFive.equals(notitype)){//跳转到主页并发送页面位置
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);
				// EventBus delivers the Integer 2 only to subscribers registered at the moment of
				// posting. startActivity returns before the activity is created.
				Integer position = new Integer(2);
				EventBus.getDefault().post(position);
			}else if(notiTypeSix.equals(notitype)){//跳到标准化治疗的界面
				Intent treatmentIntent = new Intent(context, StandardTreatmentActivity.class);
				treatmentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(treatmentIntent);
			}else if(notiTypeTwenty.equals(notitype)){//跳到我要评估界面
				Intent i = new Intent(context, PeriodicAssessmentActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else if(notiTypeTwentyOne.equals(notitype)){//跳到主页
				Intent i = new Intent(context, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else{//带messageId的消息 跳转到消息详情
				if(json != null && json.containsKey("messageId")){
					MyMessage message = new MyMessage();
					// When "sender" is present, "year" and "url" are ignored. Otherwise createTime
					// is built as year plus "_", e.g. year 2016 gives "2016_".
					message.setCmsid(json.getLong("messageId"));
					if(json.containsKey("sender")){
						message.setSender(json.getString("sender"));
					}else if(json!=null && json.containsKey("year")){
						long messageId = json.getLong("messageId");
						int year = json.getInteger("year");
						message.setCmsid(messageId);
						message.setCreateTime(year+"_");
						if(json.containsKey("url")){
							message.setContentUrl(json.getString("url"));
						}
					}
					Intent messageIntent = new Intent();
					messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					messageIntent.setClass(context, MyMsgDetailActivity.class);
					messageIntent.putExtra("myMessage", message);
					context.startActivity(messageIntent);
				}
			}

		} else {
			Log.i(tag, "Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * 处理通知推送
	 * @param context
	 * @param bundle
	 */
	public void handleNotification(Context context, Bundle bundle){
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		Log.i(tag, "title" + title);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.i(tag, "message : " + message);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.i(tag, "extras : " + extras);
		com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
		// Starts as "" rather than null; either value fails every type test and ends in the
		// notification broadcast.
		String notitype = "";
		if(json != null && json.containsKey("notitype"))
			notitype = json.getString("notitype");
		if(notiTypeOne.equals(notitype)){//咨询回复的通知，发送回复广播
			android.content.Intent listIntent = new android.content.Intent("com.solrora.receivereply");
			context.sendBroadcast(listIntent);
			
		}else if(notiTypeTwo.equals(notitype) && AppInfoUtil.isAppOnForeground(context)){
			Message msg = handler.obtainMessage();
		    msg.obj = message;
		    // The alert text travels in msg.obj and is shown 200 ms later on the handler's thread.
		    handler.sendMessageDelayed(msg, 200); 
			
		} else{//其他推送信息发送通知广播
			android.content.Intent messageIntent = new android.content.Intent("com.solrora.receivenotification");
			context.sendBroadcast(messageIntent);
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this receiver.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String message = "";
			// A null alert becomes an empty toast body instead of failing the cast.
			if(msg.obj != null)
				message = (String) msg.obj;
			DialogUtil.showToast(context.getString(R.string.vaccine_remind), message);
		}	
	};
	
}
