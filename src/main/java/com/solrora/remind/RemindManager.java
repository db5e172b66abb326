/*
 * Singleton that arms reminder alarms on AlarmManager, each one firing a RemindReceiver broadcast.
 * reschedule cancels every alarm listed in the persisted wrapper cache. It then arms every
 * consultation reminder as a repeating alarm and stacks the medicine reminders, which scheduleNext
 * arms one at a time. Every armed reminder is recorded as a wrapper (id plus Remind) and saved to
 * the cache. That lets a later cancel rebuild an identical PendingIntent, even in a new process.
 * Preference switches gate each kind.
 */
package com.solrora.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solrora.cache.CacheStore;
import com.solrora.dao.UseMedicineState;
import com.solrora.dao.service.ConsultationService;
import com.solrora.dao.service.ServiceLocator;
import com.solrora.receiver.RemindReceiver;
import com.solrora.util.MainMePreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 
 * 提醒管理
 * 
 */
public class RemindManager {
	
	/**
	 * Created once; the Context given on the first getInstance call is kept for the process
	 * lifetime.
	 */
	private static RemindManager instance;
	//上下文
	private Context context;
	//定时调度
	private AlarmManager alarmManager;
	//提醒仓库
	private RemindRepository remindRepository;

	// 提醒
	private List<Remind> reminds;
	/**
	 * Filled by pushing the repository list in order, so the last reminder in the list is popped
	 * and armed first.
	 */
	private Stack<Remind> pendingReminds;
	private ArrayList<RemindIntentWraper> intentWrapers;
	private MainMePreference preference;
	private CachePendingIntentWraper cacheWrapper;
	
	// 构造函数私有化
	private RemindManager(Context context) {
		this.context = context;
		//获取定时调度对象
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		intentWrapers = new ArrayList<RemindIntentWraper>();
		pendingReminds = new Stack<Remind>();
		remindRepository = RemindRepository.getInstance();
		preference = new MainMePreference(context);
		cacheWrapper = new CachePendingIntentWraper(context);
		// Starts from the cached wrappers, so a save after a restart keeps the alarms armed before it.
		intentWrapers = cacheWrapper.loadWrapers();
	}
	
	// 获得类实例
	public static synchronized RemindManager getInstance(Context context) {
		//单实例
		if (instance == null)
			instance = new RemindManager(context);
		
		return instance;
	}
	
	/**
	 * 重新设置提醒
	 */
	public void reschedule() {
		// Must run first: it cancels through the cached wrappers, before the scheduling below
		// saves new ones over them.
		cancelAll();
		//设置周期性的提醒
		scheduleRepeating();
		//所有的一次性的提醒
		loadReminds();
		//不为空
		if (!pendingReminds.isEmpty()) {
			//调度下一个
			scheduleNext();
		}
	}
	//加载一次性的提醒
	private void loadReminds() {
		//取指定类型的提醒
		reminds = remindRepository.getMedicineReminds();
		// Cleared before refilling so a reload never stacks a reminder twice.
		pendingReminds.clear();
		for (Remind remind : reminds) {
			pendingReminds.push(remind);
		}
	}

	// 生成下一个提醒事件
	public void scheduleNext() {
		//一次性的提醒是否开启
		boolean enabled = isRemindOn();
		// With the switch off, nothing is armed and the cache is not written.
		if(enabled){
			if (!pendingReminds.isEmpty()) {
				// Each call arms one reminder; the rest wait in the stack for further scheduleNext
				// calls.
				Remind remind = pendingReminds.pop();
				if (remind != null && enabled) {
					RemindIntentWraper wraper = findWraper(remind.id);
					// Reuses the wrapper already recorded for this id so the list keeps one entry
					// per medicine reminder.
					if(wraper==null) {
						wraper = new RemindIntentWraper();
						intentWrapers.add(wraper);
					}
					wraper.id = remind.id;
					wraper.remind = remind;
					
					//保存该类型为吃药的用药状态
					saveUseMedicineStates(remind);
					//构造类型为一次性的PendingIntent
					PendingIntent pendingIntent = buildPendingIntent(wraper);
					//设置指定时刻的提醒
					alarmManager.set(AlarmManager.RTC_WAKEUP,remind.startDate,pendingIntent);	
				}
			}else{
				// Blocks the calling thread for 500 ms, reloads, and recurses once; if the
				// repository is still empty, it stops without arming anything.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					loadReminds();
					//不为空
					if (!pendingReminds.isEmpty())
						//调度下一个
						scheduleNext();
				}
			}
			// An empty list is never written, so the cached wrappers survive a cancelAll until
			// something is armed again.
			if(intentWrapers.size() > 0){
				cacheWrapper.saveWrapers(intentWrapers);
			}
		}
	}
	
	/**
	 * 保存用药状态
	 * @param remind
	 */
	public void saveUseMedicineStates(Remind remind){
		//获取ServiceLocator实例对象
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		//获取提醒时间的次数
		int times = remind.useMedicineSet.getFrequency();
		//循环每次的用药时间，保存到服药状态
		for(int i = 0 ; i < times ; i++){
			String useMedicineTime = null;
			switch(i){
				case 0:
					useMedicineTime = remind.useMedicineSet.getFirstUse();
					break;
				case 1:
					useMedicineTime = remind.useMedicineSet.getTwoUse();
					break;
				case 2:
					useMedicineTime = remind.useMedicineSet.getThirdUse();
					break;
				case 3:
					useMedicineTime = remind.useMedicineSet.getFourUse();
					break;
				case 4:
					useMedicineTime = remind.useMedicineSet.getFirveUse();
					break;
			}
			//保存到状态服药
			if(useMedicineTime != null){//用药状态（保存每一次的用药的时间，是否服药，日期）
				//获取服务实例
				ConsultationService service = (ConsultationService) serviceLocator.getService(ConsultationService.class);
				//实例化对象
				UseMedicineState useMedicineState = new UseMedicineState();
				//保存当前的日期
				useMedicineState.setCurrentDate(remind.useMedicineSet.getStartRemindTime());
				useMedicineState.setState(0);
				//服药id
				useMedicineState.setUseMedicineSetId(remind.useMedicineSet.getId());
				//使用时间
				useMedicineState.setUsetime(useMedicineTime);
				//保存
				service.saveUseMedicineState(useMedicineState);
			}
		}
	}
	
	// 查询并返回
	private RemindIntentWraper findWraper(int id) {
		// The search uses the persisted list. A found wrapper's id is already in intentWrapers
		// (loaded from the cache, which is saved from it), unless cancelAll emptied it; then
		// nothing is saved until a new wrapper is added.
		List<RemindIntentWraper> wrapers = getWrapers(context);
		//循环
		for(RemindIntentWraper w:wrapers){
			if(w.id == id)
				return w;
		}
		return null;
	}
	/**
	 * 提醒事件
	 */
	public void scheduleRepeating() {
		//周期是否开启
		boolean repeatingEnabled = isRepeatOn();
	
		if(repeatingEnabled){
			//获取重复提醒项目列表
			List<Remind> reminds = remindRepository.getConsultReminds();
			//循环事件
			for (Remind remind : reminds) {
				if(repeatingEnabled){
					RemindIntentWraper wraper = new RemindIntentWraper();
					//提醒的id
					wraper.id = remind.id;
					//提醒的事件
					wraper.remind = remind;
					intentWrapers.add(wraper);
					PendingIntent pendingIntent = buildPendingIntent(wraper);
					//设置重复定时
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, remind.startDate, remind.interval, pendingIntent);
				}
			}
			if(intentWrapers.size() > 0){
				cacheWrapper.saveWrapers(intentWrapers);
			}
		}
	}

	// 取消所有提醒事件
	public void cancelAll() {
		//序列化包装的所有提醒
		List<RemindIntentWraper> wrapers = getWrapers(context);
		//不为空
		if(wrapers!=null){
			//循环
			for(RemindIntentWraper w:wrapers){
				//返回所有的PendingIntent
				PendingIntent pi = buildPendingIntent(w);
				//取消定时服务
				alarmManager.cancel(pi);
			}
		}
		//清除缓存
		intentWrapers.clear();
	}
	
	//取消
	public void cancelRemind(Remind remind){
		//序列化包装的所有提醒
		List<RemindIntentWraper> wrapers = getWrapers(context);
		//不为空
		if(wrapers!=null){
			//循环
			for(RemindIntentWraper w:wrapers){
				//匹配
				if(w.id == remind.id){
					//返回所有的PendingIntent
					PendingIntent pi = buildPendingIntent(w);
					//取消定时服务
					alarmManager.cancel(pi);
				}
			}
		}
	}
	
	// 返回PendingIntent
	public PendingIntent buildPendingIntent(RemindIntentWraper wrapper) {
		// PendingIntent identity is the action, the component and the request code (the wrapper
		// id). The extras do not count, so cancelling with a rebuilt intent matches the armed one.
		Intent intent = new Intent(RemindReceiver.actionRemind);
		intent.putExtra("remind", wrapper.remind);
		intent.setClass(context, RemindReceiver.class);
		//PendingIntent是一种特殊的Intent，主要用于系统的其它进程中(AlarmManager、Notificaction、AppWidget)使用
		return PendingIntent.getBroadcast(context, wrapper.id,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	
	//获取
	public ArrayList<RemindIntentWraper> getWrapers(Context context){
		// Reads the cache afresh on every call; the context argument is unused.
		return cacheWrapper.loadWrapers();
	}
	
	//一次提醒开关按钮
	private boolean isRemindOn() {
		return preference.isUsedMedicine();
	}
	//周期提醒开关按钮
	private boolean isRepeatOn() {
		return preference.isConsultation();
	}
	
	/**
	 *
	 * 包装一次性的pending Remind Intent
	 * 
	 */
	public static class RemindIntentWraper implements Serializable{
		
		private static final long serialVersionUID = 1L;

		public int id;
		//提醒
		public Remind remind;
	}
	/**
	 * 不同类型的提醒缓存
	 */
	public static class CachePendingIntentWraper extends CacheStore{
		//缓存键
		private String key = "remindIntents";

		@Override
		public Serializable getData() {
			//返回缓存数据
			return loadWrapers();
		}
		@Override
		public void setData(Serializable serializable) {
			// Accepts only an ArrayList of wrappers; any other Serializable throws
			// ClassCastException.
			saveWrapers((ArrayList<RemindIntentWraper>) serializable);
		}
		/**
		 * 构造函数
		 */
		public CachePendingIntentWraper(Context context) {
			super(context, "RemindIntentWraper");
		}
		public void saveWrapers(ArrayList<RemindIntentWraper> wrapers){
			cache.put(key,wrapers);
		}
		public ArrayList<RemindIntentWraper> loadWrapers(){
			//序列化缓存
			ArrayList<RemindIntentWraper> wrapers= (ArrayList<RemindIntentWraper>) cache.getAsObject(key);
			//缓存为空，就new一个
			if(wrapers == null)
				wrapers = new ArrayList<RemindIntentWraper>();
			return wrapers;
		}
	}
}
